/*
 * Holds a reply's status fields (RTN_CODE, RTN_MSG_CODE, MESSAGE, REASON, UUID, ZT) together with
 * one record's descriptive fields and a boolean CHECKEDSTATE, all behind plain accessors with no
 * checks. String fields start null and CHECKEDSTATE starts false, so a new instance reads as
 * unselected. It is Serializable without a declared serialVersionUID.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class SBB_ZF_QUERY_RESULT implements Serializable {
	/**
	 * 返回结果
	 */
	private boolean CHECKEDSTATE ;//选择状态
	
	private String RTN_CODE;//返回码
	
	private String RTN_MSG_CODE;//返回信息码
	
	private String MESSAGE;//返回信息
	
	private String REASON;//原因
	
	private String UUID; // 流水号校验码
	
	private String ZT; // 状态
	
	private String DJXH; // 登记序号
	
	private String SBLXDM;  // 申报类型代码
	
	private String SKSSQQ; // 税款所属期起
	
	private String SKSSQZ;  // 税款所属期止
	
	private String SLSWJGDM; // 受理税务机关代码
	
	private String SBSK;	// 申报税款
	
	private String YZPZZLDM; // 凭证种类代码
	
	private String YZPZXH; // 完税凭证编号
	
	private String YWLXDM; // 业务类型代码
	
	/**
	 * LRSJ is a plain string; nothing parses it or compares it with the period fields.
	 */
	private String LRSJ;	  // 录入时间
	
	public boolean isCHECKEDSTATE() {
		return CHECKEDSTATE;
	}

	/**
	 * Every field name here is upper case, so bean property names derived from these getters come
	 * out upper case too; for example, getRTN_CODE yields RTN_CODE, because two leading capitals
	 * are kept as they are.
	 */
	public String getDJXH() {
		return DJXH;
	}
	public String getLRSJ() {
		return LRSJ;
	}
	public String getMESSAGE() {
		return MESSAGE;
	}
	
	public String getREASON() {
		return REASON;
	}
	
	public String getRTN_CODE() {
		return RTN_CODE;
	}

	public String getRTN_MSG_CODE() {
		return RTN_MSG_CODE;
	}

	public String getSBLXDM() {
		return SBLXDM;
	}

	public String getSBSK() {
		return SBSK;
	}

	public String getSKSSQQ() {
		return SKSSQQ;
	}

	public String getSKSSQZ() {
		return SKSSQZ;
	}

	public String getSLSWJGDM() {
		return SLSWJGDM;
	}

	public String getUUID() {
		return UUID;
	}

	public String getYWLXDM() {
		return YWLXDM;
	}

	public String getYZPZXH() {
		return YZPZXH;
	}

	public String getYZPZZLDM() {
		return YZPZZLDM;
	}

	public String getZT() {
		return ZT;
	}

	public void setCHECKEDSTATE(boolean cHECKEDSTATE) {
		CHECKEDSTATE = cHECKEDSTATE;
	}

	public void setDJXH(String djxh) {
		DJXH = djxh;
	}

	public void setLRSJ(String lrsj) {
		LRSJ = lrsj;
	}

	public void setMESSAGE(String message) {
		MESSAGE = message;
	}

	public void setREASON(String reason) {
		REASON = reason;
	}
	public void setRTN_CODE(String rtn_code) {
		RTN_CODE = rtn_code;
	}
	public void setRTN_MSG_CODE(String rtn_msg_code) {
		RTN_MSG_CODE = rtn_msg_code;
	}
	public void setSBLXDM(String sblxdm) {
		SBLXDM = sblxdm;
	}
	public void setSBSK(String sbsk) {
		SBSK = sbsk;
	}
	public void setSKSSQQ(String skssqq) {
		SKSSQQ = skssqq;
	}
	public void setSKSSQZ(String skssqz) {
		SKSSQZ = skssqz;
	}
	public void setSLSWJGDM(String slswjgdm) {
		SLSWJGDM = slswjgdm;
	}
	
	public void setUUID(String uuid) {
		UUID = uuid;
	}
	public void setYWLXDM(String ywlxdm) {
		YWLXDM = ywlxdm;
	}
	public void setYZPZXH(String yzpzxh) {
		YZPZXH = yzpzxh;
	}
	/**
	 * The parameter is spelled yzpzzlDm but assigns YZPZZLDM; the mixed casing has no effect on
	 * behaviour.
	 */
	public void setYZPZZLDM(String yzpzzlDm) {
		YZPZZLDM = yzpzzlDm;
	}
	public void setZT(String zt) {
		ZT = zt;
	}

}
