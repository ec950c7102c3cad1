/*
 * Sustituto del servidor @Firma5 (no es el servidor real): atiende en 127.0.0.1 los seis servicios de afirma5.md,
 * con comprobaciones reales de certificados y firmas, y custodia los documentos en memoria.
 */
package afirma5;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Servidor SOAP que elige el servicio por el ultimo segmento de la ruta de la URL.
 */
public class ServidorAfirma5 implements HttpHandler {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private final HttpServer servidor;
	/** Documentos custodiados por su id; el servidor atiende en un solo hilo. */
	private final Map<String, byte[]> documentos = new HashMap<String, byte[]>();
	/** Id del documento de cada transaccion de firma en tres fases. */
	private final Map<String, String> transacciones = new HashMap<String, String>();

	/** Arranca el servidor en ese puerto (0 para uno libre). */
	public ServidorAfirma5(int puerto) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/", this);
		servidor.start();
	}

	/** URL para endpoint5. */
	public String getEndpoint() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/afirma5";
	}

	public void parar() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("endpoint5=" + new ServidorAfirma5(Integer.parseInt(args[0])).getEndpoint());
	}

	public void handle(HttpExchange intercambio) throws IOException {
		String ruta = intercambio.getRequestURI().getPath();
		int codigo = 200;
		String cuerpo;
		try {
			Element operacion = primerHijo(parsea(intercambio.getRequestBody()).getElementsByTagNameNS(SOAP, "Body").item(0));
			String mensaje = primerHijo(operacion).getTextContent();
			String op = operacion.getLocalName();
			cuerpo = "<" + op + "Response><" + op + "Return xsi:type=\"xsd:string\">"
					+ escapa(atiende(ruta.substring(ruta.lastIndexOf('/') + 1), parsea(new ByteArrayInputStream(mensaje.getBytes("UTF-8")))))
					+ "</" + op + "Return></" + op + "Response>";
		} catch (Exception e) {
			codigo = 500;
			cuerpo = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escapa(String.valueOf(e))
					+ "</faultstring></soapenv:Fault>";
		}
		byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + cuerpo + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
		intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		intercambio.sendResponseHeaders(codigo, respuesta.length);
		intercambio.getResponseBody().write(respuesta);
		intercambio.close();
	}

	/** El mensaje de salida del servicio para el mensaje de entrada. */
	private String atiende(String servicio, Document entrada) throws Exception {
		if (servicio.equals("ObtenerInfoCertificado") || servicio.equals("ValidarCertificado")) {
			X509Certificate certificado = certificado(valor(entrada, "certificado"));
			if (certificado == null) {
				return error("E03", "Certificado no valido");
			} else if (servicio.equals("ObtenerInfoCertificado")) {
				return correcto("Informacion del certificado", infoCertificado(certificado));
			}
			try {
				// Only the validity dates are checked here, unlike the real @Firma platform, which
				// also verifies the trust chain and the revocation status of the certificate; a
				// revoked certificate that is still within its dates passes this stub.
				certificado.checkValidity();
			} catch (CertificateExpiredException e) {
				return error("E03", "Certificado caducado");
			} catch (CertificateNotYetValidException e) {
				return error("E03", "Certificado aun no valido");
			}
			return correcto("Validacion Satisfactoria", "true".equals(valor(entrada, "obtenerInfo")) ? infoCertificado(certificado) : "");
		} else if (servicio.equals("ValidarFirma")) {
			// Only the XADES format is accepted here, and the check is just the XML-DSig signature
			// with the certificate in its KeyInfo, plus matching the signed object's text to the
			// data. The real @Firma platform also validates other formats such as CAdES, which
			// this stub answers with E04.
			if (!"XADES".equals(valor(entrada, "formatoFirma"))) {
				return error("E04", "Formato de firma no soportado");
			}
			X509Certificate firmante = validaXades(valor(entrada, "firmaElectronica"), valor(entrada, "datos"));
			return firmante == null ? error("E01", "Firma no valida")
					: correcto("Firma valida", "<certificado>" + infoCertificado(firmante) + "</certificado>");
		} else if (servicio.equals("AlmacenarDocumento")) {
			byte[] documento;
			try {
				documento = Base64.getMimeDecoder().decode(valor(entrada, "documento"));
			} catch (RuntimeException e) {
				return error("E04", "Documento no valido");
			}
			String idDocumento = UUID.randomUUID().toString();
			documentos.put(idDocumento, documento);
			return correcto("Documento custodiado", "<idDocumento>" + idDocumento + "</idDocumento>");
		} else if (servicio.equals("FirmaUsuario3FasesF1")) {
			String idDocumento = valor(entrada, "idDocumento");
			if (!documentos.containsKey(idDocumento)) {
				return error("E02", "Documento desconocido");
			}
			String algoritmo = valor(entrada, "algoritmoHash").replaceFirst("^SHA(\\d)", "SHA-$1");
			byte[] hash = MessageDigest.getInstance(algoritmo).digest(documentos.get(idDocumento));
			String idTransaccion = UUID.randomUUID().toString();
			transacciones.put(idTransaccion, idDocumento);
			return correcto("Hash del documento", "<idTransaccion>" + idTransaccion + "</idTransaccion><hash>"
					+ Base64.getEncoder().encodeToString(hash) + "</hash>");
		} else if (servicio.equals("FirmaUsuario3FasesF3")) {
			if (!"CMS".equals(valor(entrada, "formatoFirma"))) {
				return error("E04", "Formato de firma no soportado");
			}
			String idDocumento = transacciones.get(valor(entrada, "idTransaccion"));
			if (idDocumento == null) {
				return error("E02", "Transaccion desconocida");
			}
			return verificaCms(documentos.get(idDocumento), valor(entrada, "firmaElectronica"), valor(entrada, "certificado"))
					? correcto("Firma realizada", "") : error("E01", "Firma no valida");
		}
		throw new IllegalArgumentException("Servicio desconocido: " + servicio);
	}

	/**
	 * Valida la firma XML-DSig envolvente con el certificado de su KeyInfo y comprueba que su objeto firmado contiene los
	 * datos; devuelve el certificado del firmante, o null si no es valida.
	 */
	private static X509Certificate validaXades(String firma, String datos) {
		try {
			Document documento = parsea(new ByteArrayInputStream(Base64.getMimeDecoder().decode(firma)));
			Element nodoFirma = (Element) documento.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
			X509Certificate certificado = certificado(
					nodoFirma.getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate").item(0).getTextContent());
			DOMValidateContext contexto = new DOMValidateContext(certificado.getPublicKey(), nodoFirma);
			XMLSignature xmlFirma = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(contexto);
			String texto = new String(Base64.getMimeDecoder().decode(datos), "UTF-8");
			if (xmlFirma.validate(contexto)) {
				for (Object referencia : xmlFirma.getSignedInfo().getReferences()) {
					Element objeto = documento.getElementById(((Reference) referencia).getURI().substring(1));
					if (objeto != null && texto.equals(objeto.getTextContent())) {
						return certificado;
					}
				}
			}
		} catch (Exception e) {
			// firma que no se puede leer: no valida
		}
		return null;
	}

	/** Verifica la firma CMS separada del documento con la clave del certificado de su firmante. */
	private static boolean verificaCms(byte[] documento, String firma, String certificado) {
		try {
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(documento), Base64.getMimeDecoder().decode(firma));
			X509CertificateHolder titular = new X509CertificateHolder(Base64.getMimeDecoder().decode(certificado));
			for (SignerInformation firmante : cms.getSignerInfos().getSigners()) {
				if (firmante.getSID().match(titular) && firmante.verify(new JcaSimpleSignerInfoVerifierBuilder().build(titular))) {
					return true;
				}
			}
		} catch (Exception e) {
			// firma que no se puede leer: no valida
		}
		return false;
	}

	/** Los campos del certificado, del sujeto y del emisor. */
	private static String infoCertificado(X509Certificate certificado) {
		X500Name sujeto = X500Name.getInstance(certificado.getSubjectX500Principal().getEncoded());
		String apellidos = atributo(sujeto, BCStyle.SURNAME);
		SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy");
		StringBuilder info = new StringBuilder("<InfoCertificado>");
		campo(info, "NIFResponsable", atributo(sujeto, BCStyle.SERIALNUMBER));
		campo(info, "nombreResponsable", atributo(sujeto, BCStyle.GIVENNAME));
		if (apellidos != null) {
			int espacio = apellidos.indexOf(' ');
			campo(info, "primerApellidoResponsable", espacio < 0 ? apellidos : apellidos.substring(0, espacio));
			campo(info, "segundoApellidoResponsable", espacio < 0 ? null : apellidos.substring(espacio + 1));
		}
		campo(info, "email", atributo(sujeto, BCStyle.EmailAddress));
		campo(info, "idPolitica", atributo(X500Name.getInstance(certificado.getIssuerX500Principal().getEncoded()), BCStyle.CN));
		campo(info, "validoDesde", fecha.format(certificado.getNotBefore()));
		campo(info, "validoHasta", fecha.format(certificado.getNotAfter()));
		return info.append("</InfoCertificado>").toString();
	}

	private static String atributo(X500Name nombre, ASN1ObjectIdentifier oid) {
		RDN[] rdns = nombre.getRDNs(oid);
		return rdns.length > 0 ? ((ASN1String) rdns[0].getFirst().getValue()).getString() : null;
	}

	private static void campo(StringBuilder info, String idCampo, String valor) {
		if (valor != null) {
			info.append("<Campo><idCampo>").append(idCampo).append("</idCampo><valorCampo>").append(escapa(valor))
					.append("</valorCampo></Campo>");
		}
	}

	private static String correcto(String descripcion, String datos) {
		return "<mensajeSalida><estado>true</estado><descripcion>" + descripcion + "</descripcion>" + datos + "</mensajeSalida>";
	}

	private static String error(String codigo, String descripcion) {
		return "<mensajeSalida><estado>false</estado><codigoError>" + codigo + "</codigoError><descripcion>" + descripcion
				+ "</descripcion></mensajeSalida>";
	}

	/** Certificado X.509 en Base64 de su DER, o null si no lo es. */
	private static X509Certificate certificado(String base64) {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
		} catch (Exception e) {
			return null;
		}
	}

	private static Document parsea(InputStream entrada) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbf.newDocumentBuilder().parse(entrada);
	}

	private static String valor(Document documento, String nombre) {
		Node nodo = documento.getElementsByTagName(nombre).item(0);
		return nodo != null ? nodo.getTextContent() : null;
	}

	private static Element primerHijo(Node nodo) {
		for (Node hijo = nodo.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (hijo instanceof Element) {
				return (Element) hijo;
			}
		}
		throw new IllegalArgumentException("Mensaje SOAP sin el elemento esperado");
	}

	private static String escapa(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
