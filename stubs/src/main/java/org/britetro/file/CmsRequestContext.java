/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

/**
 * Contexto de la peticion: raiz del sitio y proyecto actual.
 */
public class CmsRequestContext {

	private String raizSitio;
	private CmsProject proyecto;

	CmsRequestContext(String raizSitio, CmsProject proyecto) {
		this.raizSitio = raizSitio;
		this.proyecto = proyecto;
	}

	public String getSiteRoot() {
		return raizSitio;
	}

	public void setSiteRoot(String raizSitio) {
		this.raizSitio = raizSitio;
	}

	public CmsProject currentProject() {
		return proyecto;
	}

	public void setCurrentProject(CmsProject proyecto) {
		this.proyecto = proyecto;
	}

	public CmsResourceTranslator getFileTranslator() {
		return new CmsResourceTranslator();
	}
}
