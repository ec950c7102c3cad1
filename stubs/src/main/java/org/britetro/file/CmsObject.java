/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.britetro.lock.CmsLock;
import org.britetro.main.BriteTro;
import org.britetro.main.CmsException;

/**
 * Acceso al repositorio en memoria del host desde una peticion. Las rutas son del sitio: se les antepone la raiz
 * del sitio salvo que ya empiecen por "/sites/" o la raiz sea "". En el proyecto Online solo se ve lo publicado y
 * no se admite ningun cambio.
 */
public class CmsObject {

	private final CmsRequestContext contexto;

	public CmsObject(String raizSitio, CmsProject proyecto) {
		this.contexto = new CmsRequestContext(raizSitio, proyecto);
	}

	public CmsRequestContext getRequestContext() {
		return contexto;
	}

	/** Ruta raiz de una ruta del sitio. */
	private String rutaRaiz(String ruta) {
		if (ruta.length() > 1 && ruta.endsWith("/")) {
			ruta = ruta.substring(0, ruta.length() - 1);
		}
		String raizSitio = contexto.getSiteRoot();
		if (ruta.startsWith("/sites/") || raizSitio == null || raizSitio.equals("")) {
			return ruta;
		}
		return raizSitio + ruta;
	}

	private boolean visible(CmsResource recurso) {
		return recurso != null && (recurso.publicado || !contexto.currentProject().isOnlineProject());
	}

	private CmsResource buscar(String ruta) {
		CmsResource recurso = BriteTro.getRepositorio().get(rutaRaiz(ruta));
		return visible(recurso) ? recurso : null;
	}

	private void comprobarOffline() throws CmsException {
		if (contexto.currentProject().isOnlineProject()) {
			throw new CmsException("No se admiten cambios en el proyecto Online");
		}
	}

	public boolean existsResource(String ruta) {
		return buscar(ruta) != null;
	}

	public boolean existsResource(String ruta, CmsResourceFilter filtro) {
		CmsResource recurso = buscar(ruta);
		return recurso != null && filtro.acepta(recurso);
	}

	public CmsResource readResource(String ruta) throws CmsException {
		CmsResource recurso = buscar(ruta);
		if (recurso == null) {
			throw new CmsException("No existe el recurso " + ruta);
		}
		return recurso;
	}

	/** Lo que contiene la carpeta: sus hijos, o todos sus niveles con readTree. */
	public List readResources(String ruta, CmsResourceFilter filtro, boolean readTree) throws CmsException {
		String carpeta = readResource(ruta).getRootPath() + "/";
		List<CmsResource> lista = new ArrayList<CmsResource>();
		for (CmsResource recurso : BriteTro.getRepositorio().values()) {
			String rutaRecurso = recurso.getRootPath();
			if (rutaRecurso.startsWith(carpeta) && (readTree || rutaRecurso.indexOf('/', carpeta.length()) < 0)
					&& filtro.acepta(recurso) && visible(recurso)) {
				lista.add(recurso);
			}
		}
		return lista;
	}

	public List getResourcesInFolder(String ruta, CmsResourceFilter filtro) throws CmsException {
		return readResources(ruta, filtro, false);
	}

	public List readResourcesWithProperty(String ruta, String propiedad, String valor) throws CmsException {
		List<CmsResource> lista = new ArrayList<CmsResource>();
		for (Object recurso : readResources(ruta, CmsResourceFilter.ALL, true)) {
			if (valor.equals(((CmsResource) recurso).propiedades.get(propiedad))) {
				lista.add((CmsResource) recurso);
			}
		}
		return lista;
	}

	public CmsProperty readPropertyObject(String ruta, String nombre, boolean search) throws CmsException {
		return new CmsProperty(nombre, readResource(ruta).propiedades.get(nombre), null, false);
	}

	public CmsProperty readPropertyObject(CmsResource recurso, String nombre, boolean search) throws CmsException {
		return readPropertyObject(recurso.getRootPath(), nombre, search);
	}

	public void writePropertyObject(String ruta, CmsProperty propiedad) throws CmsException {
		comprobarOffline();
		readResource(ruta).propiedades.put(propiedad.nombre, propiedad.getValue());
	}

	public CmsLock getLock(String ruta) {
		CmsResource recurso = buscar(ruta);
		return new CmsLock(recurso != null && recurso.bloqueado);
	}

	public void lockResource(String ruta) throws CmsException {
		lockResource(ruta, 0);
	}

	public void lockResource(String ruta, int tipo) throws CmsException {
		comprobarOffline();
		readResource(ruta).bloqueado = true;
	}

	public void unlockResource(String ruta) throws CmsException {
		comprobarOffline();
		readResource(ruta).bloqueado = false;
	}

	/** Borra el recurso y, si es una carpeta, todo lo que contiene. */
	public void deleteResource(String ruta, int opciones) throws CmsException {
		comprobarOffline();
		String raiz = readResource(ruta).getRootPath();
		for (Iterator<String> it = BriteTro.getRepositorio().keySet().iterator(); it.hasNext();) {
			String clave = it.next();
			if (clave.equals(raiz) || clave.startsWith(raiz + "/")) {
				it.remove();
			}
		}
	}

	/** Copia contenido y propiedades; la copia queda nueva, bloqueada y sin publicar. */
	public void copyResource(String origen, String destino, int opciones) throws CmsException {
		CmsResource original = readResource(origen);
		escribirRecurso(destino, original.contenido).propiedades.putAll(original.propiedades);
	}

	/** Marca el recurso como publicado; una ruta ya borrada no tiene nada que publicar. */
	public void publishResource(String ruta) throws CmsException {
		comprobarOffline();
		CmsResource recurso = BriteTro.getRepositorio().get(rutaRaiz(ruta));
		if (recurso != null) {
			recurso.publicado = true;
		}
	}

	public CmsProject readProject(String nombre) throws CmsException {
		if (!"Online".equals(nombre) && !"Offline".equals(nombre)) {
			throw new CmsException("No existe el proyecto " + nombre);
		}
		return new CmsProject(nombre);
	}

	/**
	 * Escribe el contenido de un fichero, o crea una carpeta si el contenido es null, creando las carpetas que falten.
	 * Lo creado o escrito queda bloqueado y sin publicar.
	 */
	public CmsResource escribirRecurso(String ruta, byte[] contenido) throws CmsException {
		comprobarOffline();
		return escribir(rutaRaiz(ruta), contenido);
	}

	private CmsResource escribir(String raiz, byte[] contenido) {
		Map<String, CmsResource> repositorio = BriteTro.getRepositorio();
		int barra = raiz.lastIndexOf('/');
		if (barra > 0 && !repositorio.containsKey(raiz.substring(0, barra))) {
			escribir(raiz.substring(0, barra), null);
		}
		CmsResource recurso = repositorio.get(raiz);
		if (recurso == null) {
			recurso = new CmsResource(raiz, contenido == null);
			repositorio.put(raiz, recurso);
		}
		recurso.contenido = contenido;
		recurso.bloqueado = true;
		recurso.publicado = false;
		recurso.fechaModificacion = System.currentTimeMillis();
		return recurso;
	}
}
