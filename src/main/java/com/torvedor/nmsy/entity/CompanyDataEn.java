/*
 * Holds one company's profile with every field kept as a string, including taxCode, firmSize, tel
 * and fax, so no numeric or format check happens here. Each getter returns exactly what its setter
 * last stored, or null before any set. The class has no logic tying fields together, so whoever
 * fills it must keep id, taxCode and certId consistent.
 */
package com.torvedor.nmsy.entity;

/**
 * 企业资料的实体类
 */
public class CompanyDataEn {
	private String id;
	private String userName;
	private String taxCode;
	private String userTitle;
	private String busAddress;
	private String trade;
	private String operScope;
	/**
	 * firmSize is text, not a number, so a caller must parse it before comparing company sizes.
	 */
	private String firmSize;
	private String tel;
	private String fax;
	private String proType;
	private String email;
	/**
	 * certId and key are stored as plain strings like every other field; nothing here transforms
	 * or masks them.
	 */
	private String certId;
	private String key;
	private String summary;

	public String getId() {
		return id;
	}
	public String getUserName() {
		return userName;
	}
	public String getTaxCode() {
		return taxCode;
	}
	public String getUserTitle() {
		return userTitle;
	}
	public String getBusAddress() {
		return busAddress;
	}
	public String getTrade() {
		return trade;
	}
	public String getOperScope() {
		return operScope;
	}
	public String getFirmSize() {
		return firmSize;
	}
	public String getTel() {
		return tel;
	}
	public String getFax() {
		return fax;
	}
	public String getProType() {
		return proType;
	}
	public String getEmail() {
		return email;
	}
	public String getCertId() {
		return certId;
	}
	public String getKey() {
		return key;
	}
	public String getSummary() {
		return summary;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}
	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}
	public void setBusAddress(String busAddress) {
		this.busAddress = busAddress;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public void setOperScope(String operScope) {
		this.operScope = operScope;
	}
	public void setFirmSize(String firmSize) {
		this.firmSize = firmSize;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public void setProType(String proType) {
		this.proType = proType;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
