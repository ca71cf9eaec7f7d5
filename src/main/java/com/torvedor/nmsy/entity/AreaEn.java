/*
 * Holds one area as an int id, a name and a father id kept as a string; each setter just
 * overwrites its field.
 */
package com.torvedor.nmsy.entity;

/**
 * 地区的实体类
 */
public class AreaEn {
	private int id;
	private String name;
	private String fatherID;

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
	public void setFatherID(String fatherID) {
		this.fatherID = fatherID;
	}
}
