package org.britetro.firma;

public class UtilExpedientes {

/* Método que corrige el valor de una variable en caso de que sea nulo */
	public String correctNullValue(String value, String valueDefault){
		// Only null is replaced. An empty string is returned unchanged.
		if (value != null)
			return value;
		else
			return valueDefault;
	}
	
}
