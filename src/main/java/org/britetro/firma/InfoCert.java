/*
 * Turns an array of text lines into certificate holder fields that callers read through getters.
 * The array constructor parses the first line's text before its first ':' as an integer status.
 * Each later line is a "KEY:value" pair matched against a fixed key set and stored through the
 * matching setter. The no-arg constructor instead makes every string field "", while the array
 * constructor leaves fields whose key never appears as null. Three derived getters choose between
 * personal and entity data by testing whether nif is empty.
 */
package org.britetro.firma;

import java.io.Serializable;

/** Esta clase sirve para obtener informaci&oacute;n del certificado en st&iacute;rng 
 */
public class InfoCert implements Serializable{

    /**
     * Holds the numeric code taken from the first input line. It is -1 until that code is read,
     * so a parse that fails before it keeps -1.
     */
    private int error = -1;
    /**
     * The array constructor only assigns a field when its key appears in the input, so any field
     * without a line stays null. The no-arg constructor sets every one of these fields to "".
     */
    private String ca = null;
	private String tipoafirma = null;
	private String nombre = null;
	private String apellido1 = null;
	private String apellido2 = null;
	private String nif = null;
	private String anagrama = null;
	private String email = null;
	private String tipocertificado = null;
	private String nombreentidad = null;
	private String cifentidad = null;
	private String nombreyappellidosrepresentado = null;
	private String nifrepresentado = null;
	private String entidadvinculada = null;
	private String cifvinculada = null;
	private String tipovinculacion = null;
	private String cargo = null;
	private String numcolegiado = null;
	private String nifresponsable = null;
	private String titulo = null;
	private String pais = null;
	private String provincia = null;
	private String poblacion = null;
	private String caducidad = null;
	private String fechacreacion = null;
	private String fechacaducidad = null;
	
	private int num_vbles = 27;

/** Constructor de la clase **/
	public InfoCert(){
		// All 26 string fields are set here, so a default instance returns "" from every string
		// getter and -1 from getError() until a setter changes them.
		setNombre("");
		setNif("");
		setApellido1("");
		setApellido2("");
		setEmail("");
		setCa("");		
		setTipocertificado("");
		setFechacreacion("");
		setFechacaducidad("");
		setTipoafirma("");
		setAnagrama("");
		setCaducidad("");
		setCargo("");
		setCifentidad("");
		setCifvinculada("");
		setEntidadvinculada("");
		setNifrepresentado("");
		setNifresponsable("");
		setNombreentidad("");
		setNombreyappellidosrepresentado("");
		setNumcolegiado("");
		setPais("");
		setPoblacion("");
		setProvincia("");
		setTipovinculacion("");
		setTitulo("");
		setError(-1);	
	}

/** Constructor de la clase 
* param cert certificado digital en formato cadena  */
	public InfoCert(String[] cert) {
		try {
			
			// The input needs a status line plus at least one field line. Otherwise the exception
			// is caught below, error stays -1 and every field stays null.
			if (cert == null || cert.length < 2)
				throw(new Exception("Error en formato de certificado digital"));
			
			String key = null;
			String value = null;
			int i=0;
			String[] info = null;
			
			// The status must be parsed before any field line. For "200:OK", split gives
			// ["200","OK"] and error becomes 200. A status line of "abc", "" or ":5" yields a
			// non-numeric or empty first part, so parseInt throws, error stays -1 and no field is
			// read.
			setError(Integer.parseInt(cert[0].split(":")[0]));
			
			// Index 0 holds the status, so field lines start at 1. A repeated key overwrites the
			// earlier value. Keys match exactly, with no trimming and case-sensitive, so " NIF" or
			// "nif" is ignored.
			for(i=1;i<cert.length;i++){
				key = null;
				value = "";
				// Everything after the first ':' becomes the value, so "FECHACREACION:10:30"
				// yields "10:30". "NIF:" and "NIF" both yield "". A line of just ":" has an empty
				// key and matches no key.
				info = cert[i].split(":", 2);
				
				// split with a positive limit returns at least one element even for "", so key is
				// assigned on every pass.
				if (info.length >= 1){
					
					key = info[0];
					
					if (info.length > 1)
						value = info[1];
					
				}
						
				// value starts as "" and split never yields null elements, so value is never null
				// in these branches. CA and TIPOAFIRMA store the text as given, including the
				// literal text "null".
				if (key != null && key.equals("CA")){ 
					if (value != null)
						setCa(value);
					else
						setCa("");
				}
				else if (key != null && key.equals("TIPOAFIRMA")){
					if (value != null)
						setTipoafirma(value);
					else
						setTipoafirma("");
				}
				else if (key != null && key.equals("NOMBRE")){
					// Every key from NOMBRE onward maps the literal text "null" to "". For
					// example, "NOMBRE:null" stores "", while "NOMBRE:Null" is kept as-is because
					// equals is case-sensitive.
					if (value != null && !value.equals("null"))
						setNombre(value);
					else
						setNombre("");
				}
				else if (key != null && key.equals("APELLIDO1")){
					if (value != null && !value.equals("null"))
						setApellido1(value);
					else
						setApellido1("");
				}
				else if (key != null && key.equals("APELLIDO2")){
					if (value != null && !value.equals("null"))
						setApellido2(value);
					else
						setApellido2("");
				}
				else if (key != null && key.equals("NIF")){
					if (value != null && !value.equals("null"))
						setNif(value);
					else
						setNif("");
				}
				else if (key != null && key.equals("ANAGRAMA")){
					if (value != null && !value.equals("null"))
						setAnagrama(value);
					else
						setAnagrama("");
				}	
				else if (key != null && key.equals("EMAIL")){
					if (value != null && !value.equals("null"))
						setEmail(value);
					else
						setEmail("");
				}
				else if (key != null && key.equals("TIPOCERTIFICADO")){
					if (value != null && !value.equals("null"))
						setTipocertificado(value);
					else
						setTipocertificado("");
				}	
				else if (key != null && key.equals("NOMBREENTIDAD")){
					if (value != null && !value.equals("null"))
						setNombreentidad(value);
					else
						setNombreentidad("");
				}	
				else if (key != null && key.equals("NOMBREYAPELLIDOSREPRESENTADO")){
					if (value != null && !value.equals("null"))
						setNombreyappellidosrepresentado(value);
					else
						setNombreyappellidosrepresentado("");
				}
				else if (key != null && key.equals("CIFENTIDAD")){
					if (value != null && !value.equals("null"))
						setCifentidad(value);
					else
						setCifentidad("");
				}	
				else if (key != null && key.equals("NIFREPRESENTADO")){
					if (value != null && !value.equals("null"))
						setNifrepresentado(value);
					else
						setNifrepresentado("");
				}
				else if (key != null && key.equals("ENTIDADVINCULADA")){
					if (value != null && !value.equals("null"))
						setEntidadvinculada(value);
					else
						setEntidadvinculada("");
				}	
				else if (key != null && key.equals("CIFVINCULADA")){
					if (value != null && !value.equals("null"))
						setCifvinculada(value);
					else
						setCifvinculada("");
				}
				else if (key != null && key.equals("TIPOVINCULACION")){
					if (value != null && !value.equals("null"))
						setTipovinculacion(value);
					else
						setTipovinculacion("");
				}
				else if (key != null && key.equals("CARGO")){
					if (value != null && !value.equals("null"))
						setCargo(value);
					else
						setCargo("");
				}
				else if (key != null && key.equals("NUMCOLEGIADO")){
					if (value != null && !value.equals("null"))
						setNumcolegiado(value);
					else
						setNumcolegiado("");
				}
				else if (key != null && key.equals("NIFRESPONSABLE")){
					if (value != null && !value.equals("null"))
						setNifresponsable(value);
					else
						setNifresponsable("");
				}
				else if (key != null && key.equals("TITULO")){
					if (value != null && !value.equals("null"))
						setTitulo(value);
					else
						setTitulo("");
				}
				else if (key != null && key.equals("PAIS")){
					if (value != null && !value.equals("null"))
						setPais(value);
					else
						setPais("");
				}
				else if (key != null && key.equals("PROVINCIA")){
					if (value != null && !value.equals("null"))
						setProvincia(value);
					else
						setProvincia("");
				}
				else if (key != null && key.equals("POBLACION")){
					if (value != null && !value.equals("null"))
						setPoblacion(value);
					else
						setPoblacion("");
				}
				else if (key != null && key.equals("CADUCIDAD")){
					if (value != null && !value.equals("null"))
						setCaducidad(value);
					else
						setCaducidad("");
				}
				else if (key != null && key.equals("FECHACREACION")){
					// Because only the first ':' splits key from value, a time such as
					// "FECHACREACION:2:15" keeps "2:15" whole.
					if (value != null && !value.equals("null"))
						setFechacreacion(value);
					else
						setFechacreacion("");
				}
				else if (key != null && key.equals("FECHACADUCIDAD")){
					if (value != null && !value.equals("null"))
						setFechacaducidad(value);
					else
						setFechacaducidad("");
				}
				
			}
			
		} catch (Exception e) {
			// error en el formato del certificado digital enviada
			System.err.println("Error en la interpretación del certificado digital " + e.getMessage());
			// The exception is not rethrown, so the constructor always returns an object. A failed
			// status line leaves getError() at -1, but a failure after the status was read keeps
			// the parsed status with only some fields filled.
			e.printStackTrace();
		}
		
	}

	/**
	 * Each setter stores its argument without checks, so null is accepted and then changes what
	 * the derived getters below return.
	 */
	public void setError(int error) {
		this.error = error;
	}

	public void setCa(String ca) {
		this.ca = ca;
	}

	public void setTipoafirma(String tipo) {
		this.tipoafirma = tipo;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setApellido1(String ap) {
		this.apellido1 = ap;
	}

	public void setApellido2(String ap) {
		this.apellido2 = ap;
	}
	
	/**
	 * A non-empty nif switches getNombreORazonSocial, getNifOCif and getTipoDNI to personal data,
	 * so setting it affects all three.
	 */
	public void setNif(String nif) {
		this.nif = nif;
	}
	
	public void setAnagrama(String anag) {
		this.anagrama = anag;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setTipocertificado(String tipocert) {
		this.tipocertificado = tipocert;
	}
	
	public void setNombreentidad(String noment) {
		this.nombreentidad = noment;
	}
	
	public void setCifentidad(String cifent) {
		this.cifentidad = cifent;
	}
	
	public void setNombreyappellidosrepresentado(String rep) {
		this.nombreyappellidosrepresentado = rep;
	}
	
	public void setNifrepresentado(String nifrep) {
		this.nifrepresentado = nifrep;
	}
	
	public void setEntidadvinculada(String entvinc) {
		this.entidadvinculada = entvinc;
	}
	
	public void setCifvinculada(String cifvinc) {
		this.cifvinculada = cifvinc;
	}
	
	public void setTipovinculacion(String tipovinc) {
		this.tipovinculacion = tipovinc;
	}
	
	public void setCargo(String c) {
		this.cargo = c;
	}
	
	public void setNumcolegiado(String num) {
		this.numcolegiado = num;
	}
	
	public void setNifresponsable(String nifresp) {
		this.nifresponsable = nifresp;
	}
	
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	public void setPais(String pais) {
		this.pais = pais;
	}
	
	public void setProvincia(String prov) {
		this.provincia = prov;
	}
	
	public void setPoblacion(String pobl) {
		this.poblacion = pobl;
	}
	
	public void setCaducidad(String cad) {
		this.caducidad = cad;
	}
	
	public void setFechacreacion(String fecha) {
		this.fechacreacion = fecha;
	}
	
	public void setFechacaducidad(String fecha) {
		this.fechacaducidad = fecha;
	}
	
	/**
	 * Returns -1 from either constructor unless a numeric status line was parsed.
	 */
	public int getError() {
		return this.error;
	}

	public String getCa() {
		return this.ca;
	}

	public String getTipoafirma() {
		return this.tipoafirma;
	}

	public String getNombre() {
		return this.nombre;
	}

	public String getApellido1() {
		return this.apellido1;
	}

	public String getApellido2() {
		return this.apellido2;
	}
	
	public String getNif() {
		return this.nif;
	}
	
	public String getAnagrama() {
		return this.anagrama;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public String getTipocertificado() {
		return this.tipocertificado;
	}
	
	public String getNombreentidad() {
		return this.nombreentidad;
	}
	
	public String getCifentidad() {
		return this.cifentidad;
	}
	
	public String getNombreyappellidosrepresentado() {
		return this.nombreyappellidosrepresentado;
	}
	
	public String getNifrepresentado() {
		return this.nifrepresentado;
	}
	
	public String getEntidadvinculada() {
		return this.entidadvinculada;
	}
	
	public String getCifvinculada() {
		return this.cifvinculada;
	}
	
	public String getTipovinculacion() {
		return this.tipovinculacion;
	}
	
	public String getCargo() {
		return this.cargo;
	}
	
	public String getNumcolegiado() {
		return this.numcolegiado;
	}
	
	public String getNifresponsable() {
		return this.nifresponsable;
	}
	
	public String getTitulo() {
		return this.titulo;
	}
	
	public String getPais() {
		return this.pais;
	}
	
	public String getProvincia() {
		return this.provincia;
	}
	
	public String getPoblacion() {
		return this.poblacion;
	}
	
	public String getCaducidad() {
		return this.caducidad;
	}
	
	public String getFechacreacion() {
		return this.fechacreacion;
	}
	
	public String getFechacaducidad() {
		return this.fechacaducidad;
	}
	
	/**
	 * An empty or null nif returns nombreentidad, which may itself be null after the array
	 * constructor. Otherwise the three name parts are joined with single spaces. For example,
	 * "Ana", "Ruiz" and "" give "Ana Ruiz " with a trailing space, and a null part prints as
	 * "null" through string concatenation.
	 */
	public String getNombreORazonSocial() {
		if (nif == null || nif.equals(""))
			return nombreentidad;
		else
			return nombre + " " + apellido1 + " " + apellido2;
	}

	/**
	 * Uses the same nif test as getNombreORazonSocial, so the identifier returned always belongs
	 * to the same party as the name it returns.
	 */
	public String getNifOCif() {
		if (nif == null || nif.equals(""))
			return cifentidad;
		else
			return nif;
	}

	/**
	 * Returns "CIF" whenever nif is null or empty, even if cifentidad is also empty. It does not
	 * look at the identifier's content.
	 */
	public String getTipoDNI() {
		if (nif == null || nif.equals(""))
			return "CIF";
		else
			return "NIF";
	}

}
