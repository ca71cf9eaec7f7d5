/*
 * Holds one home screen function item: an int id that defaults to 0, a name, a code, a status, an
 * isShowing value and the userId it belongs to. isShowing and status are flags kept as text, so
 * callers compare the exact strings they store.
 */
package com.torvedor.nmsy.entity;

/**
 * 首页功能项的实体类
 */
public class ItemEn {
	private int id;
	private String name;
	private String isShowing;
	private String status;
	private String code;
	private String userId;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getIsShowing() {
		return isShowing;
	}
	public String getStatus() {
		return status;
	}
	public String getCode() {
		return code;
	}
	public String getUserId() {
		return userId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIsShowing(String isShowing) {
		this.isShowing = isShowing;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
