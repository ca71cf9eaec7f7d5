/*
 * Holds ten company strings and implements Serializable, not ReqContent. Six field names are
 * shared with RealNameBondedCompanyBean. This class adds FDDBRXM and USERID, and it uses KZZTDJLX
 * and SWJGJC where that class has KZZTDJLXMC and SWJGMC, so values copied between the two must be
 * matched field by field.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID the runtime computes one from the class, so any change to the
 * fields makes earlier serialized copies fail to load.
 */
public class RealNameCompanyInfoRspBean implements Serializable {
    private String DJXH;// 登记序号

    private String FDDBRXM;// 法定代表人姓名

    private String KQCCSZTDJBZ;// 可以查看实名表和登记状态的标志

    private String KZZTDJLX;// 控制状态登记类型

    private String NSRMC;// 纳税人名称

    private String NSRSBH;// 纳税人识别号

    private String SCJYDZ;// 生产经营地址

    private String SHXYDM;// 统一社会信用代码

    private String SWJGJC;// 所属税务机关

    private String USERID;// 用户编号

    public String getDJXH() {
        return DJXH;
    }

    public String getFDDBRXM() {
        return FDDBRXM;
    }

    public String getKQCCSZTDJBZ() {
        return KQCCSZTDJBZ;
    }

    public String getKZZTDJLX() {
        return KZZTDJLX;
    }

    public String getNSRMC() {
        return NSRMC;
    }

    public String getNSRSBH() {
        return NSRSBH;
    }

    public String getSCJYDZ() {
        return SCJYDZ;
    }

    public String getSHXYDM() {
        return SHXYDM;
    }

    public String getSWJGJC() {
        return SWJGJC;
    }

    public String getUSERID() {
        return USERID;
    }

    /**
     * Setters take parameters with the same upper-case names as the fields and use this. so the
     * parameter is not assigned to itself.
     */
    public void setDJXH(String DJXH) {
        this.DJXH = DJXH;
    }

    public void setFDDBRXM(String FDDBRXM) {
        this.FDDBRXM = FDDBRXM;
    }

    public void setKQCCSZTDJBZ(String KQCCSZTDJBZ) {
        this.KQCCSZTDJBZ = KQCCSZTDJBZ;
    }

    public void setKZZTDJLX(String KZZTDJLX) {
        this.KZZTDJLX = KZZTDJLX;
    }

    public void setNSRMC(String NSRMC) {
        this.NSRMC = NSRMC;
    }

    public void setNSRSBH(String NSRSBH) {
        this.NSRSBH = NSRSBH;
    }

    public void setSCJYDZ(String SCJYDZ) {
        this.SCJYDZ = SCJYDZ;
    }

    public void setSHXYDM(String SHXYDM) {
        this.SHXYDM = SHXYDM;
    }

    public void setSWJGJC(String SWJGJC) {
        this.SWJGJC = SWJGJC;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }
}
