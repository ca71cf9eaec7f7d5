/*
 * Holds a passphrase's content and type as plain strings, stored exactly as given.
 */
package com.torvedor.nmsy.entity;

/**
 * 口令的实体类
 */
public class PassWordEn {
	private String content;
	private String type;

	public String getContent() {
		return content;
	}
	public String getType() {
		return type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setType(String type) {
		this.type = type;
	}
}
