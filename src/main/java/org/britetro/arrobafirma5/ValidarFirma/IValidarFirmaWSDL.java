package org.britetro.arrobafirma5.ValidarFirma;

/**
 * Puerto del servicio ValidarFirma de @Firma5.
 */
public interface IValidarFirmaWSDL extends java.rmi.Remote {

	public String validaFirma(String in0) throws java.rmi.RemoteException;
}
