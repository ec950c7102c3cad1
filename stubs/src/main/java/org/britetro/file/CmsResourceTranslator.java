/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

/**
 * Traduce nombres de recursos a caracteres validos.
 */
public class CmsResourceTranslator {

	/** Cada tramo de caracteres que no sean letras, digitos, '.', '-', '_' o '~' pasa a ser '_'. */
	public String translateResource(String nombre) {
		return nombre.replaceAll("[^A-Za-z0-9._~-]+", "_");
	}
}
