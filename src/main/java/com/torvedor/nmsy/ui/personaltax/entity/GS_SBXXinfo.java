/*
 * Holds one record of text values plus a single boolean flag as a mutable bean whose getters and
 * setters only read or assign a field. The XStreamAlias annotation gives XStream the element name
 * for the whole object. XStream reads and writes the fields themselves, so field names rather than
 * accessor names decide the child element names. Values go in through setters or XStream and come
 * back out unchanged: nothing here parses, trims, validates or links one field to another.
 * Implementing Serializable also lets instances travel through Java object serialization.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * XStream uses this element name only when it has processed this class's annotations, through a
 * processAnnotations call or with annotation autodetection switched on; otherwise it writes and
 * expects the fully qualified class name. On reading, XStream by default rejects a child element
 * that has no matching field, so renaming or removing a field below breaks reading XML that still
 * carries the old name.
 */
@XStreamAlias("GS_SBXXinfo")
public class GS_SBXXinfo implements Serializable {
	/**
	 * The only primitive field: it can never be null and starts false. XStream writes it as the
	 * text true or false, and when the element is absent on reading it stays false.
	 */
	private boolean CHECKEDSTATE;
	/**
	 * Each of the nine NEW_-prefixed fields has a counterpart without the prefix further down,
	 * such as NEW_DLSBRQ and DLSBRQ or NEW_TBRQ1 and TBRQ1. They are separate fields, and no
	 * method copies or compares one into the other, so a caller that needs both filled must set
	 * both.
	 */
	private String NEW_DLSBRQ;
	/**
	 * XStream's default name coder writes each underscore in an element name as a double
	 * underscore, so these fields appear as NEW__LRRQ and so on in its XML unless the XStream
	 * instance is given a different coder. Hand-written XML must follow the same spelling.
	 */
	private String NEW_LRRQ;
	private String NEW_SBRQ;
	private String NEW_SDQJQ;
	private String NEW_SDQJZ;
	private String NEW_SKSSQQ;
	private String NEW_SKSSQZ;
	private String NEW_SLRQ;
	private String NEW_TBRQ1;
	/**
	 * This class neither generates nor checks USERID or UUID values; whatever a caller or the read
	 * XML supplies is stored and written back as is.
	 */
	private String USERID;
	private String UUID;
	/**
	 * From here the fields are in alphabetical order. Every field except CHECKEDSTATE is a String,
	 * so any numeric content is kept as text: comparing or adding values needs explicit parsing by
	 * the caller, and an empty string stays distinct from null.
	 */
	private String BMBH;
	private String BMMC;
	private String BZ;
	private String CCYZJE;
	private String DJXH;
	private String DJZCLXDM;
	private String DLJBRZYZJHM;
	private String DLJG;
	private String DLJGBSRXM;
	private String DLSBRQ;
	private String FDDBRFZRXM;
	private String FDFS;
	private String GH;
	private String GJHDQMC;
	private String GJHDQSZDM;
	private String GZNX;
	private String HYDM;
	private String JBRXM;
	private String JCFYE;
	private String JMSE;
	private String KJRS;
	private String KJYWRDJXH;
	private String KJYWRMC;
	private String KJYWRSBH;
	private String KJYWRSSHYBZ;
	private String LRRQ;
	private String MSSDJE;
	private String MSXMHJ;
	private String NJ;
	private String NSRSBH;
	private String NSRXM;
	private String SBLXDM;
	private String SBRQ;
	private String SBZTDM;
	private String SDQJQ;
	private String SDQJZ;
	private String SDXMDM;
	private String SDXMMC;
	private String SFFBMSB;
	private String SFHGT;
	private String SFMXSB;
	private String SKSSQQ;
	private String SKSSQZ;
	private String SL1;
	private String SLRDM;
	private String SLRQ;
	private String SLRXM;
	private String SLSWJGDM;
	private String SLSWJGMC;
	private String SQKCXMJEHJ;
	private String SQKCXMQTJE;
	private String SRE;
	private String SRE1;
	private String SSGLYDM;
	private String SSGSDJXH;
	private String SSGSJDXZDM;
	private String SSGSNSRMC;
	private String SSGSNSRSBH;
	private String SSGSZGSWSKFJDM;
	private String SSKCS;
	private String SYBXJE;
	private String TBRQ1;
	private String XH;
	private String YBTSE;
	private String YILBXJE;
	private String YINGKJSE;
	private String YKJSE;
	private String YKWK;
	private String YLBXJE;
	private String YNSE;
	private String YNSSDE;
	private String YWDX;
	private String YXBZ;
	private String YXKCDFYE;
	private String ZFGJJJE;
	private String ZSPMDM;
	private String ZYKCDJZE;
	private String ZZHM;
	private String ZZLXDM;
	private String ZZLXMC;

	/**
	 * Getters return the stored reference with no defaulting, so null means the field was never
	 * set or its element was missing from read XML. Since Strings are immutable, a returned value
	 * cannot be used to change this bean.
	 */
	public String getBMBH() {
		return this.BMBH;
	}

	public String getBMMC() {
		return this.BMMC;
	}

	public String getBZ() {
		return this.BZ;
	}

	public String getCCYZJE() {
		return this.CCYZJE;
	}

	public String getDJXH() {
		return this.DJXH;
	}

	public String getDJZCLXDM() {
		return this.DJZCLXDM;
	}

	public String getDLJBRZYZJHM() {
		return this.DLJBRZYZJHM;
	}

	public String getDLJG() {
		return this.DLJG;
	}

	public String getDLJGBSRXM() {
		return this.DLJGBSRXM;
	}

	public String getDLSBRQ() {
		return this.DLSBRQ;
	}

	public String getFDDBRFZRXM() {
		return this.FDDBRFZRXM;
	}

	public String getFDFS() {
		return this.FDFS;
	}

	public String getGH() {
		return this.GH;
	}

	public String getGJHDQMC() {
		return this.GJHDQMC;
	}

	public String getGJHDQSZDM() {
		return this.GJHDQSZDM;
	}

	public String getGZNX() {
		return this.GZNX;
	}

	public String getHYDM() {
		return this.HYDM;
	}

	public String getJBRXM() {
		return this.JBRXM;
	}

	public String getJCFYE() {
		return this.JCFYE;
	}

	public String getJMSE() {
		return this.JMSE;
	}

	public String getKJRS() {
		return this.KJRS;
	}

	public String getKJYWRDJXH() {
		return this.KJYWRDJXH;
	}

	public String getKJYWRMC() {
		return this.KJYWRMC;
	}

	public String getKJYWRSBH() {
		return this.KJYWRSBH;
	}

	public String getKJYWRSSHYBZ() {
		return this.KJYWRSSHYBZ;
	}

	public String getLRRQ() {
		return this.LRRQ;
	}

	public String getMSSDJE() {
		return this.MSSDJE;
	}

	public String getMSXMHJ() {
		return this.MSXMHJ;
	}

	/**
	 * JavaBeans introspection keeps a property name unchanged when its first two letters are
	 * capitals, so this pair exposes a property named NEW_DLSBRQ. The same rule gives every
	 * accessor pair here a property named exactly like its field, which is the name bean-based
	 * tools and expression languages must use.
	 */
	public String getNEW_DLSBRQ() {
		return this.NEW_DLSBRQ;
	}

	public String getNEW_LRRQ() {
		return this.NEW_LRRQ;
	}

	public String getNEW_SBRQ() {
		return this.NEW_SBRQ;
	}

	public String getNEW_SDQJQ() {
		return this.NEW_SDQJQ;
	}

	public String getNEW_SDQJZ() {
		return this.NEW_SDQJZ;
	}

	public String getNEW_SKSSQQ() {
		return this.NEW_SKSSQQ;
	}

	public String getNEW_SKSSQZ() {
		return this.NEW_SKSSQZ;
	}

	public String getNEW_SLRQ() {
		return this.NEW_SLRQ;
	}

	public String getNEW_TBRQ1() {
		return this.NEW_TBRQ1;
	}

	public String getNJ() {
		return this.NJ;
	}

	public String getNSRSBH() {
		return this.NSRSBH;
	}

	public String getNSRXM() {
		return this.NSRXM;
	}

	public String getSBLXDM() {
		return this.SBLXDM;
	}

	public String getSBRQ() {
		return this.SBRQ;
	}

	public String getSBZTDM() {
		return this.SBZTDM;
	}

	public String getSDQJQ() {
		return this.SDQJQ;
	}

	public String getSDQJZ() {
		return this.SDQJZ;
	}

	public String getSDXMDM() {
		return this.SDXMDM;
	}

	public String getSDXMMC() {
		return this.SDXMMC;
	}

	public String getSFFBMSB() {
		return this.SFFBMSB;
	}

	public String getSFHGT() {
		return this.SFHGT;
	}

	public String getSFMXSB() {
		return this.SFMXSB;
	}

	public String getSKSSQQ() {
		return this.SKSSQQ;
	}

	public String getSKSSQZ() {
		return this.SKSSQZ;
	}

	public String getSL1() {
		return this.SL1;
	}

	public String getSLRDM() {
		return this.SLRDM;
	}

	public String getSLRQ() {
		return this.SLRQ;
	}

	public String getSLRXM() {
		return this.SLRXM;
	}

	public String getSLSWJGDM() {
		return this.SLSWJGDM;
	}

	public String getSLSWJGMC() {
		return this.SLSWJGMC;
	}

	public String getSQKCXMJEHJ() {
		return this.SQKCXMJEHJ;
	}

	public String getSQKCXMQTJE() {
		return this.SQKCXMQTJE;
	}

	public String getSRE() {
		return this.SRE;
	}

	public String getSRE1() {
		return this.SRE1;
	}

	public String getSSGLYDM() {
		return this.SSGLYDM;
	}

	public String getSSGSDJXH() {
		return this.SSGSDJXH;
	}

	public String getSSGSJDXZDM() {
		return this.SSGSJDXZDM;
	}

	public String getSSGSNSRMC() {
		return this.SSGSNSRMC;
	}

	public String getSSGSNSRSBH() {
		return this.SSGSNSRSBH;
	}

	public String getSSGSZGSWSKFJDM() {
		return this.SSGSZGSWSKFJDM;
	}

	public String getSSKCS() {
		return this.SSKCS;
	}

	public String getSYBXJE() {
		return this.SYBXJE;
	}

	public String getTBRQ1() {
		return this.TBRQ1;
	}

	public String getUSERID() {
		return this.USERID;
	}

	public String getUUID() {
		return this.UUID;
	}

	public String getXH() {
		return this.XH;
	}

	public String getYBTSE() {
		return this.YBTSE;
	}

	public String getYILBXJE() {
		return this.YILBXJE;
	}

	public String getYINGKJSE() {
		return this.YINGKJSE;
	}

	public String getYKJSE() {
		return this.YKJSE;
	}

	public String getYKWK() {
		return this.YKWK;
	}

	public String getYLBXJE() {
		return this.YLBXJE;
	}

	public String getYNSE() {
		return this.YNSE;
	}

	public String getYNSSDE() {
		return this.YNSSDE;
	}

	public String getYWDX() {
		return this.YWDX;
	}

	public String getYXBZ() {
		return this.YXBZ;
	}

	public String getYXKCDFYE() {
		return this.YXKCDFYE;
	}

	public String getZFGJJJE() {
		return this.ZFGJJJE;
	}

	public String getZSPMDM() {
		return this.ZSPMDM;
	}

	public String getZYKCDJZE() {
		return this.ZYKCDJZE;
	}

	public String getZZHM() {
		return this.ZZHM;
	}

	public String getZZLXDM() {
		return this.ZZLXDM;
	}

	public String getZZLXMC() {
		return this.ZZLXMC;
	}

	/**
	 * As an is-prefixed getter of a primitive boolean, introspection pairs it with setCHECKEDSTATE
	 * as the read-write property CHECKEDSTATE.
	 */
	public boolean isCHECKEDSTATE() {
		return this.CHECKEDSTATE;
	}

	/**
	 * Setters assign without checks, so null clears a value and a later call simply overwrites an
	 * earlier one. No change notification is fired, so code showing these values must read them
	 * again after a change.
	 */
	public void setBMBH(String paramString) {
		this.BMBH = paramString;
	}

	public void setBMMC(String paramString) {
		this.BMMC = paramString;
	}

	public void setBZ(String paramString) {
		this.BZ = paramString;
	}

	public void setCCYZJE(String paramString) {
		this.CCYZJE = paramString;
	}

	/**
	 * Takes a primitive, so passing a Boolean that is null throws NullPointerException at the call
	 * site during unboxing, before this method runs.
	 */
	public void setCHECKEDSTATE(boolean paramBoolean) {
		this.CHECKEDSTATE = paramBoolean;
	}

	public void setDJXH(String paramString) {
		this.DJXH = paramString;
	}

	public void setDJZCLXDM(String paramString) {
		this.DJZCLXDM = paramString;
	}

	public void setDLJBRZYZJHM(String paramString) {
		this.DLJBRZYZJHM = paramString;
	}

	public void setDLJG(String paramString) {
		this.DLJG = paramString;
	}

	public void setDLJGBSRXM(String paramString) {
		this.DLJGBSRXM = paramString;
	}

	public void setDLSBRQ(String paramString) {
		this.DLSBRQ = paramString;
	}

	public void setFDDBRFZRXM(String paramString) {
		this.FDDBRFZRXM = paramString;
	}

	public void setFDFS(String paramString) {
		this.FDFS = paramString;
	}

	public void setGH(String paramString) {
		this.GH = paramString;
	}

	public void setGJHDQMC(String paramString) {
		this.GJHDQMC = paramString;
	}

	public void setGJHDQSZDM(String paramString) {
		this.GJHDQSZDM = paramString;
	}

	public void setGZNX(String paramString) {
		this.GZNX = paramString;
	}

	public void setHYDM(String paramString) {
		this.HYDM = paramString;
	}

	public void setJBRXM(String paramString) {
		this.JBRXM = paramString;
	}

	public void setJCFYE(String paramString) {
		this.JCFYE = paramString;
	}

	public void setJMSE(String paramString) {
		this.JMSE = paramString;
	}

	public void setKJRS(String paramString) {
		this.KJRS = paramString;
	}

	public void setKJYWRDJXH(String paramString) {
		this.KJYWRDJXH = paramString;
	}

	public void setKJYWRMC(String paramString) {
		this.KJYWRMC = paramString;
	}

	public void setKJYWRSBH(String paramString) {
		this.KJYWRSBH = paramString;
	}

	public void setKJYWRSSHYBZ(String paramString) {
		this.KJYWRSSHYBZ = paramString;
	}

	public void setLRRQ(String paramString) {
		this.LRRQ = paramString;
	}

	public void setMSSDJE(String paramString) {
		this.MSSDJE = paramString;
	}

	public void setMSXMHJ(String paramString) {
		this.MSXMHJ = paramString;
	}

	/**
	 * Writes only the prefixed field; DLSBRQ keeps its own value and is changed through setDLSBRQ.
	 */
	public void setNEW_DLSBRQ(String paramString) {
		this.NEW_DLSBRQ = paramString;
	}

	public void setNEW_LRRQ(String paramString) {
		this.NEW_LRRQ = paramString;
	}

	public void setNEW_SBRQ(String paramString) {
		this.NEW_SBRQ = paramString;
	}

	public void setNEW_SDQJQ(String paramString) {
		this.NEW_SDQJQ = paramString;
	}

	public void setNEW_SDQJZ(String paramString) {
		this.NEW_SDQJZ = paramString;
	}

	public void setNEW_SKSSQQ(String paramString) {
		this.NEW_SKSSQQ = paramString;
	}

	public void setNEW_SKSSQZ(String paramString) {
		this.NEW_SKSSQZ = paramString;
	}

	public void setNEW_SLRQ(String paramString) {
		this.NEW_SLRQ = paramString;
	}

	public void setNEW_TBRQ1(String paramString) {
		this.NEW_TBRQ1 = paramString;
	}

	public void setNJ(String paramString) {
		this.NJ = paramString;
	}

	public void setNSRSBH(String paramString) {
		this.NSRSBH = paramString;
	}

	public void setNSRXM(String paramString) {
		this.NSRXM = paramString;
	}

	public void setSBLXDM(String paramString) {
		this.SBLXDM = paramString;
	}

	public void setSBRQ(String paramString) {
		this.SBRQ = paramString;
	}

	public void setSBZTDM(String paramString) {
		this.SBZTDM = paramString;
	}

	public void setSDQJQ(String paramString) {
		this.SDQJQ = paramString;
	}

	public void setSDQJZ(String paramString) {
		this.SDQJZ = paramString;
	}

	public void setSDXMDM(String paramString) {
		this.SDXMDM = paramString;
	}

	public void setSDXMMC(String paramString) {
		this.SDXMMC = paramString;
	}

	public void setSFFBMSB(String paramString) {
		this.SFFBMSB = paramString;
	}

	public void setSFHGT(String paramString) {
		this.SFHGT = paramString;
	}

	public void setSFMXSB(String paramString) {
		this.SFMXSB = paramString;
	}

	public void setSKSSQQ(String paramString) {
		this.SKSSQQ = paramString;
	}

	public void setSKSSQZ(String paramString) {
		this.SKSSQZ = paramString;
	}

	public void setSL1(String paramString) {
		this.SL1 = paramString;
	}

	public void setSLRDM(String paramString) {
		this.SLRDM = paramString;
	}

	public void setSLRQ(String paramString) {
		this.SLRQ = paramString;
	}

	public void setSLRXM(String paramString) {
		this.SLRXM = paramString;
	}

	public void setSLSWJGDM(String paramString) {
		this.SLSWJGDM = paramString;
	}

	public void setSLSWJGMC(String paramString) {
		this.SLSWJGMC = paramString;
	}

	public void setSQKCXMJEHJ(String paramString) {
		this.SQKCXMJEHJ = paramString;
	}

	public void setSQKCXMQTJE(String paramString) {
		this.SQKCXMQTJE = paramString;
	}

	public void setSRE(String paramString) {
		this.SRE = paramString;
	}

	public void setSRE1(String paramString) {
		this.SRE1 = paramString;
	}

	public void setSSGLYDM(String paramString) {
		this.SSGLYDM = paramString;
	}

	public void setSSGSDJXH(String paramString) {
		this.SSGSDJXH = paramString;
	}

	public void setSSGSJDXZDM(String paramString) {
		this.SSGSJDXZDM = paramString;
	}

	public void setSSGSNSRMC(String paramString) {
		this.SSGSNSRMC = paramString;
	}

	public void setSSGSNSRSBH(String paramString) {
		this.SSGSNSRSBH = paramString;
	}

	public void setSSGSZGSWSKFJDM(String paramString) {
		this.SSGSZGSWSKFJDM = paramString;
	}

	public void setSSKCS(String paramString) {
		this.SSKCS = paramString;
	}

	public void setSYBXJE(String paramString) {
		this.SYBXJE = paramString;
	}

	public void setTBRQ1(String paramString) {
		this.TBRQ1 = paramString;
	}

	public void setUSERID(String paramString) {
		this.USERID = paramString;
	}

	public void setUUID(String paramString) {
		this.UUID = paramString;
	}

	public void setXH(String paramString) {
		this.XH = paramString;
	}

	public void setYBTSE(String paramString) {
		this.YBTSE = paramString;
	}

	public void setYILBXJE(String paramString) {
		this.YILBXJE = paramString;
	}

	public void setYINGKJSE(String paramString) {
		this.YINGKJSE = paramString;
	}

	public void setYKJSE(String paramString) {
		this.YKJSE = paramString;
	}

	public void setYKWK(String paramString) {
		this.YKWK = paramString;
	}

	public void setYLBXJE(String paramString) {
		this.YLBXJE = paramString;
	}

	public void setYNSE(String paramString) {
		this.YNSE = paramString;
	}

	public void setYNSSDE(String paramString) {
		this.YNSSDE = paramString;
	}

	public void setYWDX(String paramString) {
		this.YWDX = paramString;
	}

	public void setYXBZ(String paramString) {
		this.YXBZ = paramString;
	}

	public void setYXKCDFYE(String paramString) {
		this.YXKCDFYE = paramString;
	}

	public void setZFGJJJE(String paramString) {
		this.ZFGJJJE = paramString;
	}

	public void setZSPMDM(String paramString) {
		this.ZSPMDM = paramString;
	}

	public void setZYKCDJZE(String paramString) {
		this.ZYKCDJZE = paramString;
	}

	public void setZZHM(String paramString) {
		this.ZZHM = paramString;
	}

	public void setZZLXDM(String paramString) {
		this.ZZLXDM = paramString;
	}

	/**
	 * Accessors are written by hand: a field added to this class needs its own getter and setter
	 * for bean tools to see it, while XStream would read and write the new field even without
	 * them.
	 */
	public void setZZLXMC(String paramString) {
		this.ZZLXMC = paramString;
	}
}
