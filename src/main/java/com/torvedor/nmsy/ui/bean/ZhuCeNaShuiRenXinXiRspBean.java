/*
 * Plain response record of eight String fields with getters and setters; it has no boolean field,
 * does not implement Serializable, and holds the same data fields as ZhuCeNaShuiRenXinXiCheck.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * Moving an instance's data into ZhuCeNaShuiRenXinXiCheck means calling each of the eight matching
 * setters, since neither class offers a copy constructor or conversion method.
 */
public class ZhuCeNaShuiRenXinXiRspBean {
    private String DJXH;//"登记序号",
    private String NSRMC;//"纳税人名称",
    private String SWJGMC;//"税务机关名称",
    private String KZZTDJLXMC;//"扩展状态登记类型名称",
    private String SCJYDZ;//"生产经营地址",
    private String KQCCSZTDJBZ;//"跨区存in税源登记标志",
    private String SHXYDM;//"社会信用代码",
    private String NSRSBH;//"纳税人识别号",

    /**
     * getDJXH exposes property DJXH, because JavaBeans keeps a name unchanged when its first two
     * letters are capitals.
     */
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
