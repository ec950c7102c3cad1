/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.main;

/**
 * Argumento no valido para el host.
 */
public class CmsIllegalArgumentException extends IllegalArgumentException {

	public CmsIllegalArgumentException(String mensaje) {
		super(mensaje);
	}
}
