/*
 * Holds one published item: id, title, summary, content, state, creation date, imageFlag, discuss
 * and read counts, and an array of image ids. All the single values are strings, so callers must
 * parse the counts before any arithmetic.
 */
package com.torvedor.nmsy.entity;

/**
 * 发布信息的实体类
 */
public class PublishEn {
	private String id;
	private String title;
	private String summary;
	private String createData;
	private String imageFlag;
	private String discussCount;
	private String readCount;
	private String state;
	private String content;
	/**
	 * getImgIds and setImgIds pass the array reference itself, so a change made through one holder
	 * shows through the other.
	 */
	private String[] imgIds;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getSummary() {
		return summary;
	}
	public String getCreateData() {
		return createData;
	}
	public String getImageFlag() {
		return imageFlag;
	}
	public String getDiscussCount() {
		return discussCount;
	}
	public String getReadCount() {
		return readCount;
	}
	public String getState() {
		return state;
	}
	public String getContent() {
		return content;
	}
	public String[] getImgIds() {
		return imgIds;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setCreateData(String createData) {
		this.createData = createData;
	}
	public void setImageFlag(String imageFlag) {
		this.imageFlag = imageFlag;
	}
	public void setDiscussCount(String discussCount) {
		this.discussCount = discussCount;
	}
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setImgIds(String[] imgIds) {
		this.imgIds = imgIds;
	}
}
