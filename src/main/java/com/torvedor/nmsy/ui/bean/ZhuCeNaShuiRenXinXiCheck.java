/*
 * Mutable record with the same eight String fields as ZhuCeNaShuiRenXinXiRspBean plus a boolean
 * isCheck, so one entry carries both that data and a true or false state. It implements neither
 * ReqContent nor Serializable.
 */
package com.torvedor.nmsy.ui.bean;

public class ZhuCeNaShuiRenXinXiCheck {
    private String DJXH;
    private String NSRMC;
    private String SWJGMC;
    private String KZZTDJLXMC;
    private String SCJYDZ;
    private String KQCCSZTDJBZ;
    private String SHXYDM;
    private String NSRSBH;
    /**
     * Defaults to false in every new instance; the accessor pair isCheck()/setCheck names the bean
     * property check while the field itself is named isCheck, so field-based and accessor-based
     * mapping use different keys.
     */
    private boolean isCheck;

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

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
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
