/*
 * Holds one frequently used phone entry, a display name and its number, both kept as text so
 * leading zeros in the number survive.
 */
package com.torvedor.nmsy.entity;

/**
 * 常用电话的实体类
 */
public class DailNumberEn {
	private String name;
	private String number;

	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumber(String number) {
		this.number = number;
	}
}
