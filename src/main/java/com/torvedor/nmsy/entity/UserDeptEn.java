/*
 * Holds one department record as nine plain String properties, each read and written through a
 * matching getter and setter with no checks or conversion. Nothing here validates or derives
 * values, so a null or empty string set on any property comes back unchanged, and nothing links
 * parentid to any other record.
 */
package com.torvedor.nmsy.entity;

/**
 * 用户部门信息的实体类
 */
public class UserDeptEn {
	/**
	 * Both count fields are strings, not numbers, so any arithmetic on them needs parsing outside
	 * this class first.
	 */
	private String childcount;
	private String deptCount;
	private String govment;
	private String name;
	private String organlevel;
	private String parentid;
	private String taxmanageorganid;
	private String type;
	private String updatetype;
	public String getChildcount(){
		return this.childcount;
	}
	public String getDeptCount(){
		return this.deptCount;
	}
	public String getGovment(){
		return this.govment;
	}
	public String getName(){
		return this.name;
	}
	public String getOrganlevel(){
		return this.organlevel;
	}
	public String getParentid(){
		return this.parentid;
	}
	public String getTaxmanageorganid(){
		return this.taxmanageorganid;
	}
	public String getType(){
		return this.type;
	}
	public String getUpdatetype(){
		return this.updatetype;
	}
	public void setChildcount(String childcount){
		this.childcount = childcount;
	}
	public void setDeptCount(String deptCount){
		this.deptCount = deptCount;
	}
	public void setGovment(String govment){
		this.govment = govment;
	}
	public void setName(String name){
		this.name = name;
	}
	public void setOrganlevel(String organlevel){
		this.organlevel = organlevel;
	}
	public void setParentid(String parentid){
		this.parentid = parentid;
	}
	public void setTaxmanageorganid(String taxmanageorganid){
		this.taxmanageorganid = taxmanageorganid;
	}
	public void setType(String type){
		this.type = type;
	}
	public void setUpdatetype(String updatetype){
		this.updatetype = updatetype;
	}
	
}
