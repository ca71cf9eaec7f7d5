/*
 * Carries seven String fields through plain getters and setters, with every field null until set
 * and nothing validated. Unlike JMSX_ITEM_INFO, SBB_INFO and the other classes alongside it, it
 * does not implement Serializable, so passing it through Java serialization throws
 * NotSerializableException.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

public class SBB_DETAILS {
	
	private String DJXH ;		//登记序号
	
	private String sdxmdm ;		//申报税种子信息序号
	
	/**
	 * skssqq and skssqz are independent strings; no ordering between the two bounds is enforced.
	 */
	private String skssqq ;		//税款所属期起
	
	private String skssqz ;		//税款所属期止
	
	private String slswjgDm ;	//受理税务机关代码	
	
	private String ywlxDm ;		//业务类型代码
	
	private String yzpzzlDm ;	//凭证种类代码
	
	public String getDJXH() {
		return DJXH;
	}
	public String getSdxmdm() {
		return sdxmdm;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public String getSlswjgDm() {
		return slswjgDm;
	}

	public String getYwlxDm() {
		return ywlxDm;
	}
	public String getYzpzzlDm() {
		return yzpzzlDm;
	}
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	public void setSdxmdm(String sdxmdm) {
		this.sdxmdm = sdxmdm;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public void setSlswjgDm(String slswjgDm) {
		this.slswjgDm = slswjgDm;
	}
	public void setYwlxDm(String ywlxDm) {
		this.ywlxDm = ywlxDm;
	}
	public void setYzpzzlDm(String yzpzzlDm) {
		this.yzpzzlDm = yzpzzlDm;
	}
		
}
