/*
 * Holds one row of text values as a serializable mutable bean whose getters and setters only read
 * or assign a field. Every field is a String with no parsing or checks, so null, empty strings and
 * any format pass through unchanged. Many field names match fields of GS_SBXXinfo exactly, such as
 * DJXH, NSRSBH, SKSSQQ and TBRQ1, so copying properties by name between the two would carry those
 * values across. SDXM_DM here and SDXMDM there differ by the underscore and would not match.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape and any
 * change to the fields makes earlier streams unreadable. equals and hashCode come from Object, so
 * comparison is by identity.
 */
public class JMSX_INFO implements Serializable
{
  /**
   * With no declared constructor, every field starts null. Each name begins with two capitals, so
   * JavaBeans introspection exposes each property under the exact field name, such as SDXM_DM for
   * getSDXM_DM.
   */
  private String DJXH;
  private String JMSE;
  /**
   * The DM and MC pairs are independent strings: JMSXDM with JMSXMC, JMXZDM with JMXZMC, SFZJLXDM
   * with SFZJLXMC, and SLSWJGDM with SLSWJGMC. Setting one never updates its partner, so a caller
   * changing one must set the other too if they are to agree.
   */
  private String JMSXDM;
  private String JMSXMC;
  private String JMXZDM;
  private String JMXZMC;
  private String LRRQ;
  private String NSRMC;
  private String NSRSBH;
  private String NSRXM;
  private String SBRQ;
  private String SDXM_DM;
  private String SFZJHM;
  private String SFZJLXDM;
  private String SFZJLXMC;
  private String SKSSQQ;
  private String SKSSQZ;
  private String SLRDM;
  private String SLRQ;
  private String SLRXM;
  private String SLSWJGDM;
  private String SLSWJGMC;
  private String TBRQ1;
  private String USERID;
  private String UUID;
  private String XH;
  private String YWLX_DM;
  private String YXBZ;
  private String ZRRNSRSBH;

  public String getDJXH()
  {
    return this.DJXH;
  }
  public String getJMSE() {
    return this.JMSE;
  }
  public String getJMSXDM() {
    return this.JMSXDM;
  }
  public String getJMSXMC() {
    return this.JMSXMC;
  }
  public String getJMXZDM() {
    return this.JMXZDM;
  }
  public String getJMXZMC() {
    return this.JMXZMC;
  }
  public String getLRRQ() {
    return this.LRRQ;
  }
  public String getNSRMC() {
    return this.NSRMC;
  }
  public String getNSRSBH() {
    return this.NSRSBH;
  }
  public String getNSRXM() {
    return this.NSRXM;
  }
  public String getSBRQ() {
    return this.SBRQ;
  }
  public String getSDXM_DM() {
    return this.SDXM_DM;
  }
  public String getSFZJHM() {
    return this.SFZJHM;
  }
  public String getSFZJLXDM() {
    return this.SFZJLXDM;
  }
  public String getSFZJLXMC() {
    return this.SFZJLXMC;
  }
  public String getSKSSQQ() {
    return this.SKSSQQ;
  }
  public String getSKSSQZ() {
    return this.SKSSQZ;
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
  public String getYWLX_DM() {
    return this.YWLX_DM;
  }
  public String getYXBZ() {
    return this.YXBZ;
  }
  public String getZRRNSRSBH() {
    return this.ZRRNSRSBH;
  }
  /**
   * Setters assign without checks or synchronization, so null clears a value and an instance
   * shared between threads needs outside locking.
   */
  public void setDJXH(String paramString) {
    this.DJXH = paramString;
  }
  public void setJMSE(String paramString) {
    this.JMSE = paramString;
  }
  public void setJMSXDM(String paramString) {
    this.JMSXDM = paramString;
  }
  public void setJMSXMC(String paramString) {
    this.JMSXMC = paramString;
  }
  public void setJMXZDM(String paramString) {
    this.JMXZDM = paramString;
  }
  public void setJMXZMC(String paramString) {
    this.JMXZMC = paramString;
  }
  public void setLRRQ(String paramString) {
    this.LRRQ = paramString;
  }
  public void setNSRMC(String paramString) {
    this.NSRMC = paramString;
  }
  public void setNSRSBH(String paramString) {
    this.NSRSBH = paramString;
  }
  public void setNSRXM(String paramString) {
    this.NSRXM = paramString;
  }
  public void setSBRQ(String paramString) {
    this.SBRQ = paramString;
  }
  public void setSDXM_DM(String paramString) {
    this.SDXM_DM = paramString;
  }
  public void setSFZJHM(String paramString) {
    this.SFZJHM = paramString;
  }
  public void setSFZJLXDM(String paramString) {
    this.SFZJLXDM = paramString;
  }
  public void setSFZJLXMC(String paramString) {
    this.SFZJLXMC = paramString;
  }
  public void setSKSSQQ(String paramString) {
    this.SKSSQQ = paramString;
  }
  public void setSKSSQZ(String paramString) {
    this.SKSSQZ = paramString;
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
  public void setYWLX_DM(String paramString) {
    this.YWLX_DM = paramString;
  }
  public void setYXBZ(String paramString) {
    this.YXBZ = paramString;
  }
  /**
   * Writes only ZRRNSRSBH; NSRSBH is a separate field with its own setter.
   */
  public void setZRRNSRSBH(String paramString) {
    this.ZRRNSRSBH = paramString;
  }
}
