/*
 * Carries a compression outcome: a success flag that starts false, messages each appended with a
 * CRLF, and the archive bytes.
 */
package com.torvedor.nmsy.utils.encoding;

public class ZipResult {
	private boolean success = false;
	private StringBuffer message = new StringBuffer("");
	private byte[] data;

	public void addMessage(String value) {
		message.append(value + "\r\n");
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setData(byte[] value) {
		this.data = value;
	}

	public byte[] getData() {
		return data;
	}
}
