package org.britetro.firma;

/**
 * Remote interface: every call may throw RemoteException.
 */
public interface ModuloAutenticacion extends java.rmi.Remote {
	
    /**
     * @param cert Certificado digital
     * @return Información del certificado en formato errorcode:datos_cert
     *
     * @throws RemoteException
     */  
    public String autenticarWS(String cert, String data) throws java.rmi.RemoteException;
}
