package org.britetro.firma;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Properties;

/** Esta clase sirve para obtener informaci&oacute;n del fichero Properties 
 */
public class InfoData implements Serializable{

	private Properties propiedades = null;


/** Constructor de la clase **/
	public InfoData(String fichero_datos){
		// If fichero_datos is null, the exception is only printed and propiedades stays empty, so
		// getData returns null for every key.
		try {
			propiedades = new Properties();
			// Cargamos las propiedades del fichero
			ByteArrayInputStream file = new ByteArrayInputStream(fichero_datos.getBytes());
			propiedades.load(file);
			file.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}


	public String getData(String key){
		// Returns null for a missing key.
		return (String)propiedades.get(key);
	}

}
