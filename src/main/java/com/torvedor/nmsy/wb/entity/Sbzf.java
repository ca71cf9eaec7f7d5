/*
 * Holds one record of eleven String fields, amounts included, with plain accessors and no logic.
 */
package com.torvedor.nmsy.wb.entity;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Any field
 * change alters it and makes earlier serialized forms fail to load with InvalidClassException.
 */
public class Sbzf implements java.io.Serializable{
	/**
	 * djxh alone is public, so it can also be read or written without the accessors; the other ten
	 * fields are private.
	 */
	public String djxh;
	private String pzxh;
	private String sbfsDm;
	private String sbrq;
	private String sbuuid;
	private String skssqq;
	private String skssqz;
	/**
	 * ybtse is text, so it needs a null check and parsing before use as a number.
	 */
	private String ybtse;
	private String yzpzzlDm;
	private String yzpzzlMc;
	private String zsxmDm;
	
	public String getDjxh() {
		return djxh;
	}
	public String getPzxh() {
		return pzxh;
	}
	public String getSbfsDm() {
		return sbfsDm;
	}
	public String getSbrq() {
		return sbrq;
	}
	public String getSbuuid() {
		return sbuuid;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public String getYbtse() {
		return ybtse;
	}
	public String getYzpzzlDm() {
		return yzpzzlDm;
	}
	public String getYzpzzlMc() {
		return yzpzzlMc;
	}
	public String getZsxmDm() {
		return zsxmDm;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public void setPzxh(String pzxh) {
		this.pzxh = pzxh;
	}
	public void setSbfsDm(String sbfsDm) {
		this.sbfsDm = sbfsDm;
	}
	public void setSbrq(String sbrq) {
		this.sbrq = sbrq;
	}
	public void setSbuuid(String sbuuid) {
		this.sbuuid = sbuuid;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}
	public void setYzpzzlDm(String yzpzzlDm) {
		this.yzpzzlDm = yzpzzlDm;
	}
	public void setYzpzzlMc(String yzpzzlMc) {
		this.yzpzzlMc = yzpzzlMc;
	}
	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}

}
