/*
 * Holds one row of text fields plus a boolean CHECKEDSTATE, each reached through a plain getter or
 * setter with no validation. String fields start null. CHECKEDSTATE starts false, so a freshly
 * built instance reads as unselected until setCHECKEDSTATE(true) is called.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class SBB_INFO implements Serializable {
	
	private boolean CHECKEDSTATE ;  //选择状态  
	
	private String NSRS ;		//纳税人识别号
	
	private String SBLXDM ;		//申报类型代码
	
	private String SBZTDM ;		//申报状态代码
	
	/**
	 * SRE, YBTSE and YKJSE are amounts held as text. Nothing here checks that they are numeric or
	 * that they agree with each other, so callers must parse them before doing arithmetic.
	 */
	private String SRE ;		//申报应纳税（费）额
	
	private String YBTSE ;		//应补（退）税（费）额
	
	private String YKJSE ;		//已扣减税（费）额
	
	private String YWLX_DM ;	//业务类型代码	
	
	private String ZJBSRQ ;		//最后变税日期
	
	public boolean isCHECKEDSTATE() {
		return CHECKEDSTATE;
	}
	public String getNSRS() {
		return NSRS;
	}
	public String getSBLXDM() {
		return SBLXDM;
	}
	public String getSBZTDM() {
		return SBZTDM;
	}
	public String getSRE() {
		return SRE;
	}
	public String getYBTSE() {
		return YBTSE;
	}
	public String getYKJSE() {
		return YKJSE;
	}
	public String getYWLX_DM() {
		return YWLX_DM;
	}
	public String getZJBSRQ() {
		return ZJBSRQ;
	}
	public void setCHECKEDSTATE(boolean cHECKEDSTATE) {
		CHECKEDSTATE = cHECKEDSTATE;
	}
	public void setNSRS(String nsrs) {
		NSRS = nsrs;
	}
	public void setSBLXDM(String sblxdm) {
		SBLXDM = sblxdm;
	}
	public void setSBZTDM(String sbztdm) {
		SBZTDM = sbztdm;
	}
	public void setSRE(String sre) {
		SRE = sre;
	}
	public void setYBTSE(String ybtse) {
		YBTSE = ybtse;
	}
	public void setYKJSE(String ykjse) {
		YKJSE = ykjse;
	}
	public void setYWLX_DM(String ywlxDm) {
		YWLX_DM = ywlxDm;
	}
	public void setZJBSRQ(String zjbsrq) {
		ZJBSRQ = zjbsrq;
	}
	
}
