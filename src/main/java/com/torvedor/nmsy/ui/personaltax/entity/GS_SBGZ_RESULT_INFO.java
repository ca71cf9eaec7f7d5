/*
 * Keeps every field of GS_SBGZ_INFO and GS_SBB_INFO under the same names and adds uuid, rtn_code,
 * reason, message, rtn_msg_Code, ZT, sbsk and lrrq, all as strings with plain accessors. It shares
 * the GRNSRINFO alias with GS_SBGZ_INFO, so which class an element of that name becomes depends on
 * how the XStream instance in use is configured.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 工资薪金
 */
@XStreamAlias("GRNSRINFO")
public class GS_SBGZ_RESULT_INFO implements Serializable{
	/**
	 * 申报 登记序号
	 */
	private String DJXH;
	private String uuid;
	/**
	 * rtn_code and rtn_msg_Code are separate fields, and nothing here derives one from the other
	 * or checks either. A caller testing the outcome must read whichever field the producer of the
	 * data fills.
	 */
	private String rtn_code;
	private String reason;
	private String message;
	
	private String rtn_msg_Code;
	/**
	 * 所得税年度开始日期
	 */
	private String skssqq;
	/**
	 * 所得税年度结束日期
	 */
	private String skssqz;
	/**
	 * ZT and DJXH keep uppercase names while the other fields are lower camel case. XStream uses
	 * these exact names as element names, so changing the case changes which XML elements are read
	 * into them.
	 */
	private String ZT;
	private String sbsk;
	private String lrrq;
	private String slswjgDm;//受理税务机关代码
	private String ywlxDm;//业务类型代码
	private String yzpzxh;//完税信息及凭证序号
	private String yzpzzlDm;//完税凭证种类代码
	private String sblxDm;//申报类型代码
	
	public String getDJXH() {
		return DJXH;
	}
	public String getLrrq() {
		return lrrq;
	}
	public String getMessage() {
		return message;
	}
	public String getReason() {
		return reason;
	}
	public String getRtn_code() {
		return rtn_code;
	}
	public String getRtn_msg_Code() {
		return rtn_msg_Code;
	}
	public String getSblxDm() {
		return sblxDm;
	}
	public String getSbsk() {
		return sbsk;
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
	public String getUuid() {
		return uuid;
	}
	public String getYwlxDm() {
		return ywlxDm;
	}
	public String getYzpzxh() {
		return yzpzxh;
	}
	public String getYzpzzlDm() {
		return yzpzzlDm;
	}
	public String getZT() {
		return ZT;
	}
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setRtn_code(String rtn_code) {
		this.rtn_code = rtn_code;
	}
	public void setRtn_msg_Code(String rtn_msg_Code) {
		this.rtn_msg_Code = rtn_msg_Code;
	}
	public void setSblxDm(String sblxDm) {
		this.sblxDm = sblxDm;
	}
	public void setSbsk(String sbsk) {
		this.sbsk = sbsk;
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
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setYwlxDm(String ywlxDm) {
		this.ywlxDm = ywlxDm;
	}
	public void setYzpzxh(String yzpzxh) {
		this.yzpzxh = yzpzxh;
	}
	public void setYzpzzlDm(String yzpzzlDm) {
		this.yzpzzlDm = yzpzzlDm;
	}
	/**
	 * Like every setter here, this assigns without validation. Passing null clears the field, and
	 * XStream then leaves the element out when writing.
	 */
	public void setZT(String zt) {
		ZT = zt;
	}
}
