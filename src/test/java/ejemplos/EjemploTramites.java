/*
 * Runs one tramite through CmsEditorTramites in the order the pages would. It switches to Offline,
 * seeds the users folder, the template and portal.properties, creates the user's folder and
 * pattern, writes a filled request into the pattern and saves it as a draft. It then lists the
 * drafts, attaches a signed PDF to the last one and prints the DataAltaExpediente built from it.
 * Each step uses a result of the one before: the path returned by InitTramite is the resource that
 * is saved, and the draft found in the list is the one the PDF is linked to.
 */
package ejemplos;

import java.util.List;

import org.britetro.PresentacionTelematica.DataAltaExpediente;
import org.britetro.file.CmsObject;
import org.britetro.file.CmsProperty;
import org.britetro.file.CmsResource;
import org.britetro.firma.CmsEditorTramites;
import org.britetro.firma.InfoCert;
import org.britetro.workplace.editors.CmsXmlContentEditor;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Ejemplo de CmsEditorTramites: hace la parte del host (peticion, pagina, plantilla del tramite y portal.properties en
 * el CMS sustituto) y llama a cada trabajo como lo harian las JSP.
 */
public class EjemploTramites {

	public static void main(String[] args) throws Exception {
		MockHttpServletRequest peticion = new MockHttpServletRequest();
		// This names the template file that InitTramite copies from /plantillasTramites into the
		// user's pattern folder.
		peticion.setParameter("opcion", "altaExpediente.xsd");
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		CmsEditorTramites editor = new CmsEditorTramites(new MockPageContext(new MockServletContext(), peticion, respuesta),
				peticion, respuesta);
		// The CmsObject is taken from the editor itself, so seeded content and the editor's calls
		// work on the same request context.
		CmsObject cms = editor._jspActionElement.getCmsObject();

		// The resource writes below need the Offline project.
		editor.changeToOffline();
		// Null contents create a folder rather than a file.
		cms.escribirRecurso("/usuarios", null);
		cms.escribirRecurso("/plantillasTramites/altaExpediente.xsd",
				"<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/>".getBytes("UTF-8"));
		// getDatosExpediente reads both keys: the signature validation URL and the name given to
		// the request document.
		cms.escribirRecurso("/portal/portal.properties",
				"urlValidacionFirma=https://sede.ejemplo.es/valida\nNombreDocumentoAltaDeExpedientes=AltaExpediente.pdf\n".getBytes("UTF-8"));

		System.out.println("createFolderUsuario: " + editor.createFolderUsuario("default", "u1"));
		// For user u1 and altaExpediente.xsd, CmsEditorTramitesTest expects this to return
		// /usuarios/u1/xmlpatron/altaExpediente.xsd.
		String patron = editor.InitTramite("u1");
		System.out.println("InitTramite: " + patron);

		// El formulario del editor escribe la solicitud rellena en el patron
		cms.escribirRecurso(patron, ("<Solicitudes><Solicitud language=\"es\"><pmIdMunicipio>41091</pmIdMunicipio>"
				+ "<pmIdProcedimiento>P1</pmIdProcedimiento><pmExtracto>Alta de expediente</pmExtracto></Solicitud></Solicitudes>")
				.getBytes("UTF-8"));
		// The workplace object points at the pattern; SaveTramiteEditor copies it into
		// /usuarios/u1/tramites under a generated name and gives it the title.
		CmsXmlContentEditor wp = new CmsXmlContentEditor(editor._jspActionElement);
		wp.setParamResource(patron);
		System.out.println("SaveTramiteEditor: " + editor.SaveTramiteEditor("u1", wp, "Alta de expediente"));

		// The loop keeps the last draft listed, so the lines below need at least one draft,
		// otherwise tramite stays null.
		CmsResource tramite = null;
		for (Object borrador : editor.getTramitesBorradorUsuario("u1")) {
			tramite = (CmsResource) borrador;
			System.out.println("Borrador: " + tramite.getRootPath() + " - " + editor.getNameTramite(tramite));
		}

		String pdf = "/usuarios/u1/pdf/solicitud.pdf";
		cms.escribirRecurso(pdf, "%PDF-1.4 solicitud firmada".getBytes("UTF-8"));
		// AsociadoSolicitud holds the draft's path without the site prefix; this property is what
		// links the PDF to its request.
		cms.writePropertyObject(pdf, new CmsProperty("AsociadoSolicitud", editor.getRootPathMultisite(tramite.getRootPath()), null, false));
		// The Firma value becomes the idFirma of the Documento in the expediente data.
		cms.writePropertyObject(pdf, new CmsProperty("Firma", "firma-0001", null, false));
		List documentos = editor.getDocSolicitudTramite(tramite, "u1");
		CmsResource pdfSolicitud = (CmsResource) documentos.get(0);
		System.out.println("getDocSolicitudTramite: " + pdfSolicitud.getRootPath());

		// InfoCert lines are "code:text" first, then "KEY:value"; code 0 with NIF and names gives
		// a person with an NIF document.
		InfoCert info = new InfoCert(new String[] { "0:Correcto", "NIF:12345678Z", "NOMBRE:JUAN", "APELLIDO1:PEREZ", "APELLIDO2:GARCIA" });
		// The request fields come from the Solicitud node whose language is "es".
		DataAltaExpediente datos = editor.getDatosExpediente(tramite, pdfSolicitud, info);
		System.out.println("getDatosExpediente: municipio " + datos.getIdMunicipio() + ", procedimiento " + datos.getIdProcedimiento()
				+ ", extracto " + datos.getExtracto() + ", documento " + datos.getDOCficheroSolicitud().getNombre() + " ("
				+ datos.getDOCficheroSolicitud().getMime() + "), interesado " + datos.getInteresado().getNombre() + " "
				+ datos.getInteresado().getApellido1() + " (" + datos.getInteresado().getDocumentoIdentificacion() + ")");
	}
}
