/*
 * Serializable data holder for one response record: about thirty nullable fields, each with a
 * plain getter and setter and no validation or derived values. It implements the member-less RspXb
 * interface and is the type of RspBean's xb field, so it travels inside that envelope. Field
 * spellings mix upper-case codes and snake_case names; accessor-based mapping keeps them, since
 * getDJXH yields property DJXH and getApp_id yields app_id.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * retyping a field changes it and stops bytes written before the change from being read back.
 */
public class RspXbZmrz  implements RspXb, Serializable {
    private String app_id;
    private String biz_no;
    private String biz_step;
    private String cjryuuid;
    private String DJXH;//"登记序号"}
    private String DJZCLXMC;//"登记注册类型名称"}
    private String DJZCLX_DM;//"登记注册类型代码"},
    private String FDDBRXM;//"法定代表人姓名"},
    /**
     * Held as free text; nothing in this class links it to passed, so either can be set without
     * the other.
     */
    private String failed_reason;
    private String HYMC;//"行业名称"},
    private String HY_DM;//"行业代码"},
    private String NSRMC;//"纳税人名称"},
    private String NSRSBH;//"纳税人识别号"},
    /**
     * passed is a String rather than a boolean, so checks on it compare text, and null means it
     * was never set.
     */
    private String passed;
    private String pid;
    /**
     * Stored as an unparsed String; nothing in this class checks its format.
     */
    private String return_url;
    /**
     * Kept as an opaque String; this class neither computes nor checks it.
     */
    private String rsa2;
    private String SCJYDZ;//"生产经营地址"},
    private String SHXYDM;//"社会信用代码"},
    private String SSGLY_DM;//"代码"},
    private String SWJGJC;//"税务机关简称"},
    private String SWRYXM;//"税务人员姓名"},
    /**
     * This class does nothing with the signature beyond storing and returning it.
     */
    private String signature;
    /**
     * Declared as ArrayList rather than List, so setSwjgdcsList accepts only ArrayList instances;
     * ArrayList and SwjgdcsBean are both Serializable, which keeps this whole object serializable.
     */
    private ArrayList<SwjgdcsBean> swjgdcsList;
    private String target_id;
    private String token;
    private String USERID;//"用户ID"},
    /**
     * yxbz, like passed, is a String with no check on its value.
     */
    private String yxbz;
    private String ZCDZ;//"注册地址"},
    private String ZGSWSKFJ_DM;//"主管税务所（科、分局）代码"}

    public String getApp_id() {
        return app_id;
    }

    public String getBiz_no() {
        return biz_no;
    }

    public String getBiz_step() {
        return biz_step;
    }

    public String getCjryuuid() {
        return cjryuuid;
    }

    public String getDJXH() {
        return DJXH;
    }

    public String getDJZCLXMC() {
        return DJZCLXMC;
    }

    public String getDJZCLX_DM() {
        return DJZCLX_DM;
    }

    public String getFDDBRXM() {
        return FDDBRXM;
    }

    public String getFailed_reason() {
        return failed_reason;
    }

    public String getHYMC() {
        return HYMC;
    }

    public String getHY_DM() {
        return HY_DM;
    }

    public String getNSRMC() {
        return NSRMC;
    }

    public String getNSRSBH() {
        return NSRSBH;
    }

    public String getPassed() {
        return passed;
    }

    public String getPid() {
        return pid;
    }

    public String getReturn_url() {
        return return_url;
    }

    public String getRsa2() {
        return rsa2;
    }

    public String getSCJYDZ() {
        return SCJYDZ;
    }

    public String getSHXYDM() {
        return SHXYDM;
    }

    public String getSSGLY_DM() {
        return SSGLY_DM;
    }

    public String getSWJGJC() {
        return SWJGJC;
    }

    public String getSWRYXM() {
        return SWRYXM;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * bean's contents; it returns null until setSwjgdcsList is called.
     */
    public ArrayList<SwjgdcsBean> getSwjgdcsList() {
        return swjgdcsList;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getToken() {
        return token;
    }

    public String getUSERID() {
        return USERID;
    }

    public String getYxbz() {
        return yxbz;
    }

    public String getZCDZ() {
        return ZCDZ;
    }

    public String getZGSWSKFJ_DM() {
        return ZGSWSKFJ_DM;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }

    public void setBiz_step(String biz_step) {
        this.biz_step = biz_step;
    }

    public void setCjryuuid(String cjryuuid) {
        this.cjryuuid = cjryuuid;
    }

    public void setDJXH(String DJXH) {
        this.DJXH = DJXH;
    }

    public void setDJZCLXMC(String DJZCLXMC) {
        this.DJZCLXMC = DJZCLXMC;
    }

    public void setDJZCLX_DM(String DJZCLX_DM) {
        this.DJZCLX_DM = DJZCLX_DM;
    }

    public void setFDDBRXM(String FDDBRXM) {
        this.FDDBRXM = FDDBRXM;
    }

    public void setFailed_reason(String failed_reason) {
        this.failed_reason = failed_reason;
    }

    public void setHYMC(String HYMC) {
        this.HYMC = HYMC;
    }

    public void setHY_DM(String HY_DM) {
        this.HY_DM = HY_DM;
    }

    public void setNSRMC(String NSRMC) {
        this.NSRMC = NSRMC;
    }

    public void setNSRSBH(String NSRSBH) {
        this.NSRSBH = NSRSBH;
    }

    public void setPassed(String passed) {
        this.passed = passed;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    public void setRsa2(String rsa2) {
        this.rsa2 = rsa2;
    }

    public void setSCJYDZ(String SCJYDZ) {
        this.SCJYDZ = SCJYDZ;
    }

    public void setSHXYDM(String SHXYDM) {
        this.SHXYDM = SHXYDM;
    }

    public void setSSGLY_DM(String SSGLY_DM) {
        this.SSGLY_DM = SSGLY_DM;
    }

    public void setSWJGJC(String SWJGJC) {
        this.SWJGJC = SWJGJC;
    }

    public void setSWRYXM(String SWRYXM) {
        this.SWRYXM = SWRYXM;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Keeps the caller's list by reference without copying, so later changes the caller makes to
     * it show up here too.
     */
    public void setSwjgdcsList(ArrayList<SwjgdcsBean> swjgdcsList) {
        this.swjgdcsList = swjgdcsList;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public void setYxbz(String yxbz) {
        this.yxbz = yxbz;
    }

    public void setZCDZ(String ZCDZ) {
        this.ZCDZ = ZCDZ;
    }

    public void setZGSWSKFJ_DM(String ZGSWSKFJ_DM) {
        this.ZGSWSKFJ_DM = ZGSWSKFJ_DM;
    }
}
