/*
 * Holds a flat, mutable set of strings, codes, amounts and rates for one record. Its plain getters
 * and setters neither check nor compute anything, so every value is exactly what the last caller
 * stored. The class is Serializable and links outward through two grid holders typed from
 * SBSbxxkzJhVO and a list of SsjmxzVO items. Amounts come in two styles: primitive double fields
 * read 0.0 until set, while Double fields read null until set. Two static nested holders at the
 * end wrap lists that their getters create on first access, and toString prints most fields but
 * not all.
 */
package com.torvedor.nmsy.wb.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Default Java serialization writes every non-static, non-transient field, so writing an instance
 * succeeds only when the objects held in the grid fields and in SsjmxzVOList are serializable too;
 * otherwise a NotSerializableException is thrown.
 */
public class SBDqdeSbxxkzJhVO implements Serializable{
	
	/**
	 * Changing this value makes instances written under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The period bounds are plain Strings, so this class does no formatting or parsing and does
	 * not check that skssqq comes before skssqz.
	 */
	protected String skssqq;//税款所属期起
    protected String skssqz;//税款所属期止
    protected String zsxmDm;//征收项目代码
    protected String zsxmMc;
    protected String zspmDm;//征收品目代码
    protected String zspmMc;
    protected String zszmDm;//征收子目代码
    /**
     * Both grid fields use the nested types of SBSbxxkzJhVO, not the ZszmGrid and ZspmGrid
     * declared at the end of this class, so only instances of those outer types can be assigned
     * here.
     */
    protected SBSbxxkzJhVO.ZszmGrid zszmGrid;
    protected SBSbxxkzJhVO.ZspmGrid zspmGrid;
    protected String hyDm;//行业代码
    protected String nsqxDm;
    protected String zsdlfsDm;//征收代理方式
    protected String jkqxDm;//缴款期限代码
    protected String sbqxDm;//申报期限代码
    protected String jkqx;//缴款期限
    protected String ssyhlxDm;//享受优惠类型
    /**
     * Primitive amounts and rates such as this one start at 0.0, so an unset value reads the same
     * as a real zero.
     */
    protected double yjze;//应缴总额
    protected String djzclxDm;//登记注册类型代码
    protected String dwlsgxDm;//单位隶属关系代码
    protected String zsfsDm;//征收方式
    protected double xssr;//销售收入
    protected double jsyj;//计税依据
    protected String sbqx;//申报期限
    protected double sl;//税率
    protected double zsl;
    protected double se;//税额
    protected String ssglyDm;
    protected String skssswjgDm;//纳税地点所属税务机关
    protected String zgswskfjDm;//主管税务所（科、分局）代码
    protected String swjgDm;//税务机关代码
    protected double yjse1;//应缴税额（优惠前）
    protected double jmse;//减免税额
    protected double yjse;//应缴税额
    protected double ynse;//已纳税额
    protected double hdynsjye;//核定应纳税经营额
    protected double hztykcjye;
    protected String sybh;
    protected String kjdjxh;
    protected String rdzsuuid;//认定证书uuid
    protected String rdpzuuid;//认定凭证uuid
    protected String zfsbz;
    protected double yslwqzd;
    protected double xshwqzd;
    protected String jdxzDm;
    protected double hdbl;
    protected double hdse;
    protected double zhjzl;
    /**
     * From here to ysbse, and for sybz, the values are Double wrappers that stay null until set;
     * assigning a getter result to a double unboxes it and throws NullPointerException when it is
     * null.
     */
    protected Double yhsl;
    protected Double kce;
    protected Double yssdl;
    protected Double sskcs;
    protected Double ysbse;
    
    /**
     * Unlike ysbse, this amount is a String, so callers must parse it themselves, and nothing here
     * keeps the two in step.
     */
    protected String ysbje;
    protected Double sybz;
    protected double bqybtse;//本期应补（退）税额
    
    protected String djxh;//登记序号

    /**
     * A String kept beside the double sl; neither is derived from or updated with the other.
     */
    protected String sl1;
    protected String sfsfzrd;
    
    /**
     * A wrapper Boolean that is null until set, so a condition like if (getIsEdit()) throws
     * NullPointerException on an untouched instance, while Boolean.TRUE.equals(getIsEdit()) reads
     * an unset value as false.
     */
    private Boolean isEdit;
    
    /**
     * The list field is public as well as reachable through its accessors. It has no initial value
     * and is never created lazily, so getSsjmxzVOList returns null until something assigns it.
     */
    public List<SsjmxzVO> SsjmxzVOList;

    public List<SsjmxzVO> getSsjmxzVOList() {
		return SsjmxzVOList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through this
	 * object, and changes made through this object show in the caller's list.
	 */
	public void setSsjmxzVOList(List<SsjmxzVO> ssjmxzVOList) {
		SsjmxzVOList = ssjmxzVOList;
	}

	public Boolean getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}

	public double getBqybtse() {
		return bqybtse;
	}

	public void setBqybtse(double bqybtse) {
		this.bqybtse = bqybtse;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getSfsfzrd() {
		return sfsfzrd;
	}

	public void setSfsfzrd(String sfsfzrd) {
		this.sfsfzrd = sfsfzrd;
	}

	public String getYsbje() {
		return ysbje;
	}

	public void setYsbje(String ysbje) {
		this.ysbje = ysbje;
	}

	public String getSl1() {
		return sl1;
	}

	public void setSl1(String sl1) {
		this.sl1 = sl1;
	}

	public double getZsl() {
		return zsl;
	}

	public void setZsl(double zsl) {
		this.zsl = zsl;
	}


	public String getSkssqq() {
		return skssqq;
	}

	/**
	 * Builds the text by string concatenation, which prints null wrapper and reference fields as
	 * null and prints each grid through its own toString. The fields zsxmMc, zspmMc, ysbje,
	 * bqybtse, sl1, isEdit, SsjmxzVOList, ssjmxzDm, wdqzdbz and jsx are left out, so log lines
	 * built from it don't show them.
	 */
	@Override
	public String toString() {
		return "SBSbxxkzJhVO [skssqq=" + skssqq + ", skssqz=" + skssqz
				+ ", zsxmDm=" + zsxmDm + ", zspmDm=" + zspmDm + ", zszmDm="
				+ zszmDm + ", zszmGrid=" + zszmGrid + ", zspmGrid=" + zspmGrid
				+ ", hyDm=" + hyDm + ", nsqxDm=" + nsqxDm + ", zsdlfsDm="
				+ zsdlfsDm + ", jkqxDm=" + jkqxDm + ", sbqxDm=" + sbqxDm
				+ ", jkqx=" + jkqx + ", ssyhlxDm=" + ssyhlxDm + ", yjze="
				+ yjze + ", djzclxDm=" + djzclxDm + ", dwlsgxDm=" + dwlsgxDm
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

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public String getZsxmDm() {
		return zsxmDm;
	}

	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}

	public String getZsxmMc() {
		return zsxmMc;
	}

	public void setZsxmMc(String zsxmMc) {
		this.zsxmMc = zsxmMc;
	}

	public String getZspmDm() {
		return zspmDm;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	public String getZspmMc() {
		return zspmMc;
	}

	public void setZspmMc(String zspmMc) {
		this.zspmMc = zspmMc;
	}

	public String getZszmDm() {
		return zszmDm;
	}

	public void setZszmDm(String zszmDm) {
		this.zszmDm = zszmDm;
	}

	public SBSbxxkzJhVO.ZszmGrid getZszmGrid() {
		return zszmGrid;
	}

	public void setZszmGrid(SBSbxxkzJhVO.ZszmGrid zszmGrid) {
		this.zszmGrid = zszmGrid;
	}

	public SBSbxxkzJhVO.ZspmGrid getZspmGrid() {
		return zspmGrid;
	}

	public void setZspmGrid(SBSbxxkzJhVO.ZspmGrid zspmGrid) {
		this.zspmGrid = zspmGrid;
	}

	public String getHyDm() {
		return hyDm;
	}

	public void setHyDm(String hyDm) {
		this.hyDm = hyDm;
	}

	public String getNsqxDm() {
		return nsqxDm;
	}

	public void setNsqxDm(String nsqxDm) {
		this.nsqxDm = nsqxDm;
	}

	public String getZsdlfsDm() {
		return zsdlfsDm;
	}

	public void setZsdlfsDm(String zsdlfsDm) {
		this.zsdlfsDm = zsdlfsDm;
	}

	public String getJkqxDm() {
		return jkqxDm;
	}

	public void setJkqxDm(String jkqxDm) {
		this.jkqxDm = jkqxDm;
	}

	public String getSbqxDm() {
		return sbqxDm;
	}

	public void setSbqxDm(String sbqxDm) {
		this.sbqxDm = sbqxDm;
	}

	public String getJkqx() {
		return jkqx;
	}

	public void setJkqx(String jkqx) {
		this.jkqx = jkqx;
	}

	public String getSsyhlxDm() {
		return ssyhlxDm;
	}

	public void setSsyhlxDm(String ssyhlxDm) {
		this.ssyhlxDm = ssyhlxDm;
	}

	public double getYjze() {
		return yjze;
	}

	public void setYjze(double yjze) {
		this.yjze = yjze;
	}

	public String getDjzclxDm() {
		return djzclxDm;
	}

	public void setDjzclxDm(String djzclxDm) {
		this.djzclxDm = djzclxDm;
	}

	public String getDwlsgxDm() {
		return dwlsgxDm;
	}

	public void setDwlsgxDm(String dwlsgxDm) {
		this.dwlsgxDm = dwlsgxDm;
	}

	public String getZsfsDm() {
		return zsfsDm;
	}

	public void setZsfsDm(String zsfsDm) {
		this.zsfsDm = zsfsDm;
	}

	public double getXssr() {
		return xssr;
	}

	public void setXssr(double xssr) {
		this.xssr = xssr;
	}

	public double getJsyj() {
		return jsyj;
	}

	public void setJsyj(double jsyj) {
		this.jsyj = jsyj;
	}

	public String getSbqx() {
		return sbqx;
	}

	public void setSbqx(String sbqx) {
		this.sbqx = sbqx;
	}

	public double getSl() {
		return sl;
	}

	public void setSl(double sl) {
		this.sl = sl;
	}

	public double getSe() {
		return se;
	}

	public void setSe(double se) {
		this.se = se;
	}

	public String getSsglyDm() {
		return ssglyDm;
	}

	public void setSsglyDm(String ssglyDm) {
		this.ssglyDm = ssglyDm;
	}

	public String getSkssswjgDm() {
		return skssswjgDm;
	}

	public void setSkssswjgDm(String skssswjgDm) {
		this.skssswjgDm = skssswjgDm;
	}

	public String getZgswskfjDm() {
		return zgswskfjDm;
	}

	public void setZgswskfjDm(String zgswskfjDm) {
		this.zgswskfjDm = zgswskfjDm;
	}

	public String getSwjgDm() {
		return swjgDm;
	}

	public void setSwjgDm(String swjgDm) {
		this.swjgDm = swjgDm;
	}

	public double getYjse1() {
		return yjse1;
	}

	public void setYjse1(double yjse1) {
		this.yjse1 = yjse1;
	}

	public double getJmse() {
		return jmse;
	}

	public void setJmse(double jmse) {
		this.jmse = jmse;
	}

	public double getYjse() {
		return yjse;
	}

	public void setYjse(double yjse) {
		this.yjse = yjse;
	}

	public double getYnse() {
		return ynse;
	}

	public void setYnse(double ynse) {
		this.ynse = ynse;
	}

	public double getHdynsjye() {
		return hdynsjye;
	}

	public void setHdynsjye(double hdynsjye) {
		this.hdynsjye = hdynsjye;
	}

	public double getHztykcjye() {
		return hztykcjye;
	}

	public void setHztykcjye(double hztykcjye) {
		this.hztykcjye = hztykcjye;
	}

	public String getSybh() {
		return sybh;
	}

	public void setSybh(String sybh) {
		this.sybh = sybh;
	}

	public String getKjdjxh() {
		return kjdjxh;
	}

	public void setKjdjxh(String kjdjxh) {
		this.kjdjxh = kjdjxh;
	}

	public String getRdzsuuid() {
		return rdzsuuid;
	}

	public void setRdzsuuid(String rdzsuuid) {
		this.rdzsuuid = rdzsuuid;
	}

	public String getRdpzuuid() {
		return rdpzuuid;
	}

	public void setRdpzuuid(String rdpzuuid) {
		this.rdpzuuid = rdpzuuid;
	}

	public String getZfsbz() {
		return zfsbz;
	}

	public void setZfsbz(String zfsbz) {
		this.zfsbz = zfsbz;
	}

	public double getYslwqzd() {
		return yslwqzd;
	}

	public void setYslwqzd(double yslwqzd) {
		this.yslwqzd = yslwqzd;
	}

	public double getXshwqzd() {
		return xshwqzd;
	}

	public void setXshwqzd(double xshwqzd) {
		this.xshwqzd = xshwqzd;
	}

	public String getJdxzDm() {
		return jdxzDm;
	}

	public void setJdxzDm(String jdxzDm) {
		this.jdxzDm = jdxzDm;
	}

	public double getHdbl() {
		return hdbl;
	}

	public void setHdbl(double hdbl) {
		this.hdbl = hdbl;
	}

	public double getHdse() {
		return hdse;
	}

	public void setHdse(double hdse) {
		this.hdse = hdse;
	}

	public double getZhjzl() {
		return zhjzl;
	}

	public void setZhjzl(double zhjzl) {
		this.zhjzl = zhjzl;
	}

	public Double getYhsl() {
		return yhsl;
	}

	public void setYhsl(Double yhsl) {
		this.yhsl = yhsl;
	}

	public Double getKce() {
		return kce;
	}

	public void setKce(Double kce) {
		this.kce = kce;
	}

	public Double getYssdl() {
		return yssdl;
	}

	public void setYssdl(Double yssdl) {
		this.yssdl = yssdl;
	}

	public Double getSskcs() {
		return sskcs;
	}

	public void setSskcs(Double sskcs) {
		this.sskcs = sskcs;
	}

	public Double getYsbse() {
		return ysbse;
	}

	public void setYsbse(Double ysbse) {
		this.ysbse = ysbse;
	}

	public Double getSybz() {
		return sybz;
	}

	public void setSybz(Double sybz) {
		this.sybz = sybz;
	}

	/**
	 * These three fields are declared after the accessors, but they are ordinary instance fields
	 * with the same defaults as the rest: null for the Strings and 0.0 for jsx.
	 */
	protected String ssjmxzDm;//税收减免性质代码
	protected String wdqzdbz;//未达起征点标志
	protected double jsx;

	public String getSsjmxzDm() {
		return ssjmxzDm;
	}

	public void setSsjmxzDm(String ssjmxzDm) {
		this.ssjmxzDm = ssjmxzDm;
	}

	public String getWdqzdbz() {
		return wdqzdbz;
	}

	public void setWdqzdbz(String wdqzdbz) {
		this.wdqzdbz = wdqzdbz;
	}

	public double getJsx() {
		return jsx;
	}

	public void setJsx(double jsx) {
		this.jsx = jsx;
	}

    /**
     * Static nested holder, so it can be created without an enclosing SBDqdeSbxxkzJhVO instance;
     * it is Serializable and wraps one list of ZspmGridlbVO rows.
     */
    public static class ZspmGrid implements Serializable {

        protected List<ZspmGridlbVO> zspmGridlb;

        public List<ZspmGridlbVO> getZspmGridlb() {
            // Creates an empty ArrayList on first access, so this getter never returns null.
            // Callers can add rows straight to the returned list, since it is the stored list
            // itself.
            if (zspmGridlb == null) {
                zspmGridlb = new ArrayList<>();
            }
            return this.zspmGridlb;
        }

        /**
         * Stores the given reference as is; passing null is allowed, and the next getZspmGridlb
         * call then replaces it with a new empty list.
         */
        public void setZspmGridlb(List<ZspmGridlbVO> zspmGridlb) {
            this.zspmGridlb = zspmGridlb;
        }

    }

    /**
     * The same lazy-list holder as ZspmGrid, but for ZszmGridlbVO rows.
     */
    public static class ZszmGrid implements Serializable {

        protected List<ZszmGridlbVO> zszmGridlb;

        public List<ZszmGridlbVO> getZszmGridlb() {
            // On the first call, or after setZszmGridlb(null), a fresh empty list is stored and
            // returned; an empty list passed to the setter is kept as is.
            if (zszmGridlb == null) {
                zszmGridlb = new ArrayList<>();
            }
            return this.zszmGridlb;
        }

        public void setZszmGridlb(List<ZszmGridlbVO> zszmGridlb) {
            this.zszmGridlb = zszmGridlb;
        }

    }

}
