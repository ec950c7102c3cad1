/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.main;

/**
 * Error comprobado del host.
 */
public class CmsException extends Exception {

	public CmsException(String mensaje) {
		super(mensaje);
	}
}
