/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.jsp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.britetro.file.CmsObject;
import org.britetro.file.CmsProject;
import org.britetro.file.CmsRequestContext;

/**
 * Elemento de accion de una JSP: da la peticion y el CmsObject de esa peticion.
 */
public class CmsJspActionElement {

	/** Atributo de la peticion que guarda su CmsObject. */
	private static final String ATRIBUTO_CMS = CmsObject.class.getName();

	private final HttpServletRequest peticion;

	public CmsJspActionElement(PageContext contexto, HttpServletRequest req, HttpServletResponse res) {
		this.peticion = req;
	}

	public HttpServletRequest getRequest() {
		return peticion;
	}

	/** El unico CmsObject de la peticion, creado al primer uso en el sitio por defecto y el proyecto Online. */
	public CmsObject getCmsObject() {
		CmsObject cms = (CmsObject) peticion.getAttribute(ATRIBUTO_CMS);
		if (cms == null) {
			cms = new CmsObject("/sites/default", new CmsProject("Online"));
			peticion.setAttribute(ATRIBUTO_CMS, cms);
		}
		return cms;
	}

	public CmsRequestContext getRequestContext() {
		return getCmsObject().getRequestContext();
	}
}
