/*
 * ReqContent request payload with three String fields, taxcode, version and zctoken; an instance
 * starts with all three null and is filled through setters.
 */
package com.torvedor.nmsy.ui.bean;

public class ZhuCeChaXunNaShuiRenXinXiBean  implements ReqContent {
    private String taxcode;
    private String version;
    private String zctoken;

    public String getTaxcode() {
        return taxcode;
    }

    public String getVersion() {
        return version;
    }

    public String getZctoken() {
        return zctoken;
    }

    public void setTaxcode(String taxcode) {
        this.taxcode = taxcode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setZctoken(String zctoken) {
        this.zctoken = zctoken;
    }
}
