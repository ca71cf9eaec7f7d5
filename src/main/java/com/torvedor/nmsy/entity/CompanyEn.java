/*
 * Holds one company in the company circle list, together with its latest post (infoID,
 * infoContent, infoDate, infoImage) and its follower counts. The counts (fansCount, attCount,
 * newsCount) and the isAttention and authFlag flags are all strings, so callers parse them before
 * arithmetic or tests. Setters store values unchanged.
 */
package com.torvedor.nmsy.entity;

/**
 * 企业圈企业的实体类
 */
public class CompanyEn {
	/**
	 * isAttention is a string flag; its meaning depends entirely on the values the caller stores.
	 */
	private String isAttention;
	private String summary;
	private String certId;
	private String certName;
	private String newsCount;
	private String authFlag;
	private String id;
	private String name;
	private String infoID;
	private String infoContent;
	private String infoDate;
	private String infoImage;
	/**
	 * fansCount and attCount keep the text received, so a value of "12" must be parsed to 12
	 * before it can be incremented.
	 */
	private String fansCount;
	private String attCount;

	public String getIsAttention() {
		return isAttention;
	}
	public String getSummary() {
		return summary;
	}
	public String getCertId() {
		return certId;
	}
	public String getAuthFlag() {
		return authFlag;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getInfoID() {
		return infoID;
	}
	public String getInfoContent() {
		return infoContent;
	}
	public String getInfoImage() {
		return infoImage;
	}
	public String getFansCount() {
		return fansCount;
	}
	public String getAttCount() {
		return attCount;
	}
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public void setCertName(String certName) {
		this.certName = certName;
	}
	public void setNewsCount(String newsCount) {
		this.newsCount = newsCount;
	}
	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setInfoID(String infoID) {
		this.infoID = infoID;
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
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public void setAttCount(String attCount) {
		this.attCount = attCount;
	}
}
