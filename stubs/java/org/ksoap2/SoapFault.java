// Stand-in for ksoap2's SoapFault: a SOAP fault from the server, thrown as an IOException.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Node;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;
	/** The fault's detail element, or null when the fault has none. */
	public Node detail;

	@Override
	public String getMessage() {
		return faultstring;
	}
}
