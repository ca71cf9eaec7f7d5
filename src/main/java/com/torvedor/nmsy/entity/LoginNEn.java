/*
 * Holds the result of a tax staff login: the result string, the session sid, and the staff
 * member's contact and organisation details, such as mobile, telphone, email, deptname, jobname,
 * layer, govment and officercode. Everything is a plain string, stored exactly as set and returned
 * unchanged, or null before any set.
 */
package com.torvedor.nmsy.entity;

/**
 * 税务人员登录结果的实体类
 */
public class LoginNEn {
	private String userName;
	/**
	 * result is kept apart from the profile fields, and nothing here clears or fills them based on
	 * it, so callers check it before trusting the rest.
	 */
	private String result;
	/**
	 * sid is held exactly as given; this class neither creates nor expires it.
	 */
	private String sid;
	private String telphone;
	private String layer;
	private String mobile;
	private String gender;
	private String jobname;
	private String deptname;
	private String email;
	private String companyname;
	private String govment;
	private String officercode;

	public String getUserName() {
		return userName;
	}
	public String getResult() {
		return result;
	}
	public String getSid() {
		return sid;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getLayer() {
		return layer;
	}
	public String getMobile() {
		return mobile;
	}
	public String getGender() {
		return gender;
	}
	public String getJobname() {
		return jobname;
	}
	public String getDeptname() {
		return deptname;
	}
	public String getEmail() {
		return email;
	}
	public String getCompanyname() {
		return companyname;
	}
	public String getGovment() {
		return govment;
	}
	public String getOfficercode() {
		return officercode;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public void setLayer(String layer) {
		this.layer = layer;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setJobname(String jobname) {
		this.jobname = jobname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public void setGovment(String govment) {
		this.govment = govment;
	}
	public void setOfficercode(String officercode) {
		this.officercode = officercode;
	}
}
