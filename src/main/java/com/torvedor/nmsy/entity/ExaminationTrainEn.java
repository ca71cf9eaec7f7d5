/*
 * Holds one exam training question's id, name and typeid, all strings that are set and read back
 * unchanged.
 */
package com.torvedor.nmsy.entity;

/**
 * 考试培训题目的实体类
 */
public class ExaminationTrainEn {
	private String id;
	private String name;
	private String typeid;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
