/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

import java.util.HashMap;
import java.util.Map;

/**
 * Recurso del repositorio en memoria: carpeta o fichero, con sus propiedades, bloqueo y marca de publicado.
 */
public class CmsResource {

	final String rutaRaiz;
	final boolean carpeta;
	byte[] contenido;
	final Map<String, String> propiedades = new HashMap<String, String>();
	boolean bloqueado;
	boolean publicado;
	long fechaModificacion;

	CmsResource(String rutaRaiz, boolean carpeta) {
		this.rutaRaiz = rutaRaiz;
		this.carpeta = carpeta;
	}

	/** Ultimo segmento de la ruta, sin barra final. */
	public static String getName(String ruta) {
		if (ruta.length() > 1 && ruta.endsWith("/")) {
			ruta = ruta.substring(0, ruta.length() - 1);
		}
		return ruta.substring(ruta.lastIndexOf('/') + 1);
	}

	public String getName() {
		return getName(rutaRaiz);
	}

	public String getRootPath() {
		return rutaRaiz;
	}

	public long getDateLastModified() {
		return fechaModificacion;
	}

	public boolean isFile() {
		return !carpeta;
	}
}
