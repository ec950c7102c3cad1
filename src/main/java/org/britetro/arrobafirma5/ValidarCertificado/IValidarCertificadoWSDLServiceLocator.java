package org.britetro.arrobafirma5.ValidarCertificado;

/**
 * Localizador del servicio ValidarCertificado de @Firma5, en la forma que genera Axis 1.4.
 */
public class IValidarCertificadoWSDLServiceLocator extends org.apache.axis.client.Service {

	private String IValidarCertificadoWSDLPort_address = null;

	public IValidarCertificadoWSDL getIValidarCertificadoWSDLPort(java.net.URL portAddress) {
		return new IValidarCertificadoWSDLSoapBindingStub(portAddress, this);
	}

	public void setIValidarCertificadoWSDLPortEndpointAddress(String address) {
		IValidarCertificadoWSDLPort_address = address;
	}
}
