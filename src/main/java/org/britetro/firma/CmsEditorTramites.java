package org.britetro.firma;

import es.ceh.resource.CmsResourceExtendido;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.xml.security.utils.Base64;
import org.britetro.PresentacionTelematica.DataAltaExpediente;
import org.britetro.PresentacionTelematica.Documento;
import org.britetro.PresentacionTelematica.Interesado;
import org.britetro.file.CmsFile;
import org.britetro.file.CmsObject;
import org.britetro.file.CmsProject;
import org.britetro.file.CmsProperty;
import org.britetro.file.CmsResource;
import org.britetro.file.CmsResourceFilter;
import org.britetro.jsp.CmsJspActionElement;
import org.britetro.loader.CmsResourceManager;
import org.britetro.lock.CmsLock;
import org.britetro.main.CmsException;
import org.britetro.main.CmsIllegalArgumentException;
import org.britetro.main.CmsLog;
import org.britetro.main.BriteTro;
import org.britetro.workplace.editors.CmsXmlContentEditor;
import org.britetro.workplace.explorer.CmsNewResourceFolder;
import org.britetro.workplace.explorer.CmsNewResourceXmlContent;

/**
 * Clase implementada para las funcionalidades comunes que se llevan a cabo en el XmlContentEditor utilizado para 
 * tratar los tramites electronicos. 
 */
public class CmsEditorTramites {
	/** Cms Object */
	private CmsObject cms;
	/**
	 * Leading and trailing slashes let this be concatenated directly after a site root or a site
	 * folder.
	 */
	public String USUARIOS = "/usuarios/";

	/** Opción para volver al Borrador desde Tramitación */
	public static final int ACTION_FORWARD_BORRADOR = 1100;

	public final String ROOT_SITE = "/sites/";
	public final String ROOT_PORTAL = "/portal/";
	public final String ROOT_CHANNEL = "/channels/";

	/** Cms Log */
	private static final Log LOG = CmsLog.getLog(CmsEditorTramites.class);

	public CmsEditorTramites(PageContext context, HttpServletRequest req,
			HttpServletResponse res) {
		CmsJspActionElement jspActionElement = new CmsJspActionElement(context,
				req, res);
		this.cms = jspActionElement.getCmsObject();
		_jspActionElement = jspActionElement;
	}

	public boolean existPatron(String patron, String idUsuario) {
		// The xmlpatron entry must exist as a folder before the pattern file itself is looked up.
		if (cms.existsResource("/usuarios/" + idUsuario + "/xmlpatron/",
				CmsResourceFilter.ALL.addRequireFolder())) {
			return cms.existsResource("/usuarios/" + idUsuario + "/xmlpatron/"
					+ patron, CmsResourceFilter.ALL);
		} else {
			return false;
		}
	}

	public String getPatron(String patron, String idUsuario) {
		return "/usuarios/" + idUsuario + "/xmlpatron/" + patron;
	}

	/**
	 * Paths already inside the user's tramites folder are reused as they are; anything else gets a
	 * new path from the translated name plus the current millisecond count, e.g. user u1,
	 * "/plantillas/pat.xml" and 1234 give "/usuarios/u1/tramites/pat.xml1234".
	 */
	public String createRutaTramiteToSave(String idUsuario, String paramResource) {
		String out;
		String carpetaTramites = "/usuarios/" + idUsuario + "/tramites/";

		if (paramResource.startsWith(carpetaTramites)) {
			out = paramResource;
		} else {
			out = carpetaTramites
					+ computeName(paramResource) + System.currentTimeMillis();
		}

		return out;
	}

	/**
	 * Obtenemos el nombre fichero sin extension. Ejemplo: /usuarios/xmlpatron/patfactu.xsd -> patfactu
	 * 
	 * @param rutaRelativaXSD
	 * @return
	 */
	public String getNameXSD(String rutaRelativaXSD) {
		// Only paths under "/usuarios/xmlpatron/" are shortened; any other path, and null, come
		// back unchanged.
		String name = rutaRelativaXSD;
		final String patronTramite = "/usuarios/xmlpatron/";

		if (rutaRelativaXSD != null && rutaRelativaXSD.startsWith(patronTramite)) {
			name = rutaRelativaXSD.substring(patronTramite.length());

			if (rutaRelativaXSD.endsWith(".xsd")) {
				// Cuts at the first ".xsd" in the remaining name.
				name = name.substring(0, name.indexOf(".xsd"));
			}
		}

		return name;
	}

	/**
	 * Obtenemos el nombre traducido del recurso a partir de su ruta.
	 * 
	 * @param paramResource
	 * @return
	 */
	public String computeName(String paramResource) {
		// Backslashes become slashes so the last path segment is found on either separator before
		// it is translated.
		String resName = CmsResource.getName(paramResource.replace('\\', '/'));
		resName = cms.getRequestContext().getFileTranslator().translateResource(resName);

		return resName;
	}

	/**
	 * Metodo que guarda los datos introducidos en el CmsXmlContentEditor correspondiente.
	 * 
	 * @return TRUE exito.
	 * @param idUsuario
	 * @param wp
	 * @param titulo_tramite
	 * @throws Exception
	 * 
	 */
	public boolean SaveTramiteEditor(String idUsuario, CmsXmlContentEditor wp,
			String titulo_tramite) throws Exception {
		boolean saved = false;
		String titulo_tram = titulo_tramite;
		String paramResourceTramite = createRutaTramiteToSave(idUsuario,
				wp.getParamResource());

		// An existing tramite keeps its stored Title; only a new one takes the title passed in.
		if (wp.getParamResource().startsWith(
				"/usuarios/" + idUsuario + "/tramites/")) {
			titulo_tram = cms.readPropertyObject(paramResourceTramite, "Title", false)
					.getValue();
		}

		// Guardamos el contenido en la ruta del tramite.
		wp.actionSave(idUsuario, paramResourceTramite);

		// Title, publishing and unlocking happen only after a save without validation errors; with
		// errors the method returns false and nothing is published.
		if (!wp.hasValidationErrors()) {
			// Ponemos el Titulo al tramite
			CmsProperty titulo = cms.readPropertyObject(paramResourceTramite,
					"Title", false);

			if (titulo.isNullProperty()) {
				CmsProperty newProp = new CmsProperty("Title", titulo_tram,
						null, false);
				cms.writePropertyObject(paramResourceTramite, newProp);
			} else {
				titulo.setStructureValue(titulo_tram);
				cms.writePropertyObject(paramResourceTramite, titulo);
			}

			// El tramite es publicado
			this.publishResource(paramResourceTramite);

			// Desbloqueamos el patron si estaba bloqueado
			unlockIfLocked(wp.getParamResource());

			saved = true;
		}

		return saved;
	}

	public String InitTramite(String idUsuario) throws Exception {
		final String PREFIJO_CLASES_TRAMITES = "/plantillasTramites/";
		final String OPCION = "opcion";
		String patronUsuario = null;

		String opcion = _jspActionElement.getRequest().getParameter(OPCION);
		LOG.debug("M: InitTramite; Usuario=" + idUsuario + " opcion=" + opcion);

		// Rejects any segment that is "..", after backslashes become slashes and spaces are
		// trimmed, so "a/../b", "a\..\b" and "a/ .. /b" all fail; a null option passes this check.
		if (!isRutaDentroDeCarpeta(opcion)) {
			throw new Exception("El tramite especificado no es valido: " + opcion);
		}
		String xsdTram = addRootPathMultisite(PREFIJO_CLASES_TRAMITES + opcion);

		String site = _jspActionElement.getRequestContext().getSiteRoot();

		/**
		 * Para poder crear la carpeta usuario si no existiera y el xmlpatron y el propio patrón del tramite debemos
		 * estar en el proyecto Offline.
		 */
		CmsNewResourceXmlContent xmlcontent = new CmsNewResourceXmlContent(_jspActionElement);

		// Returns the project that was current before the switch, so changeToOnline below can
		// restore it; if the request was already Offline nothing changes here or there.
		CmsProject online = changeToOffline();
		xmlcontent.getCms().getRequestContext().setSiteRoot(site);

		/**
		 * El tipo de tramite y su version vienen dados por su clase estructurada en forma xsd, para obtener el patron
		 * es el propio nombre aplicado de la clase xsd.
		 */

		/**
		 * Obtenemos el patron para el tipo de tramite seleccionado; pero debemos de tener en cuenta que los ficheros CLASES xsd pueden
		 * variar con el tiempo y por tanto la instancia deserializada podria ser igualmente variable. La solución es siempre 
		 * recurrir al origen de datos de la clase para la CREACIÓN de patrones, nunca utilizar la instancia que se encuentra en
		 * la carpeta del usuario.
		 */
		xmlcontent.setParamResource(opcion); // rutaPlantilla
		// The pattern is created in the user's xmlpatron folder, which is the same path getPatron
		// builds from the option, so patronUsuario points at the new resource.
		xmlcontent.setParamCurrentFolder("/usuarios/" + idUsuario
				+ "/xmlpatron/");

		if (existPatron(opcion, idUsuario)) {
			patronUsuario = getPatron(opcion, idUsuario);

			LOG.debug("M: InitTramite, existe patron; patronUsuario="
					+ patronUsuario);

			// Si la clase xsd es más reciente que el patron del usuario, se regenera el patron.
			if (compareFecha(PREFIJO_CLASES_TRAMITES + opcion, patronUsuario) == 1) {
				// Verificamos si se encuentra bloqueado y lo bloqueo para
				// borrarlo
				if (!cms.getLock(patronUsuario).isNullLock()) {
					// Borramos el patron bloqueado
					cms.deleteResource(patronUsuario, 0);
				} else {
					// Si estaba desbloqueado lo bloqueo y lo borro
					cms.lockResource(patronUsuario);
					cms.deleteResource(patronUsuario, 0);
				}

				// Creamos el nuevo patrón a partir de la clase correspondiente. Esto hace que si la clase ha sido
				// modificada la nueva instancia del patrón también lo esté y contenga la nueva información reflejada por la clase.
				xmlcontent.actionCreateResourceEditor(xsdTram);

				if (xmlcontent.isResourceCreated() == false) {
					changeToOnline(online);
					throw new Exception(
							"No es posible crear el patron del tramite especificado");
				}

				patronUsuario = getPatron(opcion, idUsuario);
			} else {
				if (!cms.getLock(patronUsuario).isNullLock()) {
					cms.unlockResource(patronUsuario);
				}
			}
		} else {
			LOG.debug("M: InitTramite, NO existe patron, creándolo..; xsdTramite="
					+ xsdTram);

			// Generamos el patron a partir del xsd
			xmlcontent.actionCreateResourceEditor(xsdTram);

			if (xmlcontent.isResourceCreated() == false) {
				changeToOnline(online);
				throw new Exception(
						"No es posible crear el patron del tramite especificado");
			}

			// publicación, dejándolo desbloqueado para que lo puedan utilizar
			// los usuarios
			patronUsuario = getPatron(opcion, idUsuario);

			// unlock y publicación del patrón
			cms.unlockResource(patronUsuario);
			cms.publishResource(patronUsuario);

			LOG.debug("M: InitTramite; patron creado=" + patronUsuario);
		}

		// Volvemos al proyecto original
		changeToOnline(online);

		return patronUsuario;
	}

	/**
	 * Comprueba que una ruta relativa no salga de la carpeta en la que se concatena.
	 */
	private static boolean isRutaDentroDeCarpeta(String ruta) {
		if (ruta == null) {
			return true;
		}
		String[] segmentos = ruta.replace('\\', '/').split("/");
		for (int i = 0; i < segmentos.length; i++) {
			if (segmentos[i].trim().equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Switches the shared request context to the project named "Offline" only when the current one
	 * is Online.
	 */
	public CmsProject changeToOffline() throws CmsException {
		CmsObject cmso = _jspActionElement.getCmsObject();

		// se obtiene en que proyecto estamos
		CmsProject currentProject = cmso.getRequestContext().currentProject();

		// Si estamos en online cambiamos a offline
		if (currentProject.isOnlineProject()) {
			CmsProject offlineProject = cmso.readProject("Offline");
			cmso.getRequestContext().setCurrentProject(offlineProject);
		}

		return currentProject;
	}

	/**
	 * Restores the given project only when it is the Online project; returns whether a switch
	 * happened.
	 */
	public boolean changeToOnline(CmsProject online) {
		/*
		 * Si el proyecto original era Online volvemos a él.
		 */
		boolean changed = false;

		if (online.isOnlineProject()) {
			_jspActionElement.getCmsObject().getRequestContext()
					.setCurrentProject(online);
			changed = true;
		}

		return changed;
	}

	public List getTramitesBorradorUsuarioOLD(String idUsuario)
			throws CmsException {
		if (cms.existsResource("/usuarios/" + idUsuario + "/tramites",
				CmsResourceFilter.ALL)) {
			return cms.readResources("/usuarios/" + idUsuario + "/tramites",
					CmsResourceFilter.ALL, false);
		} else {
			return new ArrayList();
		}
	}

	public List getTramitesBorradorUsuario(String idUsuario) throws CmsException {
		List lista = new ArrayList();
		List aux = new ArrayList();

		if (cms.existsResource("/usuarios/" + idUsuario + "/formularios",
				CmsResourceFilter.ALL)) {
			lista = cms.readResources("/usuarios/" + idUsuario + "/formularios",
					CmsResourceFilter.ALL, false);
		}

		if (cms.existsResource("/usuarios/" + idUsuario + "/tramites",
				CmsResourceFilter.ALL)) {
			aux = cms.readResources("/usuarios/" + idUsuario + "/tramites",
					CmsResourceFilter.ALL, false);
		}

		// Forms come first, then tramites; each folder is read without recursion and a missing
		// folder adds nothing.
		for (int i = 0; i < aux.size(); i++) {
			lista.add(lista.size(), aux.get(i));
		}

		return lista;
	}

	/**
	 * @param recurso
	 * @return
	 * @throws CmsException
	 */
	public String getNameTramite(CmsResource recurso) throws CmsException {
		String name = null;

		if (recurso != null) {
			name = cms.readPropertyObject(getRootPathMultisite(recurso.getRootPath()), "Title", false)
					.getValue();
		}

		return name;
	}

	/**
	 * @param fecha_long
	 * @return
	 * @throws Exception
	 */
	public String fFecha_DD_MM_YYYY(long fecha_long) throws Exception {
		// The pattern puts two spaces between the date and the time.
		SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy  HH:mm");

		try {
			return fecha.format(new Date(fecha_long));
		} catch (Exception e) {
			throw new Exception("Error procesando fecha");
		}
	}

	/**
	 * @param etiqueta
	 * @return
	 */
	public static String procesaEtiquetaEditor(String etiqueta) {
		// Keeps only the text after the last "ZZZ" and turns underscores into spaces, e.g.
		// "grupoZZZNombre_completo" gives "Nombre completo".
		if (etiqueta.lastIndexOf("ZZZ") != -1) {
			etiqueta = etiqueta.substring(etiqueta.lastIndexOf("ZZZ") + 3,
					etiqueta.length());
		}

		return etiqueta.replace('_', ' ');
	}

	/**
	 * Obtenemos los documentos necesarios del tramite. Asociados a la solicitud final del tramite.
	 * 
	 * @param tramite
	 * @param idUsuario
	 * @return
	 * @throws CmsException
	 */
	public List getDocSolicitudTramite(CmsResource tramite, String idUsuario)
			throws CmsException {
		List rutadoc = null;

		if (tramite != null) {
			rutadoc = cms.readResourcesWithProperty("/usuarios/" + idUsuario
					+ "/pdf", "AsociadoSolicitud", getRootPathMultisite(tramite.getRootPath()));
		}

		return rutadoc;
	}

	/**
	 * Rellenamos los datos especificos para la categoria de DataAltaExpediente para poder realizar la presentación
	 * electronica, incluidos los datos del interesado.
	 * 
	 * @param solicitud
	 *            CmsResource con el contenido del archivo Xml de la solicitud. Deserializacion de la solicitud
	 *            realizada en el XML.
	 * @param pdfSolicitud
	 *            CmsResource que contiene a la solicitud final que tenemos en PDF.
	 * @param info
	 *            objeto con información determinada necesaria para la firma
	 * @return
	 * @throws Exception
	 */
	public DataAltaExpediente getDatosExpediente(CmsResource solicitud,
			CmsResource pdfSolicitud, InfoCert info) throws Exception {
		DataAltaExpediente dataexp = null;

		// Returns null when the solicitud is null or not found; once it exists, a missing PDF or
		// missing certificate data raises an exception instead.
		if (solicitud != null
				&& cms.existsResource(getRootPathMultisite(solicitud.getRootPath()))) {
			dataexp = deserializaSolicitud(solicitud);

			if (cms.existsResource(getRootPathMultisite(pdfSolicitud.getRootPath()))) {
				// Rellenamos las propiedades especificas para el DataAltaExpediente

				// Ponemos el pdf que vamos a presentar; este documento pdf debe tener la firma ya incluida
				dataexp.setDOCficheroSolicitud(generaDTO_PdfSolicitud(pdfSolicitud));

				if (info != null) {
					Interesado interesado = new Interesado();
					interesado.setApellido1(info.getApellido1());
					interesado.setApellido2(info.getApellido2());
					interesado.setNombre(info.getNombre());
					interesado.setTipoDocumentoIdentificacion(info.getTipoDNI());
					interesado.setDocumentoIdentificacion(info.getNifOCif());
					interesado.setFechaNacimiento(Calendar.getInstance()); // OJO

					dataexp.setInteresado(interesado);
				} else {
					throw new Exception("No es posible acceder a los datos identificativos del usuario, por favor consulte a su Administrador.");
				}
			} else {
				throw new Exception("No se encuentra el documento de la solicitud, por favor consulte a su Administrador.");
			}
		}

		return dataexp;
	}

	/**
	 * Metodo que deserializa la solicitud de un tramite para poder colocar sus datos en el documento DataAltaExpediente
	 * de la presentación electronica
	 * 
	 * @param solicitud
	 * @return
	 * @throws CmsException
	 */
	public DataAltaExpediente deserializaSolicitud(CmsResource solicitud)
			throws CmsException {
		// All XML values are read in the "es" locale.
		String lang = "es"; // OJO revisar
		DataAltaExpediente dataexp = new DataAltaExpediente();
		CmsResourceExtendido resExt = new CmsResourceExtendido(cms, solicitud);

		dataexp.setIdMunicipio(resExt.getXmlValue("pmIdMunicipio", lang));
		dataexp.setIdProvincia(resExt.getXmlValue("pmIdProvincia", lang));
		dataexp.setIdProcedimiento(resExt.getXmlValue("pmIdProcedimiento", lang));
		dataexp.setCodigoAsunto(resExt.getXmlValue("pmCodigoAsuntoRegistro", lang));
		dataexp.setEntidad(resExt.getXmlValue("pmCodigoEntidad", lang));
		dataexp.setOficinaRegistro(resExt.getXmlValue("pmOficinaRegistro", lang));
		dataexp.setOrigen(resExt.getXmlValue("pmOrigen", lang));
		dataexp.setDestino(resExt.getXmlValue("pmDestino", lang));
		dataexp.setExtracto(resExt.getXmlValue("pmExtracto", lang));
		dataexp.setRazonInteres(resExt.getXmlValue("pmRazonInteres", lang));
		dataexp.setUsuario(resExt.getXmlValue("pmUsuario", lang));
		dataexp.setClave(resExt.getXmlValue("pmPss", lang));

		// Cada tramite debe tener un documento de la solicitud del cual obtener esta información
		CmsFile fil = CmsFile.upgrade(solicitud, this.cms);
		byte[] contenido = fil.getContents();
		// The whole XML of the solicitud is sent Base64 encoded, alongside the individual fields
		// above.
		dataexp.setContenidoSolicitud(Base64.encode(contenido));

		return dataexp;
	}

	/**
	 * Generamos un DTO Documento con el fichero pdf de la solicitud del Tramite
	 * 
	 * @throws Exception
	 */
	public Documento generaDTO_PdfSolicitud(CmsResource pdfsolicitud)
			throws Exception {
		Documento ficheropdfsolicitud = new Documento();

		// Obtenemos mime type del recurso
		CmsResourceManager res_manager = BriteTro.getResourceManager();
		// "text" is the fallback type for unknown extensions; parameters after the last ';' are
		// dropped, e.g. "text/html; charset=UTF-8" gives "text/html".
		String typemime = res_manager.getMimeType(pdfsolicitud.getName(), "text");
		if (typemime.lastIndexOf(';') != -1) {
			typemime = typemime.substring(0, typemime.lastIndexOf(';'));
		}

		getNameRecurso(pdfsolicitud);

		// Contents are set only for files; for a folder the document carries no content.
		if (pdfsolicitud.isFile()) {
			CmsFile fil = CmsFile.upgrade(pdfsolicitud, this.cms);
			byte[] contenido = fil.getContents();

			ficheropdfsolicitud.setContenido(contenido);
		}

		// Vemos si tiene la URL donde se tiene que validar
		InfoData data = new InfoData(getContentProperties(ROOT_PORTAL + "portal.properties"));
		String urlValidacion = data.getData("urlValidacionFirma");
		String nombreSolicitud = data.getData("NombreDocumentoAltaDeExpedientes");

		// Comprobamos la url Para validar la firma
		if (urlValidacion != null && urlValidacion.equals("") == false) {
			ficheropdfsolicitud.setUrlValidacion(urlValidacion);

			// Establecemos el nombre
			if (nombreSolicitud == null || nombreSolicitud.equals("")) {
				ficheropdfsolicitud.setNombre("Solicitud.pdf");
			} else {
				ficheropdfsolicitud.setNombre(nombreSolicitud);
			}

			// Colocamos el mime type
			ficheropdfsolicitud.setMime(typemime);

			// Colocamos el id de la firma
			ficheropdfsolicitud.setIdFirma(getFirmaRecurso(pdfsolicitud));
		} else {
			throw new Exception("No es posible obtener la url de validación de Firma Digital");
		}

		return ficheropdfsolicitud;
	}

	/**
	 * Pasamos el path del recurso
	 * 
	 * @param paramResource
	 * @return
	 * @throws CmsException
	 */
	public String getFirmaRecurso(String paramResource) throws CmsException {
		String firma = null;

		if (paramResource != null) {
			firma = cms.readPropertyObject(paramResource, "Firma", false).getValue();
		}

		return firma;
	}

	/**
	 * Pasamos el recurso
	 * 
	 * @param resource
	 * @return
	 * @throws CmsException
	 */
	public String getFirmaRecurso(CmsResource resource) throws CmsException {
		String firma = null;

		if (resource != null) {
			firma = cms.readPropertyObject(resource, "Firma", false).getValue();
		}

		return firma;
	}

	/**
	 * Verificamos si existe la carpeta de patron
	 * 
	 * @param idUsuario
	 * @return
	 */
	public boolean existFolderPatronUsuario(String idUsuario) {
		return cms.existsResource("/usuarios/" + idUsuario + "/tramites/patron",
				CmsResourceFilter.ALL.addRequireFolder());
	}

	/**
	 * Verificamos si existe el patron de la carpeta
	 * 
	 * @param idUsuario
	 * @return
	 */
	public boolean existPatronUsuario(String idUsuario) {
		if (cms.existsResource("/usuarios/" + idUsuario + "/tramites/patron",
				CmsResourceFilter.ALL.addRequireFolder())) {
			return cms.existsResource("/usuarios/" + idUsuario
					+ "/tramites/patron/patronTramite", CmsResourceFilter.ALL);
		} else {
			return false;
		}
	}

	/**
	 * Obtenemos la ruta donde se encuentra el patron.
	 * 
	 * @param idUsuario
	 * @return
	 * @throws Exception
	 */
	public String getPatronUsuario(String idUsuario) throws Exception {
		// The two exceptions tell apart a missing pattern folder from a missing pattern inside it.
		if (existFolderPatronUsuario(idUsuario)) {
			if (existPatronUsuario(idUsuario)) {
				return "/usuarios/" + idUsuario
						+ "/tramites/patron/patronTramite";
			} else {
				throw new Exception(
						"No existe el patron del tramite para el usuario: "
								+ idUsuario + " en su repositorio de usuario.");
			}
		} else {
			throw new Exception(
					"No existe la carpeta contenedora del patrón del trámite para el usuario: "
							+ idUsuario);
		}
	}

	/**
	 * Creamos el patron para el usuario
	 * 
	 * @param idUsuario
	 * @param rutaPatronOrigen
	 * @return
	 * @throws CmsIllegalArgumentException
	 * @throws CmsException
	 */
	public String createPatronUsuario(String idUsuario, String rutaPatronOrigen)
			throws CmsIllegalArgumentException, CmsException {
		// The copy goes to the fixed pattern path and is unlocked right after, so later edits are
		// not blocked by this lock.
		cms.copyResource(rutaPatronOrigen, "/usuarios/" + idUsuario
				+ "/tramites/patron/patronTramite", 1);

		unlockIfLocked("/usuarios/" + idUsuario + "/tramites/patron/patronTramite");

		return "/usuarios/" + idUsuario + "/tramites/patron/patronTramite";
	}

	/**
	 * Obtenemos el contenido de un fichero properties para los portales
	 */
	public String getContentProperties(String fichero_properties)
			throws CmsException {
		CmsResource resource = cms.readResource(fichero_properties);
		CmsFile file = CmsFile.upgrade(resource, cms);
		// The bytes are decoded with the platform default charset.
		return new String(file.getContents());
	}

	/**
	 * Si estamos en multisite quitamos el site root de la ruta.
	 */
	public String getRootPathMultisite(String paramResource) {
		String rootPath = paramResource;
		if (paramResource != null) {
			String siteRoot = cms.getRequestContext().getSiteRoot();

			if (siteRoot != null && paramResource.startsWith(siteRoot)) {
				rootPath = paramResource.substring(siteRoot.length());
			}
		}

		return rootPath;
	}

	/**
	 * Prefixes a slash if missing, then the site root, e.g. "plantillasTramites/x.xsd" becomes
	 * "/sites/default/plantillasTramites/x.xsd"; a path that already starts with the site root is
	 * returned exactly as passed in.
	 */
	public String addRootPathMultisite(String paramResource) {
		String resource = paramResource;
		if (paramResource != null) {
			// validando path
			if (!paramResource.startsWith("/")) {
				paramResource = "/".concat(paramResource);
			}

			String siteRoot = cms.getRequestContext().getSiteRoot();

			if (siteRoot != null && !paramResource.startsWith(siteRoot)) {
				resource = siteRoot.concat(paramResource);
			}
		}

		return resource;
	}

	public List getFoldersUsuarios(String site) {

		// The site root is cleared so that siteRoot + USUARIOS is read as an absolute root path,
		// then restored; a read error is printed and an empty list is returned.
		String siteRoot = cms.getRequestContext().getSiteRoot();
		cms.getRequestContext().setSiteRoot("");

		List Aux = new ArrayList();

		try {
			Aux = cms.readResources(siteRoot + USUARIOS,
					CmsResourceFilter.ONLY_VISIBLE.addRequireFolder(), false);
		} catch (CmsException e) {
			e.printStackTrace();
		}

		cms.getRequestContext().setSiteRoot(siteRoot);

		return Aux;
	}

	public CmsResource ExistFolderUsuario(List listaFolders, String idUsuario) {
		CmsResource output = null;

		if (listaFolders != null && listaFolders.size() > 0) {
			CmsResource folder;

			for (Iterator it = listaFolders.iterator(); it.hasNext();) {
				folder = (CmsResource) it.next();

				if (folder.getName().equals(idUsuario)) {
					output = folder;

					break;
				}
			}
		}

		return output;
	}

	public List ExtraerRecursosUsuario(String idUsuario, String site,
			CmsResourceFilter filter) throws CmsException {
		List resources = null;
		CmsResource fold = this.ExistFolderUsuario(getFoldersUsuarios(site), idUsuario);

		if (fold != null) {
			resources = cms.getResourcesInFolder(getRootPathMultisite(fold.getRootPath()), filter);
		}

		return resources;
	}

	public boolean ExistRecursoUsuario(String paramResource, String idUsuario,
			String site) throws CmsException {
		return cms.existsResource(paramResource);
	}

	public void unlockIfLocked(String paramResourceName) throws CmsException {
		// Converting to a site path first lets callers pass either root paths or site paths.
		paramResourceName = getRootPathMultisite(paramResourceName);

		CmsLock lock = this.cms.getLock(paramResourceName);

		if (!lock.isNullLock()) {
			cms.unlockResource(paramResourceName);
		}
	}

	/**
	 * The path is used as given, without the site root conversion unlockIfLocked does.
	 */
	public void lockIfUnlocked(String paramResourceName, int type_lock)
			throws CmsException {
		CmsLock lock = this.cms.getLock(paramResourceName);

		if (lock.isNullLock()) {
			cms.lockResource(paramResourceName, type_lock);
		}
	}

	/**
	 * Unlocks before publishing; always returns true when no exception is thrown.
	 */
	public boolean publishResource(String paramResourceName) throws Exception {
		/**
		 * Desbloqueado y publicado
		 */
		unlockIfLocked(paramResourceName);

		cms.publishResource(paramResourceName);

		return true;
	}

	public boolean publishResourceInFolder(String folder,
			CmsResourceFilter filter) throws Exception {
		boolean retorno = false;
		List list_resources = cms.getResourcesInFolder(folder, filter);

		// Returns true if at least one resource was published, false for an empty folder.
		for (Iterator it = list_resources.iterator(); it.hasNext();) {
			CmsResource resource = (CmsResource) it.next();

			if (resource != null) {
				/**
				 * Desbloqueado y publicado el recurso
				 */
				unlockIfLocked(resource.getRootPath());
				cms.publishResource(getRootPathMultisite(resource.getRootPath()));
				retorno = true;
			}
		}

		return retorno;
	}

	public boolean createFolderUsuario(String site, String idUsuario)
			throws Exception {
		/**
		 * Metodo que crea el folder para el usuario en la carpeta USUARIOS
		 */
		// Verificamos que no exista la carpeta
		if (ExistFolderUsuario(getFoldersUsuarios(site), idUsuario) == null) {
			CmsNewResourceFolder wpp = new CmsNewResourceFolder(
					this._jspActionElement);

			wpp.setParamResource(idUsuario); // nombre carpeta
			wpp.setParamCurrentFolder(ROOT_SITE + site + USUARIOS);
			wpp.actionCreateResource();

			if (!wpp.isResourceCreated()) {
				return false;
			}

			// Cambiamos el locked de la carpeta
			unlockIfLocked(wpp.getParamResource());

			/**
			 * El folder es publicado
			 */
			cms.publishResource(wpp.getParamResource());
		}

		return true;
	}

	public boolean deleteResourceUsuario(String paramResource, String idUsuario,
			String site) throws Exception {
		boolean res = false;

		if (ExistRecursoUsuario(paramResource, idUsuario, site)) {
			/**
			 * Lo bloqueamos y borramos .. despues publicamos
			 */
			lockIfUnlocked(paramResource, 1);

			/**
			 * Borramos
			 */
			cms.deleteResource(paramResource, 0);

			/**
			 * El recurso es publicado
			 */
			res = this.publishResource(paramResource);
		}

		return res;
	}

	/**
	 * Obtenemos la extension de un nombre de un recurso
	 * 
	 * @param nameRecurso
	 * @return
	 */
	public String getExtensionRecurso(String nameRecurso) {
		String extension = "";

		// The search runs on the whole path and the result keeps the dot, e.g. "/pdf/sol.pdf"
		// gives ".pdf"; no dot gives "".
		if (nameRecurso.lastIndexOf('.') != -1) {
			extension = nameRecurso.substring(nameRecurso.lastIndexOf('.'));
		}

		return extension;
	}

	/**
	 * Obtenemos el nombre de un recurso + Su extension
	 * 
	 * @param paramResource
	 * @return
	 * @throws CmsException
	 */
	public String getNameRecurso(String paramResource) throws CmsException {
		CmsResource resource = cms.readResource(paramResource);

		return getNameRecurso(resource);
	}

	/**
	 * Obtenemos el nombre de un recurso + Su extension
	 * 
	 * @param recurso
	 * @return
	 * @throws CmsException
	 */
	public String getNameRecurso(CmsResource recurso) throws CmsException {
		String name = null;

		if (recurso != null) {
			// The name is the Title property plus the extension of the path, e.g. Title
			// "Solicitud" and ".pdf" give "Solicitud.pdf".
			String extension = this.getExtensionRecurso(recurso.getRootPath());
			name = cms.readPropertyObject(getRootPathMultisite(recurso.getRootPath()), "Title", false)
					.getValue() + extension;
		}

		return name;
	}

	/**
	 * Devuelve el valor o el valor por defecto si es null
	 * 
	 * @return
	 */
	public String correctNullValue(String value, String valueDefault) {
		return (value != null ? value : valueDefault);
	}

	/**
	 * @param rutaRecurso
	 * @return
	 * @throws CmsException
	 */
	public CmsResource getRecurso(String rutaRecurso) throws CmsException {
		return cms.readResource(rutaRecurso);
	}

	/**
	 * Comparamos la fecha de dos recursos
	 * 
	 * @param rutarecurso1
	 * @param rutarecurso2
	 * @return
	 * @throws CmsException
	 */
	public int compareFecha(String rutarecurso1, String rutarecurso2)
			throws CmsException {
		CmsResource res1 = cms.readResource(rutarecurso1);
		CmsResource res2 = cms.readResource(rutarecurso2);

		// Returns 1 when the first resource was modified later, 2 when the second was, 0 when both
		// dates are equal.
		if (res1.getDateLastModified() < res2.getDateLastModified())
			return 2;
		else if (res1.getDateLastModified() > res2.getDateLastModified())
			return 1;
		else
			return 0;
	}

	/** Action element de la JSP */
	public CmsJspActionElement _jspActionElement = null;
}
