/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

import org.britetro.main.CmsException;

/**
 * Fichero con su contenido.
 */
public class CmsFile {

	private final byte[] contenido;

	public CmsFile(CmsResource recurso) {
		this.contenido = recurso.contenido;
	}

	/** El fichero con su contenido actual; una carpeta no es un fichero. */
	public static CmsFile upgrade(CmsResource recurso, CmsObject cms) throws CmsException {
		CmsResource actual = cms.readResource(recurso.getRootPath());
		if (!actual.isFile()) {
			throw new CmsException("El recurso no es un fichero: " + recurso.getRootPath());
		}
		return new CmsFile(actual);
	}

	public byte[] getContents() {
		return contenido;
	}
}
