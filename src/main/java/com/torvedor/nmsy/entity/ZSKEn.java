/*
 * Holds one knowledge-base entry as nine String properties, reached only through plain getters and
 * setters that pass references in and out with no checks.
 */
package com.torvedor.nmsy.entity;

/**
 * 知识库的实体类
 */
public class ZSKEn {
	/**
	 * Any property may be null or empty; nothing here requires title or any other field to be
	 * filled before use.
	 */
	private String title;
	private String zlbm;
	private String zlcljnr;
	private String zlhytypemc;
	private String zllrsj;
	/**
	 * zlnr and zlnrwb are independent fields; setting one does not update the other.
	 */
	private String zlnr;
	private String zlnrwb;
	private String zltypemc;
	private String zlzy;
	
	public String getTitle(){
		return this.title;
	}
	public String getZlbm(){
		return this.zlbm;
	}
	public String getZlcljnr(){
		return this.zlcljnr;
	}
	public String getZlhytypemc(){
		return this.zlhytypemc;
	}
	public String getZllrsj(){
		return this.zllrsj;
	}
	public String getZlnr(){
		return this.zlnr;
	}
	public String getZlnrwb(){
		return this.zlnrwb;
	}
	public String getZltypemc(){
		return this.zltypemc;
	}
	public String getZlzy(){
		return this.zlzy;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public void setZlbm(String zlbm){
		this.zlbm = zlbm;
	}
	public void setZlcljnr(String zlcljnr){
		this.zlcljnr = zlcljnr;
	}
	public void setZlhytypemc(String zlhytypemc){
		this.zlhytypemc = zlhytypemc;
	}
	public void setZllrsj(String zllrsj){
		this.zllrsj = zllrsj;
	}
	public void setZlnr(String zlnr){
		this.zlnr = zlnr;
	}
	public void setZlnrwb(String zlnrwb){
		this.zlnrwb = zlnrwb;
	}
	public void setZltypemc(String zltypemc){
		this.zltypemc = zltypemc;
	}
	public void setZlzy(String zlzy){
		this.zlzy = zlzy;
	}
}
