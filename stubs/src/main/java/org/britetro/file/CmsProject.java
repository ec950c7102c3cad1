/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

/**
 * Proyecto del host: "Online" u "Offline".
 */
public class CmsProject {

	private final String nombre;

	public CmsProject(String nombre) {
		this.nombre = nombre;
	}

	public boolean isOnlineProject() {
		return "Online".equals(nombre);
	}
}
