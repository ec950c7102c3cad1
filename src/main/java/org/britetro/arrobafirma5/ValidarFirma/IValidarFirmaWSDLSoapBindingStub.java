/*
 * Axis 1.4 SOAP client for the validaFirma operation behind IValidarFirmaWSDL, with the same shape
 * as the other @Firma5 stubs. The request XML is sent as the one string parameter in0, and the
 * answer string is returned unchanged. Endpoint, credentials and timeout come from the stub's
 * cached fields on every call.
 */
package org.britetro.arrobafirma5.ValidarFirma;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;

/**
 * Cliente SOAP del servicio ValidarFirma de @Firma5, en la forma que genera Axis 1.4.
 */
public class IValidarFirmaWSDLSoapBindingStub extends org.apache.axis.client.Stub implements IValidarFirmaWSDL {

	public IValidarFirmaWSDLSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
		// Without a service, a default Axis Service is created so that _createCall has one to use.
		super.service = service != null ? service : new org.apache.axis.client.Service();
		super.cachedEndpoint = endpointURL;
	}

	public String validaFirma(String in0) throws RemoteException {
		try {
			Call _call = _createCall();
			_call.setTargetEndpointAddress(cachedEndpoint);
			_call.setUsername(cachedUsername);
			_call.setPassword(cachedPassword);
			_call.setTimeout(cachedTimeout);
			// The operation QName has an empty namespace, so only the local name validaFirma
			// identifies the operation.
			_call.setOperationName(new QName("", "validaFirma"));
			_call.addParameter("in0", XMLType.XSD_STRING, ParameterMode.IN);
			_call.setReturnType(XMLType.XSD_STRING);
			return (String) _call.invoke(new Object[] { in0 });
		} catch (ServiceException e) {
			// A ServiceException thrown while creating the call is rethrown as an AxisFault, which
			// is a RemoteException.
			throw AxisFault.makeFault(e);
		}
	}
}
