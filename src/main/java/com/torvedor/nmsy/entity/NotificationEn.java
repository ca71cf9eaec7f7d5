/*
 * Holds one notification's id, name and date; the date is plain text, not a parsed date value.
 */
package com.torvedor.nmsy.entity;

/**
 * 通知的实体类
 */
public class NotificationEn {
	private String id;
	private String name;
	private String date;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDate() {
		return date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
