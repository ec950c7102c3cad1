/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.loader;

import java.net.URLConnection;

/**
 * Tipos mime de los recursos.
 */
public class CmsResourceManager {

	/**
	 * El tipo que el JDK conoce para la extension del nombre, o el tipo por defecto.
	 */
	public String getMimeType(String fileName, String defaultType) {
		String tipo = URLConnection.guessContentTypeFromName(fileName);
		return tipo != null ? tipo : defaultType;
	}
}
