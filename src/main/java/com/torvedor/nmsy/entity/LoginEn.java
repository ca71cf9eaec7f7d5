/*
 * Holds the result of a taxpayer login: the result string; the userId, taxCode, userName, nickName
 * and companyName of the signed-in user; and isCert and tmpdjxh. All values are strings stored
 * unchanged. Nothing here checks result before the other fields are read, so callers decide from
 * result whether the rest is meaningful.
 */
package com.torvedor.nmsy.entity;

/**
 * 纳税人登录结果的实体类
 */
public class LoginEn {
	private String userId;
	private String companyName;
	private String result;
	/**
	 * isCert is a flag kept as text, so callers test it by comparing strings.
	 */
	private String isCert;
	private String taxCode;
	private String userName;
	private String tmpdjxh;
	private String nickName;

	public String getUserId() {
		return userId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getResult() {
		return result;
	}
	public String getIsCert() {
		return isCert;
	}
	public String getTaxCode() {
		return taxCode;
	}
	public String getUserName() {
		return userName;
	}
	public String getTmpdjxh() {
		return tmpdjxh;
	}
	public String getNickName() {
		return nickName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setIsCert(String isCert) {
		this.isCert = isCert;
	}
	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setTmpdjxh(String tmpdjxh) {
		this.tmpdjxh = tmpdjxh;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
