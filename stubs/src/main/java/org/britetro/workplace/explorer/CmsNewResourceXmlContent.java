/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.workplace.explorer;

import java.io.UnsupportedEncodingException;

import org.britetro.jsp.CmsJspActionElement;
import org.britetro.main.CmsException;

/**
 * Dialogo que crea un contenido XML a partir de su esquema.
 */
public class CmsNewResourceXmlContent extends CmsNewResource {

	public CmsNewResourceXmlContent(CmsJspActionElement jsp) {
		super(jsp);
	}

	/** Crea el contenido si el esquema existe; si no, no crea nada. */
	public void actionCreateResourceEditor(String esquema) throws CmsException, UnsupportedEncodingException {
		if (getCms().existsResource(esquema)) {
			crear(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><contenido esquema=\"" + esquema + "\"/>").getBytes("UTF-8"));
		}
	}
}
