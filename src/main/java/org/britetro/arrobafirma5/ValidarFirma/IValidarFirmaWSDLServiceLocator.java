package org.britetro.arrobafirma5.ValidarFirma;

/**
 * Localizador del servicio ValidarFirma de @Firma5, en la forma que genera Axis 1.4.
 */
public class IValidarFirmaWSDLServiceLocator extends org.apache.axis.client.Service {

	private String IValidarFirmaWSDLPort_address = null;

	public IValidarFirmaWSDL getIValidarFirmaWSDLPort(java.net.URL portAddress) {
		return new IValidarFirmaWSDLSoapBindingStub(portAddress, this);
	}

	public void setIValidarFirmaWSDLPortEndpointAddress(String address) {
		IValidarFirmaWSDLPort_address = address;
	}
}
