/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.main;

import java.util.Map;
import java.util.TreeMap;

import org.britetro.file.CmsResource;
import org.britetro.loader.CmsResourceManager;

/**
 * Estado del host para todo el proceso: el repositorio en memoria y el gestor de recursos.
 */
public final class BriteTro {

	/** Recursos del repositorio por su ruta raiz, en orden. */
	private static final Map<String, CmsResource> REPOSITORIO = new TreeMap<String, CmsResource>();

	private static final CmsResourceManager RESOURCE_MANAGER = new CmsResourceManager();

	private BriteTro() {
	}

	public static CmsResourceManager getResourceManager() {
		return RESOURCE_MANAGER;
	}

	public static Map<String, CmsResource> getRepositorio() {
		return REPOSITORIO;
	}
}
