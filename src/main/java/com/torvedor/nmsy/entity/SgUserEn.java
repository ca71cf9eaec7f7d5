/*
 * Holds a tax staff user's account and profile: username, loginname, password, sid, myLayer,
 * myDept, gender, govment and officeecode. Every value is a plain string kept exactly as set.
 * getPassword returns the stored value unchanged, so whatever is put in comes back out as it was.
 */
package com.torvedor.nmsy.entity;

/**
 * 税务人员用户的实体类
 */
public class SgUserEn {
	private String username;
	private String loginname;
	private String password;
	private String myLayer;
	/**
	 * sid is stored as given; this class does not create or expire it, and fields start null with
	 * no setter checking its argument.
	 */
	private String sid;
	private String myDept;
	private String gender;
	private String govment;
	private String officeecode;

	public String getUsername() {
		return username;
	}
	public String getLoginname() {
		return loginname;
	}
	public String getPassword() {
		return password;
	}
	public String getMyLayer() {
		return myLayer;
	}
	public String getSid() {
		return sid;
	}
	public String getMyDept() {
		return myDept;
	}
	public String getGender() {
		return gender;
	}
	public String getGovment() {
		return govment;
	}
	public String getOfficeecode() {
		return officeecode;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setMyLayer(String myLayer) {
		this.myLayer = myLayer;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setMyDept(String myDept) {
		this.myDept = myDept;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setGovment(String govment) {
		this.govment = govment;
	}
	public void setOfficeecode(String officeecode) {
		this.officeecode = officeecode;
	}
}
