/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.workplace.editors;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.britetro.file.CmsFile;
import org.britetro.file.CmsObject;
import org.britetro.jsp.CmsJspActionElement;
import org.britetro.main.CmsException;

/**
 * Editor de contenidos XML: guarda el contenido editado en otra ruta si es XML bien formado.
 */
public class CmsXmlContentEditor {

	private final CmsJspActionElement jsp;
	private String paramResource;
	private boolean erroresValidacion;

	public CmsXmlContentEditor(CmsJspActionElement jsp) {
		this.jsp = jsp;
	}

	public void setParamResource(String paramResource) {
		this.paramResource = paramResource;
	}

	public String getParamResource() {
		return paramResource;
	}

	/** Escribe el contenido actual de paramResource en destino; si no es XML bien formado no escribe nada. */
	public void actionSave(String idUsuario, String destino) throws CmsException {
		CmsObject cms = jsp.getCmsObject();
		byte[] contenido = CmsFile.upgrade(cms.readResource(paramResource), cms).getContents();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.newDocumentBuilder().parse(new ByteArrayInputStream(contenido));
			erroresValidacion = false;
		} catch (Exception e) {
			erroresValidacion = true;
			return;
		}
		cms.escribirRecurso(destino, contenido);
	}

	public boolean hasValidationErrors() {
		return erroresValidacion;
	}
}
