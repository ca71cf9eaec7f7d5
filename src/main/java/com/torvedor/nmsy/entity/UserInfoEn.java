/*
 * Carries one user's profile as fifteen String properties, each exposed by a plain getter and
 * setter pair with no validation, defaulting or formatting. Values pass through exactly as set, so
 * null, empty or malformed entries such as a mobile or email are neither rejected nor normalised,
 * and the object shares no state with any other type.
 */
package com.torvedor.nmsy.entity;

/**
 * 用户信息的实体类
 */
public class UserInfoEn {
	/**
	 * Every field starts as null until its setter runs, and the setters may be called in any
	 * order.
	 */
	private String companyname;
	private String deptname;
	private String email;
	private String gender;
	/**
	 * govment and govmentname are separate properties; setting one leaves the other untouched, and
	 * nothing here links them.
	 */
	private String govment;
	private String govmentname;
	private String jobname;
	private String layer;
	private String mobile;
	private String name;
	private String officercode;
	private String sid;
	private String telphone;
	/**
	 * updatetype is stored as free text, as in UserDeptEn; no set of allowed values is enforced
	 * here.
	 */
	private String updatetype;
	private String usercode;
	
	public String getCompanyname(){
		return this.companyname;
	}
	
	public String getDeptname(){
		return this.deptname;
	}
	
	public String getEmail(){
		return this.email;
	}
	
	public String getGender(){
		return this.gender;
	}
	
	public String getGovment(){
		return this.govment;
	}
	
	public String getGovmentname(){
		return this.govmentname;
	}
	
	public String getJobname(){
		return this.jobname;
	}
	
	public String getLayer(){
		return this.layer;
	}
	
	public String getMobile(){
		return this.mobile;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getOfficercode(){
		return this.officercode;
	}
	
	public String getSid(){
		return this.sid;
	}
	
	public String getTelphone(){
		return this.telphone;
	}
	
	public String getUpdatetype(){
		return this.updatetype;
	}
	
	public String getUsercode(){
		return this.usercode;
	}
	
	public void setCompanyname(String companyname){
		this.companyname = companyname;
	}
	
	public void setDeptname(String deptname){
		this.deptname = deptname;
	}
	
	public void setEmail(String email){
		this.email = email;
	}
	
	public void setGender(String gender){
		this.gender = gender;
	}
	
	public void setGovment(String govment){
		this.govment = govment;
	}	
	
	public void setGovmentname(String govmentname){
		this.govmentname = govmentname;
	}
	
	public void setJobname(String jobname){
		this.jobname = jobname;
	}
	
	public void setLayer(String layer){
		this.layer = layer;
	}
	
	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public void setOfficercode(String officercode){
		this.officercode = officercode;
	}
	
	public void setSid(String sid){
		this.sid = sid;
	}
	
	public void setTelphone(String telphone){
		this.telphone = telphone;
	}
	
	public void setUpdatetype(String updatetype){
		this.updatetype = updatetype;
	}
	
	public void setUsercode(String usercode){
		this.usercode = usercode;
	}
}
