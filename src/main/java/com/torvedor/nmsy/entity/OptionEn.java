/*
 * Holds one vote option's id, name, status and per, all strings, so a per value such as "25" must
 * be parsed before any arithmetic.
 */
package com.torvedor.nmsy.entity;

/**
 * 投票选项的实体类
 */
public class OptionEn {
	private String id;
	private String name;
	private String status;
	private String per;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getStatus() {
		return status;
	}
	public String getPer() {
		return per;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setPer(String per) {
		this.per = per;
	}
}
