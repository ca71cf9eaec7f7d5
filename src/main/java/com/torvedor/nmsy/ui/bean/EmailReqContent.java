/*
 * Holds one email string as ReqContent; the field is package-private.
 */
package com.torvedor.nmsy.ui.bean;

public class EmailReqContent implements ReqContent {
	String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
