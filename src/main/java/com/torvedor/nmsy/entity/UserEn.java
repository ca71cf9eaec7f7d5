/*
 * Holds a user's name, password, type, userId and company name as plain strings, and
 * getUserPassword returns the stored value exactly as set. Fields start null, and setters do no
 * checks.
 */
package com.torvedor.nmsy.entity;

/**
 * 用户的实体类
 */
public class UserEn {
	private String userName;
	private String userPassword;
	private String type;
	private String userId;
	private String companyName;

	public String getUserName() {
		return userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public String getType() {
		return type;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
