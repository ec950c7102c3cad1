/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.workplace.explorer;

import org.britetro.jsp.CmsJspActionElement;
import org.britetro.main.CmsException;

/**
 * Dialogo que crea una carpeta.
 */
public class CmsNewResourceFolder extends CmsNewResource {

	public CmsNewResourceFolder(CmsJspActionElement jsp) {
		super(jsp);
	}

	public void actionCreateResource() throws CmsException {
		crear(null);
	}
}
