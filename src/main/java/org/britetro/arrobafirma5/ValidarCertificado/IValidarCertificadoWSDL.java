package org.britetro.arrobafirma5.ValidarCertificado;

/**
 * Puerto del servicio ValidarCertificado de @Firma5.
 */
public interface IValidarCertificadoWSDL extends java.rmi.Remote {

	public String validaCertificado(String in0) throws java.rmi.RemoteException;
}
