/*
 * Holds version details as four String properties with plain getters and setters.
 */
package com.torvedor.nmsy.entity;

/**
 * 版本信息的实体类
 */
public class VersionEn {
	/**
	 * is_compulsory is a string, not a boolean, so any yes or no test on it is a string comparison
	 * made outside this class; it stays null if never set.
	 */
	private String is_compulsory;
	private String versionCode;
	private String versionInfo;
	private String versionName;
	
	public String getIs_compulsory() {
		return is_compulsory;
	}
	public String getVersionCode(){
		return this.versionCode;
	}
	public String getVersionInfo(){
		return this.versionInfo;
	}
	public String getVersionName(){
		return this.versionName;
	}
	public void setIs_compulsory(String is_compulsory) {
		this.is_compulsory = is_compulsory;
	}
	public void setVersionCode(String versionCode){
		this.versionCode = versionCode;
	}
	public void setVersionInfo(String versionInfo){
		this.versionInfo = versionInfo;
	}
	public void setVersionName(String versionName){
		this.versionName = versionName;
	}
}
