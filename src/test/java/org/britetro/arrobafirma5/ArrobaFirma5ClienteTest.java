/*
 * Calls each arrobaFirma5Cliente service against one ServidorAfirma5 that is started on a free
 * port for the whole class and stopped after it, sending Base64 files from src/test/resources.
 * Certificate results are compared field by field, through campos, against CAMPOS. The error cases
 * cover an expired certificate, a port where nothing listens, an unknown transaction id and a
 * document that does not match its signature. The last test checks InfoCert's parsing of its lines
 * without any server.
 */
package org.britetro.arrobafirma5;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.britetro.firma.InfoCert;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import afirma5.ServidorAfirma5;

/**
 * Cada servicio de arrobaFirma5Cliente contra el servidor @Firma5 sustituto, con los datos de src/test/resources.
 */
class ArrobaFirma5ClienteTest {

	/** Campos del certificado de pruebas: nif, nombre, apellidos, email, CA y fechas. */
	private static final String CAMPOS = "12345678Z|JUAN|PEREZ|GARCIA|juan.perez@ejemplo.es|AC Pruebas Tramites|01/01/2020|01/01/2070";

	private static ServidorAfirma5 servidor;

	@BeforeAll
	static void arrancaServidor() throws IOException {
		// Port 0 lets the system choose a free port; getEndpoint then gives the address to call.
		servidor = new ServidorAfirma5(0);
	}

	@AfterAll
	static void paraServidor() {
		servidor.parar();
	}

	/** El cliente construido desde el texto de propiedades, como lo construye quien lo llama. */
	private static arrobaFirma5Cliente cliente(String endpoint) {
		// The client is configured from newline-separated properties; with proxy5=false the proxy
		// port and host are left empty.
		return new arrobaFirma5Cliente("endpoint5=" + endpoint + "\nusuario5=tramites\npassword5=clave\n"
				+ "trustedstore5=almacen.jks\ntrustedstorepassword5=clave\ntimeout5=10000\nidAplicacion5=tramites\n"
				+ "proxy5=false\nproxyPort5=\nproxyHost5=\n");
	}

	static String base64(String fichero) throws IOException {
		return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("src/test/resources", fichero)));
	}

	/**
	 * The order must match CAMPOS: nif, nombre, apellido1, apellido2, email, CA, creation date and
	 * expiry date.
	 */
	private static String campos(InfoCert info) {
		return String.join("|", info.getNif(), info.getNombre(), info.getApellido1(), info.getApellido2(), info.getEmail(),
				info.getCa(), info.getFechacreacion(), info.getFechacaducidad());
	}

	@Test
	void validarCertificado() throws Exception {
		// ValidarCertificado returns Object: an InfoCert for a valid certificate and a message
		// String for an expired one.
		assertEquals(CAMPOS, campos((InfoCert) cliente(servidor.getEndpoint()).ValidarCertificado(base64("certificado.cer"))));
		assertEquals("Certificado caducado", cliente(servidor.getEndpoint()).ValidarCertificado(base64("caducado.cer")));

		// Opening a socket on port 0 and closing it leaves a port that nothing listens on, so the
		// client cannot connect; it reports this as a message instead of throwing.
		ServerSocket libre = new ServerSocket(0);
		libre.close();
		assertEquals("Error en el mensaje de respuesta de @Firma5",
				cliente("http://127.0.0.1:" + libre.getLocalPort()).ValidarCertificado(base64("certificado.cer")));
	}

	@Test
	void obtenerInfoCertificado() throws Exception {
		arrobaFirma5Cliente cliente = cliente(servidor.getEndpoint());
		InfoCert info = new InfoCert();
		// ObtenerInfoCertificado returns the raw answer, and ObtenerInfoCertificadoPST fills the
		// InfoCert that is passed in.
		cliente.ObtenerInfoCertificadoPST(cliente.ObtenerInfoCertificado(base64("certificado.cer")), info);
		assertEquals(CAMPOS, campos(info));
	}

	@Test
	void validarFirma() throws Exception {
		arrobaFirma5Cliente cliente = cliente(servidor.getEndpoint());
		// The transaction id picks the stored signature; the result is the certificate data as
		// XML, and an id that is not known gives null.
		String certificado = cliente.validarFirma(base64("firma.xml"), "7c1e2f94-3b8a-4d5e-9a61-0f2b8c4d6e13");
		assertTrue(certificado.startsWith("<InfoCertificado>"), certificado);
		assertTrue(certificado.contains("<idCampo>NIFResponsable</idCampo><valorCampo>12345678Z</valorCampo>"), certificado);
		assertNull(cliente.validarFirma(base64("firma.xml"), "00000000-0000-0000-0000-000000000000"));
	}

	@Test
	void firmarDocumento() throws Exception {
		arrobaFirma5Cliente cliente = cliente(servidor.getEndpoint());
		// Element 0 is "true" or "false" as text; element 1 holds a value on success and the coded
		// error message on failure.
		String[] resultado = cliente.FirmarDocumento("docs/documento.txt", base64("documento.txt"), base64("documento.p7s"),
				base64("certificado.cer"));
		assertEquals("true", resultado[0]);
		assertNotNull(resultado[1]);

		String otroDocumento = Base64.getEncoder().encodeToString("Otro documento".getBytes("UTF-8"));
		// The same .p7s signature with different content fails, so the signature check covers the
		// document bytes.
		assertArrayEquals(new String[] { "false", "E01: Firma no valida" },
				cliente.FirmarDocumento("docs/otro.txt", otroDocumento, base64("documento.p7s"), base64("certificado.cer")));
	}

	@Test
	void infoCertDesdeLineas() {
		InfoCert persona = new InfoCert(new String[] { "0:Correcto", "NIF:12345678Z", "NOMBRE:JUAN", "APELLIDO1:PEREZ",
				"APELLIDO2:null", "CA:null", "FECHACREACION:01/01/2020 10:30:00" });
		assertEquals(0, persona.getError());
		// Only the first colon separates key and value, so a time such as 10:30:00 stays whole.
		assertEquals("01/01/2020 10:30:00", persona.getFechacreacion());
		// For APELLIDO2 the literal "null" becomes an empty string, while CA keeps "null" as text;
		// the mapping depends on the field.
		assertEquals("", persona.getApellido2());
		assertEquals("null", persona.getCa());
		// The name is nombre, apellido1 and apellido2 joined with spaces, so an empty apellido2
		// leaves a trailing space.
		assertEquals("JUAN PEREZ ", persona.getNombreORazonSocial());
		assertEquals("12345678Z", persona.getNifOCif());
		assertEquals("NIF", persona.getTipoDNI());

		// With an empty NIF, the entity name and its CIF are used, and the document type becomes
		// CIF.
		InfoCert entidad = new InfoCert(new String[] { "3:Entidad", "NIF:", "NOMBREENTIDAD:Ayuntamiento", "CIFENTIDAD:P4109100A" });
		assertEquals(3, entidad.getError());
		assertEquals("Ayuntamiento", entidad.getNombreORazonSocial());
		assertEquals("P4109100A", entidad.getNifOCif());
		assertEquals("CIF", entidad.getTipoDNI());

		// A first line without a numeric code gives error -1, and the following lines are not
		// read, so the NIF stays null.
		InfoCert erronea = new InfoCert(new String[] { "Correcto", "NIF:12345678Z" });
		assertEquals(-1, erronea.getError());
		assertNull(erronea.getNif());
	}
}
