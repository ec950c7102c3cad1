/*
 * Builds the XML request documents for the @Firma5 services and reads values back out of their XML
 * answers. Each prepare method checks its two required arguments, returning null if either is
 * missing, and passes matching name and value arrays to creaPeticion, which adds one child per
 * non-null value under a mensajeEntrada root. On the reading side, primerNodo parses the answer
 * string again on every call, refuses DOCTYPE declarations and takes the first element with the
 * requested name. A failure there gives null or false, never an exception.
 */
package org.britetro.arrobafirma5.KitIntegracion.utils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Construye las peticiones a los servicios web de @Firma5 y lee sus respuestas (ver afirma5.md).
 */
public class UtilsWebService {

	/**
	 * Peticion &lt;mensajeEntrada&gt; con un hijo por parametro, en orden; los parametros null no se incluyen.
	 */
	private static Document creaPeticion(String[] nombres, String[] valores) {
		try {
			// A new DOM document is built on each call, so the static methods share no state
			// between requests.
			Document peticion = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = peticion.createElement("mensajeEntrada");
			peticion.appendChild(raiz);
			// The loop runs over nombres.length, so valores must be at least as long; every caller
			// here passes arrays of equal length, pairing names and values by position.
			for (int i = 0; i < nombres.length; i++) {
				// Optional values are left out instead of being sent empty. For example,
				// prepareValidateSignatureRequest with hash and algoritmoHash null yields only
				// idAplicacion, firmaElectronica, formatoFirma and datos.
				if (valores[i] != null) {
					// appendChild returns the node it appended, so setTextContent fills the new
					// child element rather than the root.
					raiz.appendChild(peticion.createElement(nombres[i])).setTextContent(valores[i]);
				}
			}
			return peticion;
		} catch (Exception e) {
			// Parser setup errors become unchecked, so the prepare methods need no throws clause.
			throw new IllegalStateException("No es posible crear la peticion a @Firma5", e);
		}
	}

	public static Document prepareGetCertificateInfoRequest(String idAplicacion, String certificado) {
		// When a required value is missing, no request is built and the caller gets null, which it
		// must check before sending.
		if (idAplicacion == null || certificado == null) {
			return null;
		}
		return creaPeticion(new String[] { "idAplicacion", "certificado" }, new String[] { idAplicacion, certificado });
	}

	public static Document prepareCertificateValidationRequest(String idAplicacion, String certificado,
			int modoValidacion, boolean obtenerInfo) {
		if (idAplicacion == null || certificado == null) {
			return null;
		}
		// Numbers and flags are sent as text; for example, modoValidacion 2 and obtenerInfo true
		// become "2" and "true".
		return creaPeticion(new String[] { "idAplicacion", "certificado", "modoValidacion", "obtenerInfo" },
				new String[] { idAplicacion, certificado, String.valueOf(modoValidacion), String.valueOf(obtenerInfo) });
	}

	public static Document prepareValidateSignatureRequest(String idAplicacion, String firmaElectronica,
			String formatoFirma, String hash, String algoritmoHash, byte[] datos) {
		if (idAplicacion == null || firmaElectronica == null) {
			return null;
		}
		// The raw bytes are sent as standard Base64 without line breaks; null datos leaves the
		// datos element out.
		return creaPeticion(
				new String[] { "idAplicacion", "firmaElectronica", "formatoFirma", "hash", "algoritmoHash", "datos" },
				new String[] { idAplicacion, firmaElectronica, formatoFirma, hash, algoritmoHash,
						datos != null ? Base64.getEncoder().encodeToString(datos) : null });
	}

	public static Document prepareCustodyDocumentRequest(String idAplicacion, String nombreDocumento,
			String tipoDocumento, String documento) {
		// Here the required pair is idAplicacion and documento; the document name and type are
		// optional.
		if (idAplicacion == null || documento == null) {
			return null;
		}
		return creaPeticion(new String[] { "idAplicacion", "nombreDocumento", "tipoDocumento", "documento" },
				new String[] { idAplicacion, nombreDocumento, tipoDocumento, documento });
	}

	public static Document prepareThreePhasesUserSignatureF1Request(String idAplicacion, String idDocumento,
			String algoritmoHash) {
		if (idAplicacion == null || idDocumento == null) {
			return null;
		}
		return creaPeticion(new String[] { "idAplicacion", "idDocumento", "algoritmoHash" },
				new String[] { idAplicacion, idDocumento, algoritmoHash });
	}

	public static Document prepareThreePhasesUserSignatureF3Request(String idAplicacion, String idTransaccion,
			String firmaElectronica, String certificado, String formatoFirma) {
		if (idAplicacion == null || idTransaccion == null) {
			return null;
		}
		return creaPeticion(
				new String[] { "idAplicacion", "idTransaccion", "firmaElectronica", "certificado", "formatoFirma" },
				new String[] { idAplicacion, idTransaccion, firmaElectronica, certificado, formatoFirma });
	}

	/**
	 * Primer elemento con ese nombre en la respuesta; null si la respuesta es null, no se puede leer o no lo tiene.
	 */
	private static Node primerNodo(String respuesta, String nombre) {
		// A null answer returns at once, before any parsing.
		if (respuesta == null) {
			return null;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, an answer that contains one fails to parse,
			// and the catch below turns that into null.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document documento = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(respuesta.getBytes("UTF-8")));
			// item(0) on an empty NodeList returns null, so a missing element gives null without
			// an exception.
			return documento.getElementsByTagName(nombre).item(0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Cierto cuando el primer estado de la respuesta es true. */
	public static boolean isCorrect(String respuesta) {
		Node estado = primerNodo(respuesta, "estado");
		// The comparison is exact, so "TRUE" or "true" with surrounding whitespace counts as not
		// correct, and so does a missing or unreadable answer.
		return estado != null && "true".equals(estado.getTextContent());
	}

	/** Texto de la primera descripcion de la respuesta. */
	public static String getResultCertificateValidationRequestPST(String respuesta) {
		return getInfoFromDocumentNode(respuesta, "descripcion");
	}

	/** Texto del primer elemento con ese nombre. */
	public static String getInfoFromDocumentNode(String respuesta, String nombre) {
		Node nodo = primerNodo(respuesta, nombre);
		return nodo != null ? nodo.getTextContent() : null;
	}

	/** Los hijos del primer elemento con ese nombre escritos como XML, uno tras otro, sin declaracion XML. */
	public static String getXMLChildsFromDocumentNode(String respuesta, String nombre) {
		Node nodo = primerNodo(respuesta, nombre);
		if (nodo == null) {
			return null;
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Without this, each transform call below would write its own XML declaration in the
			// middle of the output.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter salida = new StringWriter();
			NodeList hijos = nodo.getChildNodes();
			// The children include text nodes as well as elements, so whitespace between elements
			// is copied too.
			for (int i = 0; i < hijos.getLength(); i++) {
				// Each child is transformed separately into the same StringWriter, so the pieces
				// are joined in document order with nothing between them.
				transformer.transform(new DOMSource(hijos.item(i)), new StreamResult(salida));
			}
			return salida.toString();
		} catch (Exception e) {
			// A transform failure gives null, the same result as a missing node, so callers cannot
			// tell the two apart.
			return null;
		}
	}
}
