/*
 * Holds eight company strings and implements Serializable instead of ReqContent, so it cannot be
 * placed in a ReqBean. It shares six field names with RealNameCompanyInfoRspBean. The other two
 * are KZZTDJLXMC and SWJGMC here, against KZZTDJLX and SWJGJC there.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or renaming a
 * field stops earlier serialized forms from being read.
 */
public class RealNameBondedCompanyBean implements Serializable {
    private String DJXH;
    private String KQCCSZTDJBZ;
    private String KZZTDJLXMC;
    private String NSRMC;
    private String NSRSBH;
    private String SCJYDZ;
    private String SHXYDM;
    private String SWJGMC;

    public String getDJXH() {
        return DJXH;
    }

    public String getKQCCSZTDJBZ() {
        return KQCCSZTDJBZ;
    }

    public String getKZZTDJLXMC() {
        return KZZTDJLXMC;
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

    public String getSWJGMC() {
        return SWJGMC;
    }

    public void setDJXH(String DJXH) {
        this.DJXH = DJXH;
    }

    public void setKQCCSZTDJBZ(String KQCCSZTDJBZ) {
        this.KQCCSZTDJBZ = KQCCSZTDJBZ;
    }

    public void setKZZTDJLXMC(String KZZTDJLXMC) {
        this.KZZTDJLXMC = KZZTDJLXMC;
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

    public void setSWJGMC(String SWJGMC) {
        this.SWJGMC = SWJGMC;
    }
}
