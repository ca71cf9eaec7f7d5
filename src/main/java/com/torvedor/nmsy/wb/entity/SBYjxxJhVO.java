/*
 * Holds one record of ten String fields and two boxed Double amounts, with plain accessors and no
 * logic; unlike SBSbxxkzJhVO, it is not Serializable.
 */
package com.torvedor.nmsy.wb.entity;

/**
 * Has only the implicit no-argument constructor, so every field starts null and is filled through
 * setters.
 */
public class SBYjxxJhVO {
	
    protected String djxh;
    protected String hyDm;
    protected String sjgsdq;
    /**
     * skssqq and skssqz are kept as raw strings, with no parsing and no ordering check between
     * them.
     */
    protected String skssqq;
    protected String skssqz;
    protected String sksxDm;
    protected String yjskuuid;
    /**
     * yjye and yjze are boxed, so both read null until set and must be null-checked before
     * unboxing into a double.
     */
    protected Double yjye;
    protected Double yjze;
    protected String zgswskfjDm;
    protected String zspmDm;
    protected String zsxmDm;

    
	public String getDjxh() {
		return djxh;
	}

	public String getHyDm() {
		return hyDm;
	}

	public String getSjgsdq() {
		return sjgsdq;
	}


	public String getSkssqq() {
		return skssqq;
	}


	public String getSkssqz() {
		return skssqz;
	}


	public String getSksxDm() {
		return sksxDm;
	}


	public String getYjskuuid() {
		return yjskuuid;
	}


	public Double getYjye() {
		return yjye;
	}


	public Double getYjze() {
		return yjze;
	}


	public String getZgswskfjDm() {
		return zgswskfjDm;
	}


	public String getZspmDm() {
		return zspmDm;
	}


	public String getZsxmDm() {
		return zsxmDm;
	}


	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}


	public void setHyDm(String hyDm) {
		this.hyDm = hyDm;
	}


	public void setSjgsdq(String sjgsdq) {
		this.sjgsdq = sjgsdq;
	}


	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}


	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}


	public void setSksxDm(String sksxDm) {
		this.sksxDm = sksxDm;
	}


	public void setYjskuuid(String yjskuuid) {
		this.yjskuuid = yjskuuid;
	}


	public void setYjye(Double yjye) {
		this.yjye = yjye;
	}


	public void setYjze(Double yjze) {
		this.yjze = yjze;
	}


	public void setZgswskfjDm(String zgswskfjDm) {
		this.zgswskfjDm = zgswskfjDm;
	}


	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}


	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}




}
