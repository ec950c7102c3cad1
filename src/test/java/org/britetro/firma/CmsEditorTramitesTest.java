/*
 * Tests each CmsEditorTramites operation the way the JSP pages call it, against the BriteTro
 * repository, which is cleared before each test so that tests do not see each other's resources.
 * Each test gets a new editor over mock page objects with opcion=altaExpediente.xsd and uses the
 * editor's own CmsObject to seed content and properties and to switch projects. Content is written
 * in the Offline project, and aOnline switches the request context to check what was published.
 * The tests cover pattern creation, saving drafts, building expediente data and its error order,
 * user folders, publishing and locks, and the path and name helpers.
 */
package org.britetro.firma;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.List;

import org.britetro.PresentacionTelematica.DataAltaExpediente;
import org.britetro.PresentacionTelematica.Documento;
import org.britetro.PresentacionTelematica.Interesado;
import org.britetro.file.CmsObject;
import org.britetro.file.CmsProperty;
import org.britetro.file.CmsResource;
import org.britetro.file.CmsResourceFilter;
import org.britetro.main.BriteTro;
import org.britetro.workplace.editors.CmsXmlContentEditor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Cada trabajo de CmsEditorTramites como lo llaman las JSP, sobre el host CMS sustituto.
 */
class CmsEditorTramitesTest {

	/**
	 * It has two Solicitud nodes with the "en" node first, so a lookup that ignored the language
	 * would pick municipio 0 instead of 41091. Each pm element maps to one DataAltaExpediente
	 * field.
	 */
	private static final String SOLICITUD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Solicitudes>"
			+ "<Solicitud language=\"en\"><pmIdMunicipio>0</pmIdMunicipio></Solicitud><Solicitud language=\"es\">"
			+ "<pmIdMunicipio>41091</pmIdMunicipio><pmIdProvincia>41</pmIdProvincia><pmIdProcedimiento>P1</pmIdProcedimiento>"
			+ "<pmCodigoAsuntoRegistro>A1</pmCodigoAsuntoRegistro><pmCodigoEntidad>E1</pmCodigoEntidad>"
			+ "<pmOficinaRegistro>O1</pmOficinaRegistro><pmOrigen>Origen</pmOrigen><pmDestino>Destino</pmDestino>"
			+ "<pmExtracto>Alta</pmExtracto><pmRazonInteres>Interes</pmRazonInteres><pmUsuario>usuario</pmUsuario>"
			+ "<pmPss>clave</pmPss></Solicitud></Solicitudes>";

	/**
	 * The pattern path InitTramite returns for user u1 and template altaExpediente.xsd.
	 */
	private static final String PATRON = "/usuarios/u1/xmlpatron/altaExpediente.xsd";

	private MockHttpServletRequest peticion;
	private CmsEditorTramites editor;
	private CmsObject cms;

	@BeforeEach
	void preparaPagina() {
		// The repository is reached through the class, not the editor, so it lives across tests
		// until it is cleared here.
		BriteTro.getRepositorio().clear();
		peticion = new MockHttpServletRequest();
		peticion.setParameter("opcion", "altaExpediente.xsd");
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		editor = new CmsEditorTramites(new MockPageContext(new MockServletContext(), peticion, respuesta), peticion, respuesta);
		// The editor's own CmsObject is used, so seeded data and editor calls share one project
		// setting.
		cms = editor._jspActionElement.getCmsObject();
	}

	/** Contenido que pone el administrador del host (null para una carpeta); requiere el proyecto Offline. */
	private void escribe(String ruta, String contenido) throws Exception {
		cms.escribirRecurso(ruta, contenido != null ? contenido.getBytes("UTF-8") : null);
	}

	private void titulo(String ruta, String titulo) throws Exception {
		cms.writePropertyObject(ruta, new CmsProperty("Title", titulo, null, false));
	}

	private void aOnline() throws Exception {
		// This switches only the request context; changeToOffline switches it back.
		cms.getRequestContext().setCurrentProject(cms.readProject("Online"));
	}

	@Test
	void initTramite() throws Exception {
		// The template is written Offline, then the context moves to Online, so the test also
		// shows which project InitTramite leaves behind.
		editor.changeToOffline();
		escribe("/plantillasTramites/altaExpediente.xsd", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/>");
		aOnline();

		assertEquals(PATRON, editor.InitTramite("u1"));
		// After the call the context is still Online, and the pattern exists with no lock left on
		// it.
		assertTrue(cms.getRequestContext().currentProject().isOnlineProject());
		assertTrue(cms.existsResource(PATRON));
		assertTrue(cms.getLock(PATRON).isNullLock());

		long creado = cms.readResource(PATRON).getDateLastModified();
		editor.changeToOffline();
		// The 5 ms pause makes the second copy's modification time later than the first, so the
		// check below can see that the pattern was replaced.
		Thread.sleep(5);
		escribe("/plantillasTramites/altaExpediente.xsd", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/>");
		assertEquals(PATRON, editor.InitTramite("u1"));
		assertTrue(cms.readResource(PATRON).getDateLastModified() > creado);

		// A name with ".." segments and spaces is rejected, and the message quotes it exactly.
		peticion.setParameter("opcion", "a/ .. /../usuarios/u2/otro.xsd");
		try {
			editor.InitTramite("u1");
			fail();
		} catch (Exception e) {
			assertEquals("El tramite especificado no es valido: a/ .. /../usuarios/u2/otro.xsd", e.getMessage());
		}

		// A safe name with no template behind it gives a different error from a bad path.
		peticion.setParameter("opcion", "noExiste.xsd");
		try {
			editor.InitTramite("u1");
			fail();
		} catch (Exception e) {
			assertEquals("No es posible crear el patron del tramite especificado", e.getMessage());
		}
	}

	@Test
	void saveTramiteEditor() throws Exception {
		editor.changeToOffline();
		escribe("/plantillasTramites/altaExpediente.xsd", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/>");
		editor.InitTramite("u1");
		escribe(PATRON, SOLICITUD);
		CmsXmlContentEditor wp = new CmsXmlContentEditor(editor._jspActionElement);
		wp.setParamResource(PATRON);

		// Saving copies the pattern to one draft under /usuarios/u1/tramites, whose name starts
		// with the pattern's file name, and unlocks the pattern.
		assertTrue(editor.SaveTramiteEditor("u1", wp, "Alta de expediente"));
		assertTrue(cms.getLock(PATRON).isNullLock());
		List tramites = cms.readResources("/usuarios/u1/tramites", CmsResourceFilter.ALL, false);
		assertEquals(1, tramites.size());
		// getRootPathMultisite removes the /sites/default prefix, giving a path usable with cms
		// calls.
		String tramite = editor.getRootPathMultisite(((CmsResource) tramites.get(0)).getRootPath());
		assertTrue(tramite.startsWith("/usuarios/u1/tramites/altaExpediente.xsd"), tramite);
		aOnline();
		// The title is read in Online, so the save also published the draft.
		assertEquals("Alta de expediente", cms.readPropertyObject(tramite, "Title", false).getValue());

		editor.changeToOffline();
		wp.setParamResource(tramite);
		// Saving an existing draft returns true but keeps its first title; "Otro titulo" is not
		// applied.
		assertTrue(editor.SaveTramiteEditor("u1", wp, "Otro titulo"));
		assertEquals("Alta de expediente", cms.readPropertyObject(tramite, "Title", false).getValue());

		// An unclosed root element makes the save fail: it returns false, leaves the pattern
		// locked and creates no second draft.
		escribe(PATRON, "<Solicitudes>");
		wp.setParamResource(PATRON);
		assertFalse(editor.SaveTramiteEditor("u1", wp, "Incompleto"));
		assertFalse(cms.getLock(PATRON).isNullLock());
		assertEquals(1, cms.readResources("/usuarios/u1/tramites", CmsResourceFilter.ALL, false).size());
	}

	@Test
	void tramitesBorrador() throws Exception {
		editor.changeToOffline();
		escribe("/usuarios/u1/tramites/t1", SOLICITUD);
		titulo("/usuarios/u1/tramites/t1", "Tramite");
		escribe("/usuarios/u1/formularios/f1", SOLICITUD);
		titulo("/usuarios/u1/formularios/f1", "Formulario");

		// Drafts come from both the formularios and tramites folders, with formularios listed
		// first.
		List borradores = editor.getTramitesBorradorUsuario("u1");
		assertEquals(2, borradores.size());
		assertEquals("Formulario", editor.getNameTramite((CmsResource) borradores.get(0)));
		assertEquals("Tramite", editor.getNameTramite((CmsResource) borradores.get(1)));
	}

	@Test
	void datosExpediente() throws Exception {
		// Both portal keys are set, so the document name comes from
		// NombreDocumentoAltaDeExpedientes.
		CmsResource solicitud = preparaSolicitud("urlValidacionFirma=https://sede.ejemplo.es/valida\nNombreDocumentoAltaDeExpedientes=Alta.pdf\n");
		List documentos = editor.getDocSolicitudTramite(solicitud, "u1");
		// Only the PDF whose AsociadoSolicitud points at t1 is returned.
		assertEquals(1, documentos.size());
		CmsResource pdf = (CmsResource) documentos.get(0);
		InfoCert info = new InfoCert(new String[] { "0:Correcto", "NIF:12345678Z", "NOMBRE:JUAN", "APELLIDO1:PEREZ", "APELLIDO2:GARCIA" });

		DataAltaExpediente datos = editor.getDatosExpediente(solicitud, pdf, info);
		// All values come from the "es" node; pmCodigoAsuntoRegistro, pmCodigoEntidad and pmPss
		// fill codigoAsunto, entidad and clave.
		assertEquals("41091|41|P1|A1|E1|O1|Origen|Destino|Alta|Interes|usuario|clave", String.join("|", datos.getIdMunicipio(),
				datos.getIdProvincia(), datos.getIdProcedimiento(), datos.getCodigoAsunto(), datos.getEntidad(),
				datos.getOficinaRegistro(), datos.getOrigen(), datos.getDestino(), datos.getExtracto(), datos.getRazonInteres(),
				datos.getUsuario(), datos.getClave()));
		// The request content is the whole file, declaration included, encoded so that the MIME
		// decoder reads it back.
		assertEquals(SOLICITUD, new String(Base64.getMimeDecoder().decode(datos.getContenidoSolicitud()), "UTF-8"));
		Documento documento = datos.getDOCficheroSolicitud();
		// The MIME type follows the .pdf extension, the URL and name come from portal.properties,
		// and idFirma comes from the PDF's Firma property.
		assertEquals("application/pdf|https://sede.ejemplo.es/valida|Alta.pdf|firma-1", String.join("|", documento.getMime(),
				documento.getUrlValidacion(), documento.getNombre(), documento.getIdFirma()));
		assertArrayEquals("%PDF-1.4 solicitud".getBytes("UTF-8"), documento.getContenido());
		Interesado interesado = datos.getInteresado();
		assertEquals("JUAN|PEREZ|GARCIA|NIF|12345678Z", String.join("|", interesado.getNombre(), interesado.getApellido1(),
				interesado.getApellido2(), interesado.getTipoDocumentoIdentificacion(), interesado.getDocumentoIdentificacion()));

		// Without NombreDocumentoAltaDeExpedientes, the document name falls back to Solicitud.pdf.
		escribe("/portal/portal.properties", "urlValidacionFirma=https://sede.ejemplo.es/valida\n");
		assertEquals("Solicitud.pdf", editor.getDatosExpediente(solicitud, pdf, info).getDOCficheroSolicitud().getNombre());
	}

	@Test
	void datosExpedienteSinDatos() throws Exception {
		// This portal.properties has no urlValidacionFirma, which is the cause of the first
		// expected error.
		CmsResource solicitud = preparaSolicitud("NombreDocumentoAltaDeExpedientes=Alta.pdf\n");
		CmsResource pdf = cms.readResource("/usuarios/u1/pdf/solicitud.pdf");
		InfoCert info = new InfoCert(new String[] { "0:Correcto", "NIF:12345678Z" });
		String[] esperados = { "No es posible obtener la url de validación de Firma Digital",
				"No es posible acceder a los datos identificativos del usuario, por favor consulte a su Administrador.",
				"No se encuentra el documento de la solicitud, por favor consulte a su Administrador." };

		// Each pass fixes the earlier cause and adds the next: pass 0 lacks the URL, pass 1 adds
		// the URL but sets info to null, and pass 2 also deletes the PDF. Because info is still
		// null in pass 2, a missing PDF is reported before missing user data.
		for (int i = 0; i < esperados.length; i++) {
			if (i == 1) {
				escribe("/portal/portal.properties", "urlValidacionFirma=https://sede.ejemplo.es/valida\n");
				info = null;
			} else if (i == 2) {
				cms.deleteResource("/usuarios/u1/pdf/solicitud.pdf", 0);
			}
			try {
				editor.getDatosExpediente(solicitud, pdf, info);
				fail(esperados[i]);
			} catch (Exception e) {
				assertEquals(esperados[i], e.getMessage());
			}
		}

		// With the request itself deleted, the result is null rather than an exception, even
		// though the PDF and user data are also missing.
		cms.deleteResource("/usuarios/u1/tramites/t1", 0);
		assertNull(editor.getDatosExpediente(solicitud, pdf, info));
	}

	/** Solicitud t1 con su PDF firmado y el portal.properties dado, en el proyecto Offline. */
	private CmsResource preparaSolicitud(String propiedadesPortal) throws Exception {
		editor.changeToOffline();
		escribe("/usuarios/u1/tramites/t1", SOLICITUD);
		escribe("/usuarios/u1/pdf/solicitud.pdf", "%PDF-1.4 solicitud");
		// AsociadoSolicitud is what getDocSolicitudTramite matches to tie the PDF to t1.
		cms.writePropertyObject("/usuarios/u1/pdf/solicitud.pdf", new CmsProperty("AsociadoSolicitud", "/usuarios/u1/tramites/t1", null, false));
		cms.writePropertyObject("/usuarios/u1/pdf/solicitud.pdf", new CmsProperty("Firma", "firma-1", null, false));
		// The portal text varies per test, so each test chooses which properties exist.
		escribe("/portal/portal.properties", propiedadesPortal);
		return cms.readResource("/usuarios/u1/tramites/t1");
	}

	@Test
	void carpetasUsuario() throws Exception {
		editor.changeToOffline();
		// With site "default", the folder is created at /sites/default/usuarios/u1 and left
		// unlocked.
		assertTrue(editor.createFolderUsuario("default", "u1"));
		List carpetas = editor.getFoldersUsuarios("default");
		assertEquals("/sites/default/usuarios/u1", editor.ExistFolderUsuario(carpetas, "u1").getRootPath());
		// An absent user gives null, not an exception.
		assertNull(editor.ExistFolderUsuario(carpetas, "u2"));
		assertTrue(cms.getLock("/usuarios/u1").isNullLock());

		escribe("/usuarios/u1/datos.xml", "<datos/>");
		// The listing holds just the one file written into the user's folder.
		List recursos = editor.ExtraerRecursosUsuario("u1", "default", CmsResourceFilter.ALL);
		assertEquals(1, recursos.size());
		assertEquals("datos.xml", ((CmsResource) recursos.get(0)).getName());

		assertTrue(editor.deleteResourceUsuario("/usuarios/u1/datos.xml", "u1", "default"));
		assertFalse(cms.existsResource("/usuarios/u1/datos.xml"));
		// Deleting a resource that no longer exists returns false.
		assertFalse(editor.deleteResourceUsuario("/usuarios/u1/datos.xml", "u1", "default"));
	}

	@Test
	void patronUsuario() throws Exception {
		editor.changeToOffline();
		String[] esperados = { "No existe la carpeta contenedora del patrón del trámite para el usuario: u1",
				"No existe el patron del tramite para el usuario: u1 en su repositorio de usuario." };
		// Two failing passes: first with no folder, then with the folder but no pattern.
		for (int i = 0; i < esperados.length; i++) {
			try {
				editor.getPatronUsuario("u1");
				fail(esperados[i]);
			} catch (Exception e) {
				assertEquals(esperados[i], e.getMessage());
			}
			// Null contents create the pattern folder, which changes the error expected on the
			// next pass.
			escribe("/usuarios/u1/tramites/patron", null);
		}

		escribe("/plantillas/patron.xml", SOLICITUD);
		// The template is copied to the fixed name patronTramite inside the user's pattern folder.
		String patron = editor.createPatronUsuario("u1", "/plantillas/patron.xml");
		assertEquals("/usuarios/u1/tramites/patron/patronTramite", patron);
		assertEquals(patron, editor.getPatronUsuario("u1"));
		assertTrue(cms.getLock(patron).isNullLock());
	}

	@Test
	void publicacionYBloqueos() throws Exception {
		editor.changeToOffline();
		escribe("/usuarios/u1/pdf/a.pdf", "a");
		escribe("/usuarios/u1/pdf/b.pdf", "b");
		escribe("/usuarios/u1/vacia", null);
		// A folder with files publishes and returns true; an empty folder returns false.
		assertTrue(editor.publishResourceInFolder("/usuarios/u1/pdf", CmsResourceFilter.ALL));
		assertFalse(editor.publishResourceInFolder("/usuarios/u1/vacia", CmsResourceFilter.ALL));
		assertTrue(cms.getLock("/usuarios/u1/pdf/b.pdf").isNullLock());
		aOnline();
		assertTrue(cms.existsResource("/usuarios/u1/pdf/a.pdf") && cms.existsResource("/usuarios/u1/pdf/b.pdf"));

		editor.changeToOffline();
		// Locking takes a site-relative path, and unlocking accepts the full root path with the
		// /sites/default prefix.
		editor.lockIfUnlocked("/usuarios/u1/pdf/a.pdf", 1);
		assertFalse(cms.getLock("/usuarios/u1/pdf/a.pdf").isNullLock());
		editor.unlockIfLocked("/sites/default/usuarios/u1/pdf/a.pdf");
		assertTrue(cms.getLock("/usuarios/u1/pdf/a.pdf").isNullLock());
	}

	@Test
	void reglasDeRutasYNombres() throws Exception {
		// A path already in the user's tramites folder is kept; any other path becomes its file
		// name followed by digits in that folder.
		assertEquals("/usuarios/u1/tramites/t1", editor.createRutaTramiteToSave("u1", "/usuarios/u1/tramites/t1"));
		assertTrue(editor.createRutaTramiteToSave("u1", "/plantillas/alta.xml").matches("/usuarios/u1/tramites/alta\\.xml\\d+"));
		// Only a file directly under /usuarios/xmlpatron loses its folder and .xsd; other paths
		// come back unchanged.
		assertEquals("patfactu", editor.getNameXSD("/usuarios/xmlpatron/patfactu.xsd"));
		assertEquals("/otra/patfactu.xsd", editor.getNameXSD("/otra/patfactu.xsd"));
		// Folders are dropped whichever separator is used, and spaces and parentheses turn into
		// underscores: "mi fichero (1).xml" becomes "mi_fichero_1_.xml".
		assertEquals("mi_fichero_1_.xml", editor.computeName("C:\\docs\\mi fichero (1).xml"));
		// A relative path gets the /sites/default/ prefix; a path that already has it is returned
		// unchanged.
		assertEquals("/sites/default/plantillasTramites/x.xsd", editor.addRootPathMultisite("plantillasTramites/x.xsd"));
		assertEquals("/sites/default/x.xsd", editor.addRootPathMultisite("/sites/default/x.xsd"));
		assertEquals("/usuarios/u1", editor.getRootPathMultisite("/sites/default/usuarios/u1"));
		// The extension keeps its dot, and a name without one gives an empty string.
		assertEquals(".pdf", editor.getExtensionRecurso("/pdf/sol.pdf"));
		assertEquals("", editor.getExtensionRecurso("/pdf/sol"));
		// The text after ZZZ is kept, and its underscores become spaces.
		assertEquals("Nombre completo", CmsEditorTramites.procesaEtiquetaEditor("grupoZZZNombre_completo"));
		// GregorianCalendar months start at 0, so 11 is December; the output has two spaces
		// between the date and the time.
		assertEquals("16/12/2026  09:05", editor.fFecha_DD_MM_YYYY(new GregorianCalendar(2026, 11, 16, 9, 5).getTimeInMillis()));

		editor.changeToOffline();
		escribe("/usuarios/u1/pdf/a.pdf", "a");
		titulo("/usuarios/u1/pdf/a.pdf", "Solicitud");
		// The name is the Title property plus the file's own extension.
		assertEquals("Solicitud.pdf", editor.getNameRecurso("/usuarios/u1/pdf/a.pdf"));
		// The pause gives b.pdf a later modification time than a.pdf.
		Thread.sleep(5);
		escribe("/usuarios/u1/pdf/b.pdf", "b");
		// compareFecha returns 2 when the second resource is newer, 1 when the first is newer and
		// 0 when the times are equal.
		assertEquals(2, editor.compareFecha("/usuarios/u1/pdf/a.pdf", "/usuarios/u1/pdf/b.pdf"));
		assertEquals(1, editor.compareFecha("/usuarios/u1/pdf/b.pdf", "/usuarios/u1/pdf/a.pdf"));
		assertEquals(0, editor.compareFecha("/usuarios/u1/pdf/a.pdf", "/usuarios/u1/pdf/a.pdf"));
	}
}
