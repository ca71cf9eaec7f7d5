/*
 * Serializable record of thirteen public String fields. Each field also has a getter and a setter
 * that pass the value through with no checks or conversion. Because the fields are public, callers
 * can read or overwrite them directly without going through the accessors.
 */
package com.torvedor.nmsy.wb.entity;

import java.io.Serializable;

public class Sfxycx implements Serializable{

	/**
	 * Any field may be null when read, because none has an initializer and no constructor sets
	 * them.
	 */
	public String DJXH;
	public String JKZH;
	/**
	 * Kept as a String, so any date format is whatever the caller supplies; nothing here parses or
	 * validates it.
	 */
	public String SFXYYZTG_RQ;
	public String SFXYYZXX;
	public String SFXYZTMC;
	public String SFXYZT_DM;
	public String SJGSDQ;
	public String SWJGMC;
	/**
	 * Unlike its neighbours this field is lower-case, so its bean accessors are getSfxyh and
	 * setSfxyh, and name-based property mapping must use that spelling.
	 */
	public String sfxyh;
	public String YHHBMC;
	public String YHHB_DM;
	public String YHYYWDMC;
	public String YHYYWD_DM;
	
	public String getDJXH() {
		return DJXH;
	}
	
	public String getJKZH() {
		return JKZH;
	}
	
	public String getSFXYYZTG_RQ() {
		return SFXYYZTG_RQ;
	}
	
	public String getSFXYYZXX() {
		return SFXYYZXX;
	}
	
	public String getSFXYZTMC() {
		return SFXYZTMC;
	}
	
	public String getSFXYZT_DM() {
		return SFXYZT_DM;
	}
	
	public String getSJGSDQ() {
		return SJGSDQ;
	}
	
	public String getSWJGMC() {
		return SWJGMC;
	}
	
	public String getSfxyh() {
		return sfxyh;
	}
	
	public String getYHHBMC() {
		return YHHBMC;
	}
	
	public String getYHHB_DM() {
		return YHHB_DM;
	}
	
	public String getYHYYWDMC() {
		return YHYYWDMC;
	}
	
	public String getYHYYWD_DM() {
		return YHYYWD_DM;
	}
	
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	
	public void setJKZH(String jkzh) {
		JKZH = jkzh;
	}
	
	public void setSFXYYZTG_RQ(String sfxyyztgRq) {
		SFXYYZTG_RQ = sfxyyztgRq;
	}
	
	public void setSFXYYZXX(String sfxyyzxx) {
		SFXYYZXX = sfxyyzxx;
	}
	
	public void setSFXYZTMC(String sfxyztmc) {
		SFXYZTMC = sfxyztmc;
	}
	
	public void setSFXYZT_DM(String sfxyztDm) {
		SFXYZT_DM = sfxyztDm;
	}
	
	public void setSJGSDQ(String sjgsdq) {
		SJGSDQ = sjgsdq;
	}
	
	public void setSWJGMC(String swjgmc) {
		SWJGMC = swjgmc;
	}
	
	/**
	 * Needs this. because the parameter has the same name as the field; the other setters use
	 * different parameter names, so they need no qualifier.
	 */
	public void setSfxyh(String sfxyh) {
		this.sfxyh = sfxyh;
	}
	
	public void setYHHBMC(String yhhbmc) {
		YHHBMC = yhhbmc;
	}
	
	public void setYHHB_DM(String yhhbDm) {
		YHHB_DM = yhhbDm;
	}
	
	public void setYHYYWDMC(String yhyywdmc) {
		YHYYWDMC = yhyywdmc;
	}
	
	public void setYHYYWD_DM(String yhyywdDm) {
		YHYYWD_DM = yhyywdDm;
	}

}
