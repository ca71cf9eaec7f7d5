// Stand-in for ksoap2-android's org.ksoap2.SoapFault (renamed package): a SOAP 1.1 <Fault> reply, thrown by getResponse()
package org.repackage.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultstring;

	@Override
	public String getMessage() {
		return faultstring;
	}
}
