/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.workplace.explorer;

import org.britetro.file.CmsObject;
import org.britetro.jsp.CmsJspActionElement;
import org.britetro.main.CmsException;

/**
 * Base de los dialogos que crean un recurso de nombre paramResource en la carpeta paramCurrentFolder.
 */
public class CmsNewResource {

	private final CmsJspActionElement jsp;
	private String paramResource;
	private String paramCurrentFolder;
	private boolean creado;

	public CmsNewResource(CmsJspActionElement jsp) {
		this.jsp = jsp;
	}

	public CmsObject getCms() {
		return jsp.getCmsObject();
	}

	public void setParamResource(String paramResource) {
		this.paramResource = paramResource;
	}

	public String getParamResource() {
		return paramResource;
	}

	public void setParamCurrentFolder(String paramCurrentFolder) {
		this.paramCurrentFolder = paramCurrentFolder;
	}

	public boolean isResourceCreated() {
		return creado;
	}

	/** Crea carpeta + nombre con ese contenido (null para una carpeta); paramResource pasa a ser su ruta. */
	protected void crear(byte[] contenido) throws CmsException {
		paramResource = paramCurrentFolder + paramResource;
		getCms().escribirRecurso(paramResource, contenido);
		creado = true;
	}
}
