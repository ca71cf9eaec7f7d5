/*
 * Holds the result string and mask id of an enterprise passphrase check, both stored unchanged.
 */
package com.torvedor.nmsy.entity;

/**
 * 企业口令校验结果的实体类
 */
public class CompMaskEn {
	private String result;
	private String maskID;

	public String getResult() {
		return result;
	}
	public String getMaskID() {
		return maskID;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setMaskID(String maskID) {
		this.maskID = maskID;
	}
}
