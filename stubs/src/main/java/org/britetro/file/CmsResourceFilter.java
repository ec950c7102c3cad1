/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

/**
 * Filtro de recursos: todos, o solo las carpetas.
 */
public class CmsResourceFilter {

	public static final CmsResourceFilter ALL = new CmsResourceFilter(false);
	public static final CmsResourceFilter ONLY_VISIBLE = new CmsResourceFilter(false);

	private final boolean soloCarpetas;

	private CmsResourceFilter(boolean soloCarpetas) {
		this.soloCarpetas = soloCarpetas;
	}

	/** Un filtro nuevo que solo deja las carpetas. */
	public CmsResourceFilter addRequireFolder() {
		return new CmsResourceFilter(true);
	}

	boolean acepta(CmsResource recurso) {
		return !soloCarpetas || !recurso.isFile();
	}
}
