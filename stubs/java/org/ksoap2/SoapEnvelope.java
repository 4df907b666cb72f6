/*
 * Its constructor ignores the version, unlike ksoap2's, which stores it.
 */
package org.ksoap2;

/**
 * Small replacement for the ksoap2 library (not served by any registry), holding only what the
 * app's WebServiceHelper uses: the SOAP 1.1 envelope namespaces.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public SoapEnvelope(int version) {
	}
}
