/*
 * Holds one post in the company circle feed: the company id and name, a desc, the post's infoID,
 * content, date and image, and the flag and authFlag values kept as strings. Setters store values
 * unchanged with no checks, and each getter returns the value last set, or null.
 */
package com.torvedor.nmsy.entity;

/**
 * 企业圈动态的实体类
 */
public class MyGroupNewsEn {
	private String flag;
	private String infoID;
	private String companyId;
	private String name;
	private String desc;
	private String infoContent;
	/**
	 * infoDate is text, so sorting posts by it follows time order only if every value shares one
	 * fixed-width format.
	 */
	private String infoDate;
	private String infoImage;
	private String authFlag;
	private String imagePath;

	public String getFlag() {
		return flag;
	}
	public String getInfoID() {
		return infoID;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getName() {
		return name;
	}
	public String getDesc() {
		return desc;
	}
	public String getInfoContent() {
		return infoContent;
	}
	public String getInfoDate() {
		return infoDate;
	}
	public String getInfoImage() {
		return infoImage;
	}
	public String getAuthFlag() {
		return authFlag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setInfoID(String infoID) {
		this.infoID = infoID;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}
	public void setInfoDate(String infoDate) {
		this.infoDate = infoDate;
	}
	public void setInfoImage(String infoImage) {
		this.infoImage = infoImage;
	}
	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
