/*
 * Serializable holder for one document sent with a telematic submission: its bytes, name, MIME
 * type, validation URL and signature id, each starting as null.
 */
package org.britetro.PresentacionTelematica;

import java.io.Serializable;

/** Documento que acompa&ntilde;a a una presentaci&oacute;n telem&aacute;tica */
public class Documento implements Serializable {

	/**
	 * The setter and getter pass the array reference itself, so a caller that changes the array
	 * afterwards also changes what this object returns.
	 */
	private byte[] contenido = null;
	private String urlValidacion = null;
	private String nombre = null;
	private String mime = null;
	private String idFirma = null;

	public void setContenido(byte[] contenido) {
		this.contenido = contenido;
	}

	public byte[] getContenido() {
		return this.contenido;
	}

	public void setUrlValidacion(String urlValidacion) {
		this.urlValidacion = urlValidacion;
	}

	public String getUrlValidacion() {
		return this.urlValidacion;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return this.nombre;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getMime() {
		return this.mime;
	}

	public void setIdFirma(String idFirma) {
		this.idFirma = idFirma;
	}

	public String getIdFirma() {
		return this.idFirma;
	}

}
