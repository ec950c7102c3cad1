/*
 * Serializable holder for the person named in a telematic submission: names, identity document
 * type and number, and birth date, all starting as null and stored by reference.
 */
package org.britetro.PresentacionTelematica;

import java.io.Serializable;
import java.util.Calendar;

/** Interesado de una presentaci&oacute;n telem&aacute;tica */
public class Interesado implements Serializable {

	private String nombre = null;
	private String apellido1 = null;
	private String apellido2 = null;
	/**
	 * In CmsEditorTramitesTest this holds "NIF" for a certificate whose NIF line is filled.
	 */
	private String tipoDocumentoIdentificacion = null;
	private String documentoIdentificacion = null;
	/**
	 * Calendar is mutable and is stored and returned as the same object, so changing the returned
	 * value changes this field too.
	 */
	private Calendar fechaNacimiento = null;

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return this.nombre;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getApellido1() {
		return this.apellido1;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getApellido2() {
		return this.apellido2;
	}

	public void setTipoDocumentoIdentificacion(String tipoDocumentoIdentificacion) {
		this.tipoDocumentoIdentificacion = tipoDocumentoIdentificacion;
	}

	public String getTipoDocumentoIdentificacion() {
		return this.tipoDocumentoIdentificacion;
	}

	public void setDocumentoIdentificacion(String documentoIdentificacion) {
		this.documentoIdentificacion = documentoIdentificacion;
	}

	public String getDocumentoIdentificacion() {
		return this.documentoIdentificacion;
	}

	public void setFechaNacimiento(Calendar fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public Calendar getFechaNacimiento() {
		return this.fechaNacimiento;
	}

}
