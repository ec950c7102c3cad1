/*
 * Serializable holder for the data of a telematic expediente registration: plain string fields
 * plus the attached Documento and the Interesado, each with a getter and a setter that store and
 * return the reference unchanged. Nothing is checked or copied, and every field starts as null, so
 * reading a value that was never set gives null. In CmsEditorTramitesTest, getDatosExpediente
 * fills one object from the request XML, the signed PDF and the certificate data.
 */
package org.britetro.PresentacionTelematica;

import java.io.Serializable;

/** Datos del alta de expediente de una presentaci&oacute;n telem&aacute;tica */
public class DataAltaExpediente implements Serializable {

	private String idMunicipio = null;
	private String idProvincia = null;
	private String idProcedimiento = null;
	/**
	 * In CmsEditorTramitesTest this is filled from the pmCodigoAsuntoRegistro element of the
	 * request.
	 */
	private String codigoAsunto = null;
	/**
	 * In CmsEditorTramitesTest this is filled from pmCodigoEntidad.
	 */
	private String entidad = null;
	private String oficinaRegistro = null;
	private String origen = null;
	private String destino = null;
	private String extracto = null;
	private String razonInteres = null;
	private String usuario = null;
	/**
	 * In CmsEditorTramitesTest this is filled from the pmPss element.
	 */
	private String clave = null;
	/**
	 * CmsEditorTramitesTest decodes this with the MIME Base64 decoder and gets back the whole
	 * request XML, declaration included.
	 */
	private String contenidoSolicitud = null;
	/**
	 * The setter and getter names keep this exact capitalisation, so renaming the field also means
	 * renaming setDOCficheroSolicitud and getDOCficheroSolicitud.
	 */
	private Documento DOCficheroSolicitud = null;
	/**
	 * Nested object that is held by reference; changes made to it after setInteresado are visible
	 * through getInteresado.
	 */
	private Interesado interesado = null;

	public void setIdMunicipio(String idMunicipio) {
		this.idMunicipio = idMunicipio;
	}

	public String getIdMunicipio() {
		return this.idMunicipio;
	}

	public void setIdProvincia(String idProvincia) {
		this.idProvincia = idProvincia;
	}

	public String getIdProvincia() {
		return this.idProvincia;
	}

	public void setIdProcedimiento(String idProcedimiento) {
		this.idProcedimiento = idProcedimiento;
	}

	public String getIdProcedimiento() {
		return this.idProcedimiento;
	}

	public void setCodigoAsunto(String codigoAsunto) {
		this.codigoAsunto = codigoAsunto;
	}

	public String getCodigoAsunto() {
		return this.codigoAsunto;
	}

	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}

	public String getEntidad() {
		return this.entidad;
	}

	public void setOficinaRegistro(String oficinaRegistro) {
		this.oficinaRegistro = oficinaRegistro;
	}

	public String getOficinaRegistro() {
		return this.oficinaRegistro;
	}

	public void setOrigen(String origen) {
		this.origen = origen;
	}

	public String getOrigen() {
		return this.origen;
	}

	public void setDestino(String destino) {
		this.destino = destino;
	}

	public String getDestino() {
		return this.destino;
	}

	public void setExtracto(String extracto) {
		this.extracto = extracto;
	}

	public String getExtracto() {
		return this.extracto;
	}

	public void setRazonInteres(String razonInteres) {
		this.razonInteres = razonInteres;
	}

	public String getRazonInteres() {
		return this.razonInteres;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getUsuario() {
		return this.usuario;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getClave() {
		return this.clave;
	}

	public void setContenidoSolicitud(String contenidoSolicitud) {
		this.contenidoSolicitud = contenidoSolicitud;
	}

	public String getContenidoSolicitud() {
		return this.contenidoSolicitud;
	}

	public void setDOCficheroSolicitud(Documento DOCficheroSolicitud) {
		this.DOCficheroSolicitud = DOCficheroSolicitud;
	}

	public Documento getDOCficheroSolicitud() {
		return this.DOCficheroSolicitud;
	}

	public void setInteresado(Interesado interesado) {
		this.interesado = interesado;
	}

	public Interesado getInteresado() {
		return this.interesado;
	}

}
