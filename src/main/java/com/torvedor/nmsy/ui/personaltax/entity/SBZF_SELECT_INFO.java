/*
 * Maps an XML element to Java fields through XStream. Once its annotations are processed, the
 * class is read and written as the element GRNSRINFO, and each field, having no alias of its own,
 * uses its field name as the child element name. All fields are Strings behind plain accessors
 * with no checks, and each stays null until set. It is Serializable with no declared
 * serialVersionUID.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The alias takes effect only when the XStream instance processes this class's annotations, either
 * through processAnnotations or through autodetection. Otherwise XStream uses the fully qualified
 * class name as the element name.
 */
@XStreamAlias("GRNSRINFO")
public class SBZF_SELECT_INFO implements Serializable {

	/**
	 * 返回结果
	 */
	private String rtn_code;//返回码
	
	/**
	 * Renaming any field here, including a change of case such as rtn_msg_Code or ZT, changes the
	 * XML element XStream expects. Element names in incoming data must match these spellings
	 * exactly.
	 */
	private String rtn_msg_Code;//返回信息码
	
	private String message;//返回信息
	
	private String reason;//原因
	
	private String uuid;
	
	private String ZT;
	
	private String DJXH ;		//登记序号
	
	private String sblxDm ;		//申报类型代码
	
	private String skssqq ;		//税款所属期起
	
	private String skssqz ;		//税款所属期止
	
	private String slswjgDm ;	//受理税务机关代码
	
	private String sbsk ;		//申报税款
	
	private String yzpzzlDm ;	//凭证种类代码
	
	private String yzpzxh ;		//完税凭证序号
	
	private String ywlxDm ;		//业务类型代码	
	
	private String lrrq ;		//录入日期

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

	public void setZT(String zt) {
		ZT = zt;
	}

}
