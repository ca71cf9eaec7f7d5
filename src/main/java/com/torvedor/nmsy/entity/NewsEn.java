/*
 * Holds one news item's id, title, name, remark, summary and full content, all strings stored and
 * returned unchanged. summary and content are separate fields, and nothing here derives one from
 * the other.
 */
package com.torvedor.nmsy.entity;

/**
 * 新闻资讯的实体类
 */
public class NewsEn {
	private String id;
	private String title;
	private String name;
	private String remark;
	private String content;
	private String summary;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getName() {
		return name;
	}
	public String getRemark() {
		return remark;
	}
	public String getContent() {
		return content;
	}
	public String getSummary() {
		return summary;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
