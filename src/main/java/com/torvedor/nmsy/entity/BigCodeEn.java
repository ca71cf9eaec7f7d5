/*
 * Holds one industry major category as a name and an int id that defaults to 0 until set.
 */
package com.torvedor.nmsy.entity;

/**
 * 行业大类的实体类
 */
public class BigCodeEn {
	private int id;
	private String name;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
