/*
 * Declared as ReqContent despite the Res in its name, this holds IME_CODE and version as plain
 * strings with accessors.
 */
package com.torvedor.nmsy.ui.bean;

public class GetNoticeTipResBean implements ReqContent {

	private String IME_CODE;
	private String version;

	public String getIME_CODE() {
		return IME_CODE;
	}

	public String getVersion() {
		return version;
	}

	public void setIME_CODE(String iME_CODE) {
		IME_CODE = iME_CODE;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
