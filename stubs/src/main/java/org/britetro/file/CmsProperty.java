/* Sustituto del host CMS: no es el CMS real, solo lo que el codigo del proyecto llama de el. */
package org.britetro.file;

/**
 * Propiedad de un recurso.
 */
public class CmsProperty {

	final String nombre;
	private String valorEstructura;
	private final String valorRecurso;

	public CmsProperty(String nombre, String valorEstructura, String valorRecurso, boolean crear) {
		this.nombre = nombre;
		this.valorEstructura = valorEstructura;
		this.valorRecurso = valorRecurso;
	}

	public String getValue() {
		return valorEstructura != null ? valorEstructura : valorRecurso;
	}

	public void setStructureValue(String valor) {
		this.valorEstructura = valor;
	}

	public boolean isNullProperty() {
		return getValue() == null;
	}
}
