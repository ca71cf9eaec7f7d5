/*
 * Carries one individual taxpayer's registration record as flat string fields: identity, contact,
 * employment, foreign-stay and status data. A boolean marks the record as selected in a list.
 * Getters and setters pass values through unchanged, with no parsing, trimming or null checks, so
 * formats such as dates or flags are whatever the producer supplied. No serialVersionUID is
 * declared, so adding or removing a field changes the computed version and stops older serialized
 * copies from reading back.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 个人纳税人登记信息
 */
public class GS_DJ_GRNSRINFO implements Serializable {
	/**
	 * Selection flag for list screens. As a Java boolean it starts false on every new instance and
	 * is independent of all the string fields.
	 */
	private boolean CHECKEDSTATE;	//列表中是否选中
	private String BMID;	//部门
	/**
	 * Date values are plain strings: this one, CSNY, JRDWSJ, LHSJ, LRRQ, XGRQ and YJLJSJ. No
	 * format is enforced, so comparing or sorting them needs parsing first.
	 */
	private String CJGZSJ;	//参加工作时间
	private String CSNY;	//出生年月
	private String DJXH;	//登记序号
	private String DZYX;	//电子邮箱
	private String GH;	//工号
	private String GJ;	//国籍
	/**
	 * An amount kept as a string. Arithmetic on it needs explicit parsing, and the caller must
	 * handle an empty or null value.
	 */
	private String GRGBZE;	//个人股本总额
	private String GZDW;	//工作单位
	private String JNZW;	//境内职务
	private String JRDWSJ;	//进入单位时间
	private String JWZFDGJ;	//境外支付地国家
	private String JWZW;	//境外职务
	private String LHSJ;	//来华时间
	private String LRRQ;	//录入日期
	private String LRR_DM;	//录入人代码
	private String LXDH;	//联系电话
	private String LXDZ;	//联系地址
	private String NSRSBH;	//纳税人识别号
	private String NSRZT;	//纳税人状态
	private String RYLB;	//人员类别
	private String RZQX;	//任职期限
	/**
	 * The yes/no fields from here to SFTDHY are strings rather than booleans, so the data source
	 * decides their accepted values, not this class.
	 */
	private String SFCJLSGL;	//是否残疾烈属孤老
	private String SFGD;	//是否股东
	private String SFGY;	//是否雇员
	private String SFJWRY;	//是否境外人员
	private String SFTDHY;	//是否特定行业
	/**
	 * Primary key of the record. The class does not override equals or hashCode, so two instances
	 * with the same SID still compare unequal.
	 */
	private String SID;	//主键
	private String SJHM;	//手机号码
	private String SWJGDM;	//税务机关代码
	private String XB;	//性别
	private String XGRQ;	//修改日期
	private String XGR_DM;	//修改人代码
	private String XM;	//姓名
	private String XMZW;	//中文姓名
	private String YHZH;	//银行账号
	private String YJLJDD;	//预计离境地点
	private String YJLJSJ;	//预计离境时间
	private String YXBZ;	//有效标志
	private String ZFD;	//支付地
	private String ZZHM;	//证照号码
	private String ZZLX;	//证照类型

	/**
	 * Uses the is prefix that JavaBeans gives boolean properties, paired with setCHECKEDSTATE.
	 */
	public boolean isCHECKEDSTATE() {
		return CHECKEDSTATE;
	}
	public String getCSNY() {
		return CSNY;
	}
	public String getDZYX() {
		return DZYX;
	}
	public String getGH() {
		return GH;
	}
	public String getGJ() {
		return GJ;
	}
	public String getJNZW() {
		return JNZW;
	}
	public String getJWZFDGJ() {
		return JWZFDGJ;
	}
	public String getJWZW() {
		return JWZW;
	}
	public String getLHSJ() {
		return LHSJ;
	}
	public String getLXDH() {
		return LXDH;
	}
	public String getLXDZ() {
		return LXDZ;
	}
	public String getNSRSBH() {
		return NSRSBH;
	}
	public String getNSRZT() {
		return NSRZT;
	}
	public String getRZQX() {
		return RZQX;
	}
	public String getSFCJLSGL() {
		return SFCJLSGL;
	}
	public String getSFGD() {
		return SFGD;
	}
	public String getSFGY() {
		return SFGY;
	}
	public String getSFJWRY() {
		return SFJWRY;
	}
	public String getSFTDHY() {
		return SFTDHY;
	}
	public String getXB() {
		return XB;
	}
	public String getXM() {
		return XM;
	}
	public String getXMZW() {
		return XMZW;
	}
	public String getYJLJDD() {
		return YJLJDD;
	}
	public String getYJLJSJ() {
		return YJLJSJ;
	}
	public String getZFD() {
		return ZFD;
	}
	public String getZZHM() {
		return ZZHM;
	}
	public String getZZLX() {
		return ZZLX;
	}
	/**
	 * Setters store the given reference as is; passing null clears the field.
	 */
	public void setCHECKEDSTATE(boolean CHECKEDSTATE) {
		this.CHECKEDSTATE = CHECKEDSTATE;
	}
	public void setBMID(String BMID) {
		this.BMID = BMID;
	}
	public void setCJGZSJ(String CJGZSJ) {
		this.CJGZSJ = CJGZSJ;
	}
	public void setCSNY(String CSNY) {
		this.CSNY = CSNY;
	}
	public void setDJXH(String DJXH) {
		this.DJXH = DJXH;
	}
	public void setDZYX(String DZYX) {
		this.DZYX = DZYX;
	}
	public void setGH(String GH) {
		this.GH = GH;
	}
	public void setGJ(String GJ) {
		this.GJ = GJ;
	}
	public void setGRGBZE(String GRGBZE) {
		this.GRGBZE = GRGBZE;
	}
	public void setGZDW(String GZDW) {
		this.GZDW = GZDW;
	}
	public void setJNZW(String JNZW) {
		this.JNZW = JNZW;
	}
	public void setJRDWSJ(String JRDWSJ) {
		this.JRDWSJ = JRDWSJ;
	}
	public void setJWZFDGJ(String JWZFDGJ) {
		this.JWZFDGJ = JWZFDGJ;
	}
	public void setJWZW(String JWZW) {
		this.JWZW = JWZW;
	}
	public void setLHSJ(String LHSJ) {
		this.LHSJ = LHSJ;
	}
	public void setLRRQ(String LRRQ) {
		this.LRRQ = LRRQ;
	}
	public void setLRR_DM(String LRR_DM) {
		this.LRR_DM = LRR_DM;
	}
	public void setLXDH(String LXDH) {
		this.LXDH = LXDH;
	}
	public void setLXDZ(String LXDZ) {
		this.LXDZ = LXDZ;
	}
	public void setNSRSBH(String NSRSBH) {
		this.NSRSBH = NSRSBH;
	}
	public void setNSRZT(String NSRZT) {
		this.NSRZT = NSRZT;
	}
	public void setRYLB(String RYLB) {
		this.RYLB = RYLB;
	}
	public void setRZQX(String RZQX) {
		this.RZQX = RZQX;
	}
	public void setSFCJLSGL(String SFCJLSGL) {
		this.SFCJLSGL = SFCJLSGL;
	}
	public void setSFGD(String SFGD) {
		this.SFGD = SFGD;
	}
	public void setSFGY(String SFGY) {
		this.SFGY = SFGY;
	}
	public void setSFJWRY(String SFJWRY) {
		this.SFJWRY = SFJWRY;
	}
	public void setSFTDHY(String SFTDHY) {
		this.SFTDHY = SFTDHY;
	}
	public void setSID(String SID) {
		this.SID = SID;
	}
	public void setSJHM(String SJHM) {
		this.SJHM = SJHM;
	}
	public void setSWJGDM(String SWJGDM) {
		this.SWJGDM = SWJGDM;
	}
	public void setXB(String XB) {
		this.XB = XB;
	}
	public void setXGRQ(String XGRQ) {
		this.XGRQ = XGRQ;
	}
	public void setXGR_DM(String XGR_DM) {
		this.XGR_DM = XGR_DM;
	}
	public void setXM(String XM) {
		this.XM = XM;
	}
	public void setXMZW(String XMZW) {
		this.XMZW = XMZW;
	}
	public void setYHZH(String YHZH) {
		this.YHZH = YHZH;
	}
	public void setYJLJDD(String YJLJDD) {
		this.YJLJDD = YJLJDD;
	}
	public void setYJLJSJ(String YJLJSJ) {
		this.YJLJSJ = YJLJSJ;
	}
	public void setYXBZ(String YXBZ) {
		this.YXBZ = YXBZ;
	}
	public void setZFD(String ZFD) {
		this.ZFD = ZFD;
	}
	public void setZZHM(String ZZHM) {
		this.ZZHM = ZZHM;
	}
	public void setZZLX(String ZZLX) {
		this.ZZLX = ZZLX;
	}
}
