// Stand-in for ksoap2-android's org.ksoap2.transport.HttpsTransportSE (renamed package): the same call to https://host:port/file
package org.repackage.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {

	public HttpsTransportSE(String host, int port, String file, int timeout) {
		super("https://" + host + ":" + port + file, timeout);
	}
}
