package es.ceh.resource;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.britetro.file.CmsFile;
import org.britetro.file.CmsObject;
import org.britetro.file.CmsResource;
import org.britetro.main.CmsException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Recurso con contenido XML del que se leen valores por locale: el contenido guarda un nodo por locale, con el
 * atributo language, p. ej. &lt;Solicitudes&gt;&lt;Solicitud language="es"&gt;&lt;pmIdMunicipio&gt;...
 */
public class CmsResourceExtendido {

	private CmsObject cms;
	private CmsResource recurso;

	public CmsResourceExtendido(CmsObject cms, CmsResource recurso) {
		this.cms = cms;
		this.recurso = recurso;
	}

	/**
	 * Obtenemos el texto del primer elemento dentro del nodo del locale indicado.
	 * 
	 * @param elemento
	 * @param locale
	 * @return el texto, o null si no existe el elemento
	 * @throws CmsException
	 */
	public String getXmlValue(String elemento, String locale) throws CmsException {
		byte[] contenido = CmsFile.upgrade(recurso, cms).getContents();
		Document documento;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documento = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(contenido));
		} catch (Exception e) {
			throw new CmsException("No es posible leer el contenido XML de " + recurso.getRootPath() + ": " + e.getMessage());
		}

		NodeList nodos = documento.getElementsByTagName("*");
		for (int i = 0; i < nodos.getLength(); i++) {
			Element nodo = (Element) nodos.item(i);
			if (locale.equals(nodo.getAttribute("language"))) {
				NodeList valores = nodo.getElementsByTagName(elemento);
				return valores.getLength() > 0 ? valores.item(0).getTextContent() : null;
			}
		}

		return null;
	}
}
