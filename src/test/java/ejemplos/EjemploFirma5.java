package ejemplos;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import org.britetro.arrobafirma5.arrobaFirma5Cliente;
import org.britetro.firma.InfoCert;

/**
 * Ejemplo del cliente @Firma5 con los datos de src/test/resources: valida el certificado, firma el documento y valida
 * la firma XML. Argumento: el endpoint5 del servidor (el sustituto afirma5.ServidorAfirma5 lo escribe al arrancar).
 */
public class EjemploFirma5 {

	public static void main(String[] args) throws Exception {
		arrobaFirma5Cliente cliente = new arrobaFirma5Cliente("endpoint5=" + args[0] + "\nusuario5=tramites\npassword5=clave\n"
				+ "trustedstore5=almacen.jks\ntrustedstorepassword5=clave\ntimeout5=10000\nidAplicacion5=tramites\n"
				+ "proxy5=false\nproxyPort5=\nproxyHost5=\n");
		String certificado = base64("certificado.cer");

		Object validacion = cliente.ValidarCertificado(certificado);
		if (validacion instanceof InfoCert) {
			InfoCert info = (InfoCert) validacion;
			validacion = info.getNombreORazonSocial() + " (" + info.getNifOCif() + "), " + info.getCa() + ", hasta " + info.getFechacaducidad();
		}
		System.out.println("ValidarCertificado: " + validacion);
		System.out.println("FirmarDocumento: " + Arrays.toString(cliente.FirmarDocumento("documento.txt", base64("documento.txt"),
				base64("documento.p7s"), certificado)));
		System.out.println("validarFirma: " + cliente.validarFirma(base64("firma.xml"), "7c1e2f94-3b8a-4d5e-9a61-0f2b8c4d6e13"));
	}

	private static String base64(String fichero) throws Exception {
		return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("src/test/resources", fichero)));
	}
}
