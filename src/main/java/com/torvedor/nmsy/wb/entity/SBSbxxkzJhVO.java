/*
 * Carries one record of codes, period strings and amounts, with a plain getter and setter per
 * field and no logic linking them, so no setter checks or recomputes any other field. Amount
 * fields mix primitive doubles, which read 0.0 until set, with boxed Doubles, which read null
 * until set. Two nested holders, ZszmGrid and ZspmGrid, each wrap a list that their getter creates
 * on first access, while the outer references to them stay null until set. The class is
 * Serializable, and toString prints most fields for logging.
 */
package com.torvedor.nmsy.wb.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class implements Serializable, every non-transient field must itself be serializable
 * when an instance is written out, including the two grids and the SsjmxzVO list contents;
 * otherwise writeObject throws NotSerializableException.
 */
public class SBSbxxkzJhVO implements Serializable{
	/**
	 * A fixed serialVersionUID keeps the stream id the same across recompiles, so adding or
	 * removing fields still lets older serialized forms load, with missing fields left at their
	 * defaults. Changing this value makes those forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive double amounts default to 0.0, so a value that was never set cannot be told apart
	 * from an explicit zero; for example, a new instance reports getSe() as 0.0, not null.
	 */
	protected double bqybtse;
    protected String djxh;
    protected String djzclxDm;
    protected String dwlsgxDm;
    protected double hdbl;
    protected double hdse;
    protected double hdynsjye;
    protected String hyDm;
    protected double hztykcjye;
    protected String jdxzDm;
    protected String jkqx;
    protected String jkqxDm;
    protected double jmse;
    protected double jsx;
    protected double jsyj;
    /**
     * Unlike the primitive amounts around it, this boxed Double stays null until set, and unboxing
     * it while unset throws NullPointerException, for example when assigning getKce() to a double.
     * The same holds for sskcs, sybz, yhsl, ysbse and yssdl.
     */
    protected Double kce;
    protected String kjdjxh;
    protected String nsqxDm;
    protected String  rdpzuuid;
    protected String rdzsuuid;
    protected String sbqx;
    protected String sbqxDm;
    protected double se;
    protected String sfsfzrd;
    protected String skssqq;
    protected String skssqz;
    protected String skssswjgDm;
    protected double sl;
    protected String ssglyDm;
    protected String ssjmxzDm;
    protected Double sskcs;
    protected String ssyhlxDm;
    protected String swjgDm;
    protected String sybh;
    protected Double sybz;
    protected double xshwqzd;
    protected double xssr;
    protected Double yhsl;
    protected double yjse;
    protected double yjse1;
    protected double yjze;
    protected double ynse;
    protected Double ysbse;
    protected double yslwqzd;
    protected Double yssdl;
    protected String zfsbz;
    protected String zgswskfjDm;
    protected double zhjzl;
    protected String zsdlfsDm;
    protected String zsfsDm;
    protected double zsl;
    protected String zspmDm;
    /**
     * Only the list inside a grid is created lazily; this reference itself is null until
     * setZspmGrid is called, so getZspmGrid().getZspmGridlb() throws NullPointerException on a
     * fresh instance.
     */
    protected ZspmGrid zspmGrid;
    protected String zspmMc;
    protected String zsxmDm;
    protected String zsxmMc;
    protected String zszmDm;
    protected ZszmGrid zszmGrid;
    
    /**
     * Starts as Boolean.FALSE rather than null, so unboxing getIsDel() in a condition works on a
     * fresh instance; it becomes null only if null is passed to setIsDel.
     */
    private Boolean isDel = false;

    /**
     * Has no initial value, so it is null until setIsEdit is called, and a test like if
     * (vo.getIsEdit()) throws NullPointerException on a fresh instance.
     */
    private Boolean isEdit;
    
    /**
     * Public and capitalised, so callers may read or replace it directly as well as through
     * getSsjmxzVOList and setSsjmxzVOList, which use the same field; it is null until assigned.
     */
    public List<SsjmxzVO> SsjmxzVOList;

	public double getBqybtse() {
		return bqybtse;
	}

	public String getDjxh() {
		return djxh;
	}

	public String getDjzclxDm() {
		return djzclxDm;
	}

	public String getDwlsgxDm() {
		return dwlsgxDm;
	}

	public double getHdbl() {
		return hdbl;
	}

	public double getHdse() {
		return hdse;
	}

	public double getHdynsjye() {
		return hdynsjye;
	}

	public String getHyDm() {
		return hyDm;
	}

	public double getHztykcjye() {
		return hztykcjye;
	}

	public Boolean getIsDel() {
		return isDel;
	}

	public Boolean getIsEdit() {
		return isEdit;
	}

	public String getJdxzDm() {
		return jdxzDm;
	}

	public String getJkqx() {
		return jkqx;
	}

	public String getJkqxDm() {
		return jkqxDm;
	}

	public double getJmse() {
		return jmse;
	}

	public double getJsx() {
		return jsx;
	}

	public double getJsyj() {
		return jsyj;
	}

	public Double getKce() {
		return kce;
	}

	public String getKjdjxh() {
		return kjdjxh;
	}

	public String getNsqxDm() {
		return nsqxDm;
	}

	public String getRdpzuuid() {
		return rdpzuuid;
	}

	public String getRdzsuuid() {
		return rdzsuuid;
	}

	public String getSbqx() {
		return sbqx;
	}

	public String getSbqxDm() {
		return sbqxDm;
	}

	public double getSe() {
		return se;
	}

	public String getSfsfzrd() {
		return sfsfzrd;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public String getSkssswjgDm() {
		return skssswjgDm;
	}

	public double getSl() {
		return sl;
	}

	public String getSsglyDm() {
		return ssglyDm;
	}

	public String getSsjmxzDm() {
		return ssjmxzDm;
	}

	public List<SsjmxzVO> getSsjmxzVOList() {
		return SsjmxzVOList;
	}

	public Double getSskcs() {
		return sskcs;
	}

	public String getSsyhlxDm() {
		return ssyhlxDm;
	}

	public String getSwjgDm() {
		return swjgDm;
	}

	public String getSybh() {
		return sybh;
	}

	public Double getSybz() {
		return sybz;
	}

	public double getXshwqzd() {
		return xshwqzd;
	}

	public double getXssr() {
		return xssr;
	}

	public Double getYhsl() {
		return yhsl;
	}

	public double getYjse() {
		return yjse;
	}

	public double getYjse1() {
		return yjse1;
	}

	public double getYjze() {
		return yjze;
	}

	public double getYnse() {
		return ynse;
	}

	public Double getYsbse() {
		return ysbse;
	}

	public double getYslwqzd() {
		return yslwqzd;
	}

	public Double getYssdl() {
		return yssdl;
	}

	public String getZfsbz() {
		return zfsbz;
	}

	public String getZgswskfjDm() {
		return zgswskfjDm;
	}

	public double getZhjzl() {
		return zhjzl;
	}

	public String getZsdlfsDm() {
		return zsdlfsDm;
	}

	public String getZsfsDm() {
		return zsfsDm;
	}

	public double getZsl() {
		return zsl;
	}

	public String getZspmDm() {
		return zspmDm;
	}

	public ZspmGrid getZspmGrid() {
		return zspmGrid;
	}

	public String getZspmMc() {
		return zspmMc;
	}

	public String getZsxmDm() {
		return zsxmDm;
	}

	public String getZsxmMc() {
		return zsxmMc;
	}

	public String getZszmDm() {
		return zszmDm;
	}

	public ZszmGrid getZszmGrid() {
		return zszmGrid;
	}

	public void setBqybtse(double bqybtse) {
		this.bqybtse = bqybtse;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public void setDjzclxDm(String djzclxDm) {
		this.djzclxDm = djzclxDm;
	}

	public void setDwlsgxDm(String dwlsgxDm) {
		this.dwlsgxDm = dwlsgxDm;
	}

	public void setHdbl(double hdbl) {
		this.hdbl = hdbl;
	}

	public void setHdse(double hdse) {
		this.hdse = hdse;
	}

	public void setHdynsjye(double hdynsjye) {
		this.hdynsjye = hdynsjye;
	}

	public void setHyDm(String hyDm) {
		this.hyDm = hyDm;
	}

	public void setHztykcjye(double hztykcjye) {
		this.hztykcjye = hztykcjye;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setJdxzDm(String jdxzDm) {
		this.jdxzDm = jdxzDm;
	}

	public void setJkqx(String jkqx) {
		this.jkqx = jkqx;
	}

	public void setJkqxDm(String jkqxDm) {
		this.jkqxDm = jkqxDm;
	}

	public void setJmse(double jmse) {
		this.jmse = jmse;
	}

	public void setJsx(double jsx) {
		this.jsx = jsx;
	}

	public void setJsyj(double jsyj) {
		this.jsyj = jsyj;
	}

	public void setKce(Double kce) {
		this.kce = kce;
	}

	public void setKjdjxh(String kjdjxh) {
		this.kjdjxh = kjdjxh;
	}

	public void setNsqxDm(String nsqxDm) {
		this.nsqxDm = nsqxDm;
	}

	public void setRdpzuuid(String rdpzuuid) {
		this.rdpzuuid = rdpzuuid;
	}

	public void setRdzsuuid(String rdzsuuid) {
		this.rdzsuuid = rdzsuuid;
	}

	public void setSbqx(String sbqx) {
		this.sbqx = sbqx;
	}

	public void setSbqxDm(String sbqxDm) {
		this.sbqxDm = sbqxDm;
	}

	public void setSe(double se) {
		this.se = se;
	}

	public void setSfsfzrd(String sfsfzrd) {
		this.sfsfzrd = sfsfzrd;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public void setSkssswjgDm(String skssswjgDm) {
		this.skssswjgDm = skssswjgDm;
	}

	public void setSl(double sl) {
		this.sl = sl;
	}

	public void setSsglyDm(String ssglyDm) {
		this.ssglyDm = ssglyDm;
	}

	public void setSsjmxzDm(String ssjmxzDm) {
		this.ssjmxzDm = ssjmxzDm;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through this
	 * object. No this. is needed because the parameter name differs from the field only in case.
	 */
	public void setSsjmxzVOList(List<SsjmxzVO> ssjmxzVOList) {
		SsjmxzVOList = ssjmxzVOList;
	}

	public void setSskcs(Double sskcs) {
		this.sskcs = sskcs;
	}

	public void setSsyhlxDm(String ssyhlxDm) {
		this.ssyhlxDm = ssyhlxDm;
	}

	public void setSwjgDm(String swjgDm) {
		this.swjgDm = swjgDm;
	}

	public void setSybh(String sybh) {
		this.sybh = sybh;
	}

	public void setSybz(Double sybz) {
		this.sybz = sybz;
	}

	public void setXshwqzd(double xshwqzd) {
		this.xshwqzd = xshwqzd;
	}

	public void setXssr(double xssr) {
		this.xssr = xssr;
	}

	public void setYhsl(Double yhsl) {
		this.yhsl = yhsl;
	}

	public void setYjse(double yjse) {
		this.yjse = yjse;
	}

	public void setYjse1(double yjse1) {
		this.yjse1 = yjse1;
	}

	public void setYjze(double yjze) {
		this.yjze = yjze;
	}

	public void setYnse(double ynse) {
		this.ynse = ynse;
	}

	public void setYsbse(Double ysbse) {
		this.ysbse = ysbse;
	}

	public void setYslwqzd(double yslwqzd) {
		this.yslwqzd = yslwqzd;
	}

	public void setYssdl(Double yssdl) {
		this.yssdl = yssdl;
	}

	public void setZfsbz(String zfsbz) {
		this.zfsbz = zfsbz;
	}

	public void setZgswskfjDm(String zgswskfjDm) {
		this.zgswskfjDm = zgswskfjDm;
	}

	public void setZhjzl(double zhjzl) {
		this.zhjzl = zhjzl;
	}

	public void setZsdlfsDm(String zsdlfsDm) {
		this.zsdlfsDm = zsdlfsDm;
	}

	public void setZsfsDm(String zsfsDm) {
		this.zsfsDm = zsfsDm;
	}

	public void setZsl(double zsl) {
		this.zsl = zsl;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	public void setZspmGrid(ZspmGrid zspmGrid) {
		this.zspmGrid = zspmGrid;
	}

	public void setZspmMc(String zspmMc) {
		this.zspmMc = zspmMc;
	}

	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}

	public void setZsxmMc(String zsxmMc) {
		this.zsxmMc = zsxmMc;
	}

	public void setZszmDm(String zszmDm) {
		this.zszmDm = zszmDm;
	}

	public void setZszmGrid(ZszmGrid zszmGrid) {
		this.zszmGrid = zszmGrid;
	}

	@Override
	public String toString() {
		// Builds the text by string concatenation: null references print as null, doubles print in
		// Java form such as 0.0, and the two grids print through Object.toString as class name and
		// hash, since they define no toString. bqybtse, jsx, ssjmxzDm, zspmMc, zsxmMc, isDel,
		// isEdit and SsjmxzVOList are not included.
		return "SBSbxxkzJhVO [skssqq=" + skssqq + ", skssqz=" + skssqz
				+ ", zsxmDm=" + zsxmDm + ", zspmDm=" + zspmDm + ", zszmDm="
				+ zszmDm + ", zszmGrid=" + zszmGrid + ", zspmGrid=" + zspmGrid
				+ ", hyDm=" + hyDm + ", nsqxDm=" + nsqxDm + ", zsdlfsDm="
				+ zsdlfsDm + ", jkqxDm=" + jkqxDm + ", sbqxDm=" + sbqxDm
				+ ", jkqx=" + jkqx + ", ssyhlxDm=" + ssyhlxDm + ", yjze=" + yjze
				+ ", djzclxDm=" + djzclxDm + ", dwlsgxDm=" + dwlsgxDm
				+ ", zsfsDm=" + zsfsDm + ", xssr=" + xssr + ", jsyj=" + jsyj
				+ ", sbqx=" + sbqx + ", sl=" + sl + ", zsl=" + zsl + ", se="
				+ se + ", ssglyDm=" + ssglyDm + ", skssswjgDm=" + skssswjgDm
				+ ", zgswskfjDm=" + zgswskfjDm + ", swjgDm=" + swjgDm
				+ ", yjse1=" + yjse1 + ", jmse=" + jmse + ", yjse=" + yjse
				+ ", ynse=" + ynse + ", hdynsjye=" + hdynsjye + ", hztykcjye="
				+ hztykcjye + ", sybh=" + sybh + ", kjdjxh=" + kjdjxh
				+ ", rdzsuuid=" + rdzsuuid + ", rdpzuuid=" + rdpzuuid
				+ ", zfsbz=" + zfsbz + ", yslwqzd=" + yslwqzd + ", xshwqzd="
				+ xshwqzd + ", jdxzDm=" + jdxzDm + ", hdbl=" + hdbl + ", hdse="
				+ hdse + ", zhjzl=" + zhjzl + ", yhsl=" + yhsl + ", kce=" + kce
				+ ", yssdl=" + yssdl + ", sskcs=" + sskcs + ", sybz=" + sybz
				+ ", djxh=" + djxh + ", sfsfzrd=" + sfsfzrd + ", ysbse="
				+ ysbse + "]";
	}

	/**
	 * Being static nested, it can be created without an outer SBSbxxkzJhVO and holds no reference
	 * to one; it wraps the ZszmGridlbVO rows held by zszmGrid.
	 */
	public static class ZszmGrid  implements Serializable{

	    protected List<ZszmGridlbVO> zszmGridlb;

	    public List<ZszmGridlbVO> getZszmGridlb() {
	        // Creates and keeps an empty ArrayList on first access, so callers can add rows at
	        // once; for example, two add calls through this getter leave size() at 2, because the
	        // same list is returned each time.
	        if (zszmGridlb == null) {
	        	zszmGridlb = new ArrayList<ZszmGridlbVO>();
	        }
	        return this.zszmGridlb;
	    }

		/**
		 * Replaces the list reference as given; passing null is allowed and makes the next get
		 * create a fresh empty list.
		 */
		public void setZszmGridlb(List<ZszmGridlbVO> zszmGridlb) {
			this.zszmGridlb = zszmGridlb;
		}
	    
	}

	/**
	 * Mirrors ZszmGrid for the ZspmGridlbVO rows held by zspmGrid, with the same lazy list
	 * creation.
	 */
	public static class ZspmGrid  implements Serializable{


	    protected List<ZspmGridlbVO> zspmGridlb;


	    public List<ZspmGridlbVO> getZspmGridlb() {
	        // As in ZszmGrid, a null list is replaced by a new empty ArrayList that is stored, so
	        // this getter never returns null, even after setZspmGridlb(null).
	        if (zspmGridlb == null) {
	        	zspmGridlb = new ArrayList<ZspmGridlbVO>();
	        }
	        return this.zspmGridlb;
	    }

		public void setZspmGridlb(List<ZspmGridlbVO> zspmGridlb) {
			this.zspmGridlb = zspmGridlb;
		}

	}
	
}
