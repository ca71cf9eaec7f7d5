/*
 * Holds one industry minor category: a name plus an int id and an int bigcodeID, both of which
 * default to 0 until set.
 */
package com.torvedor.nmsy.entity;

/**
 * 行业小类的实体类
 */
public class SmallCodeEn {
	private int id;
	private String name;
	private int bigcodeID;

	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setBigcodeID(int bigcodeID) {
		this.bigcodeID = bigcodeID;
	}
}
