/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.main;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Punto de acceso a los logs del host.
 */
public final class CmsLog {

	private CmsLog() {
	}

	public static Log getLog(Class clase) {
		return LogFactory.getLog(clase);
	}
}
