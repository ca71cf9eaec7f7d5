/*
 * Two-field ReqContent request payload; biz_no and cjryuuid keep their snake_case spellings, which
 * accessor-based mapping carries over unchanged as property names.
 */
package com.torvedor.nmsy.ui.bean;

public class ReqZmcertify  implements ReqContent {
    private String biz_no;
    private String cjryuuid;

    public String getBiz_no() {
        return biz_no;
    }

    public String getCjryuuid() {
        return cjryuuid;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }

    public void setCjryuuid(String cjryuuid) {
        this.cjryuuid = cjryuuid;
    }
}
