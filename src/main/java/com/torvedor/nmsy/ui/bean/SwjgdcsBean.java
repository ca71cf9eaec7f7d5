/*
 * Serializable four-String record, one entry in the lists held by RspXbZmrz.swjgdcsList and
 * SwjgdcsCollection.xb.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * This Serializable marker is what lets those containing lists serialize; without it, serializing
 * either container would fail at run time.
 */
public class SwjgdcsBean implements Serializable {
    private String SJSWJG_DM;//"上级主管税务机关代码"},
    private String SWJGMC;//"税务机关名称"},
    private String SWJG_DM;//"税务机关代码"},
    private String XZQHSZ_DM;//"行政区划"}

    public String getSJSWJG_DM() {
        return SJSWJG_DM;
    }

    public String getSWJGMC() {
        return SWJGMC;
    }

    public String getSWJG_DM() {
        return SWJG_DM;
    }

    public String getXZQHSZ_DM() {
        return XZQHSZ_DM;
    }

    public void setSJSWJG_DM(String SJSWJG_DM) {
        this.SJSWJG_DM = SJSWJG_DM;
    }

    public void setSWJGMC(String SWJGMC) {
        this.SWJGMC = SWJGMC;
    }

    public void setSWJG_DM(String SWJG_DM) {
        this.SWJG_DM = SWJG_DM;
    }

    public void setXZQHSZ_DM(String XZQHSZ_DM) {
        this.XZQHSZ_DM = XZQHSZ_DM;
    }
}
