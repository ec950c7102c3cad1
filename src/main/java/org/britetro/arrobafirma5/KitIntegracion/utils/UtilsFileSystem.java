package org.britetro.arrobafirma5.KitIntegracion.utils;

/**
 * Utilidades sobre rutas de ficheros; '/' y '\' separan carpetas.
 */
public class UtilsFileSystem {

	/**
	 * Nombre del fichero sin carpetas ni extension. Ejemplo: docs/informe.pdf -> informe
	 */
	public static String getNameFromFilePath(String ruta) {
		String nombre = getFileName(ruta);
		return nombre.lastIndexOf('.') != -1 ? nombre.substring(0, nombre.lastIndexOf('.')) : nombre;
	}

	/**
	 * Extension del fichero sin el punto, o "" si no tiene. Ejemplo: docs/informe.pdf -> pdf
	 */
	public static String getExtensionFromFilePath(String ruta) {
		String nombre = getFileName(ruta);
		return nombre.lastIndexOf('.') != -1 ? nombre.substring(nombre.lastIndexOf('.') + 1) : "";
	}

	/** Nombre del fichero con su extension, sin carpetas. */
	private static String getFileName(String ruta) {
		return ruta.substring(Math.max(ruta.lastIndexOf('/'), ruta.lastIndexOf('\\')) + 1);
	}
}
