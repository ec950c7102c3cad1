/*
 * Client for a remote web service that validates certificates and signatures and signs documents
 * in several phases. The constructor reads connection settings from an InfoData properties source
 * into fields. Each public operation first sets process-wide SSL trust-store and optional HTTPS
 * proxy system properties from those fields, then builds a request Document through
 * UtilsWebService and sends it as an XML string. Certificate lookups use a SOAP binding stub,
 * signature validation uses a ValidarFirma locator, and the other calls go through launchRequest.
 * The mutable ServicioWeb field selects the URL path that launchRequest targets, so it must be set
 * before each such call.
 */
package org.britetro.arrobafirma5;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.client.Stub;
import org.apache.axis.utils.XMLUtils;
import org.apache.commons.logging.Log;
import org.britetro.arrobafirma5.KitIntegracion.utils.UtilsFileSystem;
import org.britetro.arrobafirma5.KitIntegracion.utils.UtilsWebService;
import org.britetro.arrobafirma5.ObtenerInfoCertificado.ObtenerInfoCertificadoSoapBindingStub;
import org.britetro.firma.InfoCert;
import org.britetro.firma.InfoData;
import org.britetro.main.CmsLog;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class arrobaFirma5Cliente {

	/**
	 * Only ObtenerInfoCertificado assigns this, creating a new stub on every call; the other
	 * operations build service locators per request instead.
	 */
	private Stub consulta = null;
	private static final Log LOG = CmsLog.getLog(arrobaFirma5Cliente.class);
	
	/**
	 * Connection settings read once in the constructor; each one stays null when its key is
	 * missing from the properties.
	 */
	private String endpoint = null;
	private String usuario = null;
	private String password = null;
	private String trustedstore = null;
	private String trustedstorepassword = null;
	private String timeout = null;
	private String idAplicacion = null;
	private String proxy5 = null;
	private String proxyPort5 = null;
	private String proxyHost5 = null;
	/**
	 * Last path segment appended to endpoint by launchRequest; it is overwritten by
	 * ObtenerInfoCertificado, ValidarCertificado and, three times in sequence, by FirmarDocumento.
	 */
	private String ServicioWeb = null;
	
	
	/**
	 * Contructor de la clase arrobaFirma5Cliente.
	 * @param properties.
	 */
	public arrobaFirma5Cliente(String properties) {
		// Records a missing key; because each later check overwrites it, only the last missing key
		// in this order is reported, e.g. missing usuario5 and timeout5 reports timeout5.
		String param = null;
				try {
		
			if (properties != null ) {				
				InfoData infodata = new InfoData(properties);
			        // Each assignment stores the value even when null, so every field is read
			        // regardless of earlier failures.
			        if ((endpoint = infodata.getData("endpoint5")) == null) {
			        	param = "endpoint5";
			        }
			        if ((usuario = infodata.getData("usuario5")) == null) {
			        	param = "usuario5";
			        }
			        if ((password = infodata.getData("password5")) == null) {
			        	param = "password5";
			        }
			        if ((trustedstore = infodata.getData("trustedstore5")) == null) {
			        	param = "trustedstore5";
			        }
			        if ((trustedstorepassword = infodata.getData("trustedstorepassword5")) == null) {
			        	param = "trustedstorepassword5";
			        }
			        if ((timeout = infodata.getData("timeout5")) == null) {
			        	param = "timeout5";
			        }
			        if ((idAplicacion = infodata.getData("idAplicacion5")) == null) {
			        	param = "idAplicacion5";
			        }
			        if ((proxy5 = infodata.getData("proxy5")) == null) {
			        	param = "proxy5";
			        }
			        if ((proxyPort5 = infodata.getData("proxyPort5")) == null) {
			        	param = "proxyPort5";
			        }
			        if ((proxyHost5 = infodata.getData("proxyHost5")) == null) {
			        	param = "proxyHost5";
			        }
			} else {
				param = "properties";
			}
		
		// The thrown exception is caught just below, so construction never fails; callers get an
		// object whose missing settings are null.
		if ( param != null) {
			throw new Exception ("Servicio ObtenerInfoCertificado:No es posible obtener la configuración para la conexión con el servidor de autenticación @Firma5: --- " + param + " ---");
        }	

		} catch(Exception e) {			
			// Configuration problems surface only in stderr and the log.
			System.err.println("Error en la conexion WebService con @Firma5: " + e.getMessage());
			e.printStackTrace();    
			LOG.error("Servicio ObtenerInfoCertificado:Error en la conexion WebService con @Firma5: " + e.getMessage());		
		}
		
	}
	
	
	public String ObtenerInfoCertificado(String cert) throws RemoteException {

		this.ServicioWeb = "ObtenerInfoCertificado";	
		   String response  = null;
				   
	try {				
 			// The stub URL is endpoint plus the fixed path ObtenerInfoCertificado; with a null
 			// endpoint the URL string starts with "null".
 			consulta = new  ObtenerInfoCertificadoSoapBindingStub(new java.net.URL(this.endpoint + "/ObtenerInfoCertificado"), null);
			    // timeout must be a decimal integer string; a null or non-numeric value throws
			    // NumberFormatException, which the catch below logs before execution continues to
			    // the request.
			    consulta.setTimeout(Integer.parseInt(timeout));
				consulta._setProperty(javax.xml.rpc.Stub.USERNAME_PROPERTY, usuario); 
				consulta._setProperty(javax.xml.rpc.Stub.PASSWORD_PROPERTY, password);
				// System properties apply to the whole JVM, so these values are shared by every
				// instance and thread in the process.
				System.setProperty("javax.net.ssl.trustStore", trustedstore);
				System.setProperty("javax.net.ssl.trustStorePassword", trustedstorepassword);	
						// Only the exact lowercase string "true" enables the proxy; null or "TRUE"
						// leave any earlier proxy properties untouched.
						if ("true".equals(proxy5)){
							System.setProperty("https.proxyHost", proxyHost5);
							System.setProperty("https.proxyPort", proxyPort5);
						}	
					
			} catch (Exception e) {
				System.err.println("Error en la conexion WebService con @Firma5: " + e.getMessage());
				e.printStackTrace(); 
				LOG.error("Servicio ObtenerInfoCertificado:Error en la conexion WebService con @Firma5: " + e.getMessage());		
			}
		
			/** Petición al Servicio Web de ObtenerInfoCertificado **/
				Document CertificateInfoRequest = UtilsWebService.prepareGetCertificateInfoRequest(idAplicacion, cert);
				// When the request cannot be built, no call is made and null is returned.
				if ( CertificateInfoRequest != null ) {
					final String documento = XMLUtils.DocumentToString(CertificateInfoRequest);
					// The cast requires consulta to be the stub created above; the request goes
					// out as serialized XML text.
					response = ((ObtenerInfoCertificadoSoapBindingStub) consulta).obtenerInfoCertificado(documento);
				}
	        return response;
	}	
	
	
	/**
	 * Validar Firma de datos.
	 * Nos devuelve los datos del certificado.
	 * @param firma en 64.
	 * @param identificador del documento
	 * @return devuelve nodo con los datos del certificado con el que se ha firmado.
	 */
	public String validarFirma(String firma, String uuid) throws RemoteException {
		
		try {

			System.setProperty("javax.net.ssl.trustStore", trustedstore);
			System.setProperty("javax.net.ssl.trustStorePassword", trustedstorepassword);	
					if ("true".equals(proxy5)){
						System.setProperty("https.proxyHost", proxyHost5);
						System.setProperty("https.proxyPort", proxyPort5);
					}

		} catch (Exception e){
			System.err.println("M.ValidarFirma: Error en la conexion WebService con @Firma5: " + e.getMessage());	
			e.printStackTrace(); 
			LOG.error("M.ValidarFirma: Error en la conexion WebService con @Firma5: " + e.getMessage());	
		}

	    /** Prepara la petición del Servicio Web de validación de firma **/
	     Document validateSignatureRequest = UtilsWebService.prepareValidateSignatureRequest(idAplicacion, firma,"XADES", null, null, uuid.getBytes());
	     // The request above uses the XADES format and passes the uuid as bytes in the platform
	     // default charset; a null uuid throws before this check.
	     if (validateSignatureRequest != null) {
	        String response = launchRequestFirma(validateSignatureRequest);
	        // A response rejected by isCorrect yields null, the same value as an unbuildable
	        // request, so callers cannot tell the two apart.
	        if (!UtilsWebService.isCorrect(response)) {
			LOG.error("M.ValidarFirma: Firma no valida");	
	        	return null;
	        }  
			// On success the result is the child XML of the certificado node, not the whole
			// response.
			return UtilsWebService.getXMLChildsFromDocumentNode(response, "certificado");
	     } else {
		LOG.error("M.ValidarFirma: Petición no valida al WebService de @firma5");		
	     	return null;
	     }
	}

	
	/**
	 * Validación de certificado.
	 * 
	 * @param cert certificado a validar.
	 * 
	 * @return devuelve los datos del certificado o el mensaje con el resultado.
	 */
	public Object ValidarCertificado(String cert) throws RemoteException {

		// Selects the ValidarCertificado path for launchRequest.
		this.ServicioWeb = "ValidarCertificado";

		String response  = null;
		String resultado = null;	
		   
	try {			
			
			System.setProperty("javax.net.ssl.trustStore", trustedstore);
			System.setProperty("javax.net.ssl.trustStorePassword", trustedstorepassword);	
					if ("true".equals(proxy5)){
						System.setProperty("https.proxyHost", proxyHost5);
						System.setProperty("https.proxyPort", proxyPort5);
					}

		} catch (Exception e){
			System.err.println("M.ValidarCertificado: Error en la conexion WebService con @Firma5: " + e.getMessage());	
			e.printStackTrace(); 
			LOG.error("M.ValidarCertificado: Error en la conexion WebService con @Firma5: " + e.getMessage());	
		}

			// The two extra arguments are passed through unchanged to the request builder.
			Document CertificateInfoRequest = UtilsWebService.prepareCertificateValidationRequest(idAplicacion, cert, 1, true);
			if (CertificateInfoRequest != null){
				// Debug output includes the user name and trust-store path but not the passwords.
				LOG.debug("WS.@firma5 ValidarCertificado: endpoint: " + this.endpoint + "/ValidarCertificado"+" usuario:" + this.usuario+ " trustedstore:" + this.trustedstore);		
				response = launchRequest(CertificateInfoRequest);
				// Reduces the raw response to a result message that the branches below compare.
				resultado =  UtilsWebService.getResultCertificateValidationRequestPST(response);
				LOG.debug("WS.ValidarCertificado: resultado = " + resultado);
				// A null result is replaced by a fixed error text, so the method returns null only
				// when the request could not be built.
				if (resultado == null) {
					LOG.error("M.ValidarCertificado: Error en el mensaje de respuesta de @Firma5");		
					resultado = "Error en el mensaje de respuesta de @Firma5";  
				} else if ("Validacion Satisfactoria".equals(resultado)) {

					// Only the exact text Validacion Satisfactoria leads here, and the return type
					// changes to an InfoCert filled from the same response; any failure while
					// filling falls back to an error string.
					try {
						InfoCert certificado = new InfoCert();
						ObtenerInfoCertificadoPST(response, certificado);
						return certificado;
					} catch (Exception e) {
						resultado = "No es posible obtener los datos del Certificado Digital";
						LOG.error("M.ValidarCertificado: No es posible obtener los datos del certificado " + e.getMessage());	
					}	
				} else {
					// no validado
					LOG.error("M.ValidarCertificado: El certificado no ha sido validado correctamente. " + resultado);		
				}
			} else {
				LOG.error("M.ValidarCertificado: Petición no valida al WebService de @firma5");	
				return null;
			}			
		// Callers must check the type: InfoCert on success, String otherwise, or null when the
		// request was not built.
		return resultado;
	}
	
	
	/**
	 * Obtener datos del certificado.
	 * @param response respuesta XML de la validación.
	 * @param certificado objeto donde se guardan los datos.
	 * 
	 * Rellena el certificado con los campos de la respuesta.
	 */	
	public synchronized void ObtenerInfoCertificadoPST(String response, InfoCert certificado) throws UnsupportedEncodingException, SAXException, IOException, ParserConfigurationException {
		
		// Documents with a DOCTYPE declaration are rejected by this parser feature, so such
		// responses throw instead of being parsed.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db  = dbf.newDocumentBuilder();
		Document responseDoc = db.parse(new ByteArrayInputStream(response.getBytes("UTF-8")));				

		// The response is read as a flat list of field names; each idCampo element's value is
		// taken from the node that immediately follows it.
		NodeList statusNode = responseDoc.getElementsByTagName("idCampo");
				
		// Fields are applied in document order, so a repeated field name leaves the last non-empty
		// value on the certificate.
		for ( int i=0; i< statusNode.getLength(); i++ ) {
			Node n = statusNode.item(i);
			if ( n.getTextContent().equals("NIFResponsable") ) {
				// The value is the first child of the next sibling; if that sibling is a
				// whitespace text node its first child is null and the field is skipped, and the
				// literal text "null" also counts as absent.
				if (n.getNextSibling().getFirstChild() != null && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					certificado.setNif(n.getNextSibling().getFirstChild().getNodeValue());
				}
			} else if ( n.getTextContent().equals("nombreResponsable") ) {
				if (n.getNextSibling().getFirstChild() != null && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					certificado.setNombre(n.getNextSibling().getFirstChild().getNodeValue());
				}
			} else if ( n.getTextContent().equals("primerApellidoResponsable") ) {
				if (n.getNextSibling().getFirstChild() != null  && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					certificado.setApellido1(n.getNextSibling().getFirstChild().getNodeValue());
				}
			} else if ( n.getTextContent().equals("segundoApellidoResponsable") ) {
				if (n.getNextSibling().getFirstChild() != null && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					certificado.setApellido2(n.getNextSibling().getFirstChild().getNodeValue());
				}
			} else if ( n.getTextContent().equals("email") ) {
				if (n.getNextSibling().getFirstChild() != null && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					certificado.setEmail(n.getNextSibling().getFirstChild().getNodeValue());
				}
			} else if ( n.getTextContent().equals("idPolitica") ) {
				if (n.getNextSibling().getFirstChild() != null && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					// idPolitica is stored through setCa, and validity start and end go to the
					// creation and expiry date setters below.
					certificado.setCa(n.getNextSibling().getFirstChild().getNodeValue());
				}
			} else if ( n.getTextContent().equals("validoDesde") ) {
				if (n.getNextSibling().getFirstChild() != null && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					certificado.setFechacreacion(n.getNextSibling().getFirstChild().getNodeValue());
				}
			} else if ( n.getTextContent().equals("validoHasta") ) {
				if (n.getNextSibling().getFirstChild() != null && !"null".equals(n.getNextSibling().getFirstChild().getNodeValue()) ) {
					certificado.setFechacaducidad(n.getNextSibling().getFirstChild().getNodeValue());
				}
			}
		}
	}
	
	
	/*
	 * Ejecutar la petición.
	 * @param Document
	 * 
	 * Envía la petición al servicio web indicado en ServicioWeb.
	 */ 			
			public synchronized String launchRequest(Document request){
				// The request is serialized before the try, so a serialization failure propagates
				// to the caller instead of returning null.
				String entrada = XMLUtils.DocumentToString(request);
				try
				{
					org.britetro.arrobafirma5.ValidarCertificado.IValidarCertificadoWSDLServiceLocator locator = new org.britetro.arrobafirma5.ValidarCertificado.IValidarCertificadoWSDLServiceLocator();
					org.britetro.arrobafirma5.ValidarCertificado.IValidarCertificadoWSDL service = locator.getIValidarCertificadoWSDLPort(new URL(this.endpoint + "/" + ServicioWeb));
					locator.setIValidarCertificadoWSDLPortEndpointAddress(this.endpoint + "/" + ServicioWeb);
					// The same validaCertificado operation is invoked for every ServicioWeb value;
					// only the target path differs, and any exception yields null.
					return service.validaCertificado(entrada);
				}
			catch (Exception e)
				{
				LOG.error("M.launchRequest: Se ha producido un error enviando la petición a " + this.endpoint + "/" + ServicioWeb);
				e.printStackTrace();
				return null;
				}
			}


			public synchronized String launchRequestFirma(Document request){
				String entrada = XMLUtils.DocumentToString(request);
				try
				{
					org.britetro.arrobafirma5.ValidarFirma.IValidarFirmaWSDLServiceLocator locator = new org.britetro.arrobafirma5.ValidarFirma.IValidarFirmaWSDLServiceLocator();
					// The path is fixed to ValidarFirma and does not depend on ServicioWeb.
					org.britetro.arrobafirma5.ValidarFirma.IValidarFirmaWSDL service = locator.getIValidarFirmaWSDLPort(new URL(this.endpoint + "/ValidarFirma"));
					locator.setIValidarFirmaWSDLPortEndpointAddress(this.endpoint + "/ValidarFirma");
					return service.validaFirma(entrada);
				}
			catch (Exception e)
				{
				LOG.error("M.launchRequest: Se ha producido un error enviando la petición a " + this.endpoint + "/ValidarFirma");
				e.printStackTrace();
				return null;
				}
			}
			
	

	/**
	 * Método que custodia un documento y lo firma en tres fases.
	 * 
	 * 
	 * @param nombreFichero.
	 * @param Documento.
	 * @param Firma en Base64.
	 * @param Certificado del firmante en Base64.
	 * 
	 */			
			
			public String[] FirmarDocumento(String nombreFichero,String contenidoFichero,String firma64,String certificado64) throws RemoteException {
				
					
				   // First phase: the custody request goes to AlmacenarDocumento through
				   // launchRequest.
				   this.ServicioWeb = "AlmacenarDocumento";	
							 		   
				   // SHA1 is sent with the phase-one request and CMS with the phase-three request.
				   String hashAlgorithm = "SHA1";
				   String signatureFormat = "CMS";
				   // Slot 0 holds "true" or "false" and slot 1 holds the transaction id or an
				   // error text; both stay null when a step fails before the final response is
				   // parsed.
				   String[] resultadoFirma = new String[2];
				   		   
				try {
					
					System.setProperty("javax.net.ssl.trustStore", trustedstore);
					System.setProperty("javax.net.ssl.trustStorePassword", trustedstorepassword);	
							if ("true".equals(proxy5)){
								System.setProperty("https.proxyHost", proxyHost5);
								System.setProperty("https.proxyPort", proxyPort5);
							}	
					
					// The file name and extension are split from the path and sent separately in
					// the custody request.
					String fileName = UtilsFileSystem.getNameFromFilePath(nombreFichero);
					String fileType = UtilsFileSystem.getExtensionFromFilePath(nombreFichero);				
					
					/** Petición al Servicio Web de almacenamiento del documento **/
					Document custodyDocumentRequest = UtilsWebService.prepareCustodyDocumentRequest(idAplicacion,	fileName, fileType, contenidoFichero);										
					if (custodyDocumentRequest != null) {
					
						// A null here means the custody call threw inside launchRequest.
						String resultadoCustodia =  launchRequest(custodyDocumentRequest);
						if (resultadoCustodia != null) {
					
							/** Petición al Servicio Web de Firma de Fichero 3 Fases (Fases 1 y 2) **/				
							String docId = UtilsWebService.getInfoFromDocumentNode(resultadoCustodia,"idDocumento");					
							// The document id returned by custody links the stored document to the
							// signing transaction.
							Document threePhasesUserSignatureF1Request = UtilsWebService.prepareThreePhasesUserSignatureF1Request(idAplicacion, docId, hashAlgorithm);
							
							if (threePhasesUserSignatureF1Request != null) {
								// ServicioWeb must change before each launchRequest, since it
								// alone decides the target path.
								ServicioWeb = "FirmaUsuario3FasesF1";
								String resultadoFirmaFase1 = launchRequest(threePhasesUserSignatureF1Request);
								if (resultadoFirmaFase1 != null) {
									
									/** Creación de Petición de Firma al WebService para recuperar la firma **/								
									String transactionId = UtilsWebService.getInfoFromDocumentNode(resultadoFirmaFase1,"idTransaccion");																
									// The transaction id from phase one ties the client-side
									// signature and certificate to the server transaction.
									Document threePhasesUserSignatureF3Request = UtilsWebService.prepareThreePhasesUserSignatureF3Request(idAplicacion,	transactionId, firma64, certificado64,signatureFormat);													
									if (threePhasesUserSignatureF3Request != null) {										
										// The phase-three path is selected last, and ServicioWeb
										// keeps this value after the method ends.
										ServicioWeb = "FirmaUsuario3FasesF3";
										String resultadoFirmaFase3 =  launchRequest(threePhasesUserSignatureF3Request);					
										if (resultadoFirmaFase3 != null) {
											
											/** Procesamos la respuesta de la última fase de firma **/											
									        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
									        // Same DOCTYPE rejection as in
									        // ObtenerInfoCertificadoPST, plus namespace awareness
									        // and dropped comments.
									        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
									        dbf.setNamespaceAware(true);
									        dbf.setIgnoringComments(true);
									        DocumentBuilder db = dbf.newDocumentBuilder();									        
									        Document resultadoFirmaFase3Parsed = db.parse(new ByteArrayInputStream(resultadoFirmaFase3.getBytes("UTF-8")));
									        NodeList statusNodeDescripcion = resultadoFirmaFase3Parsed.getElementsByTagName("descripcion");
									        // Without any descripcion element the whole result
									        // becomes null rather than an array.
									        if  (statusNodeDescripcion.getLength() != 0) {									            	
									            
									           NodeList statusNodeEstado = resultadoFirmaFase3Parsed.getElementsByTagName("estado");
									           if  (statusNodeEstado.getLength() != 0) {									           
									        	   // Only the first estado element is read, and success
									        	   // requires its text to be exactly "true".
									        	   String respuesta = statusNodeEstado.item(0).getFirstChild().getNodeValue();
											   
									        	   if ("true".equals (respuesta) ) {	    		        		        		   
														// On success slot 1 carries the transaction id from
														// phase one, not the document id.
														resultadoFirma[0] = "true";
														resultadoFirma[1] = transactionId;																									
													} else {															
														 resultadoFirma[0] = "false";
														 String mensajeError = "";		    		        	   
														 // The error text is built as code plus ": " plus
														 // description, e.g. codigoError E12 and descripcion
														 // Firma rechazada give "E12: Firma rechazada".
														 NodeList statusNodeCodigoError = resultadoFirmaFase3Parsed.getElementsByTagName("codigoError");
														 if  (statusNodeCodigoError.getLength() != 0) {												            	
															 mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
															 mensajeError += ": ";
														}
														mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();										            															
														resultadoFirma[1] = mensajeError;
													}
									           } else {
													// With no estado element the text also includes
													// detalle, appended directly before the description
													// with no separator, e.g. E12, D and X give "E12:
													// DX".
													resultadoFirma[0] = "false";
													 String mensajeError = "";		    		        	   
													 NodeList statusNodeCodigoError = resultadoFirmaFase3Parsed.getElementsByTagName("codigoError");
													 if  (statusNodeCodigoError.getLength() != 0) {												            	
														 mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
														 mensajeError += ": ";
													 }

													 NodeList statusNodeDetalle = resultadoFirmaFase3Parsed.getElementsByTagName("detalle");
											            if  (statusNodeDetalle.getLength() != 0) {
											            	mensajeError +=  statusNodeDetalle.item(0).getFirstChild().getNodeValue();
											            }

											        mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();										            															
										            resultadoFirma[1] = mensajeError;																				
									           }
									        } else {
									        	LOG.error("La petición de Firma de Documento no ha sido satisfactoria.");	
									        	// A null return signals a final response without a
									        	// description, distinct from the array with null
									        	// slots returned on earlier failures.
									        	resultadoFirma = null;
									        }  
										} else {
											LOG.error("M.FirmarDocumento: Error en la respuesta del Servicio Web de custodia de documento");		
										}
									} else {
										LOG.error("M.FirmarDocumento: Error en la peticion al Servicio Web Firma de Fichero 3 Fases (Fase 3)");
									}
								} else {
									LOG.error("M.FirmarDocumento: Error en la respuesta del Servicio Web Firma de Fichero 3 Fases (Fases 1 y 2)");
								}
							} else {
								LOG.error("M.FirmarDocumento: Error en la peticion al Servicio Web de Firma de Fichero 3 Fases (Fases 1 y 2)");	
							}
						} else {
							LOG.error("M.FirmarDocumento: Error en la respuesta del Servicio Web de custodia de documento");	
						}
					} else {
						LOG.error("M.FirmarDocumento: Error en la peticion al Servicio Web de custodia de documento");	
					}
				} catch (Exception e) {
					// Any exception, including a parse failure of the final response, is only
					// logged, and the method returns whatever resultadoFirma held at that point.
					LOG.error("M.FirmarDocumento: Error en el proceso de firma de documento");
				}
			// Callers must handle three outcomes: null, an array with null slots, or a filled true
			// or false result.
			return resultadoFirma;
		}
}
