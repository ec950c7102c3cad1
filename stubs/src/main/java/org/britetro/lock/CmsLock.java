/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.lock;

/**
 * Bloqueo de un recurso.
 */
public class CmsLock {

	private final boolean bloqueado;

	public CmsLock(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	/** Cierto cuando el recurso no esta bloqueado o no existe. */
	public boolean isNullLock() {
		return !bloqueado;
	}
}
