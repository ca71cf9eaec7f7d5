/*
 * ReqContent request payload of eight String fields with plain accessors; it carries the same five
 * fields as WbLoginReqBean, ime, nsrDjxh, nsrSBH, phone and pw, plus jspw, qrjspw and sms.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 微博隐私信息微博初始化
 */

public class WbInitReqBean  implements ReqContent {

    private String ime;
    /**
     * jspw and qrjspw are stored independently and never compared here, so a mismatch passes
     * through unchanged.
     */
    private String jspw;
    private String nsrDjxh;
    private String nsrSBH;
    private String phone;
    private String pw;
    private String qrjspw;
    /**
     * sms holds whatever text the caller sets; its length and format are not checked.
     */
    private String sms;

    public String getIme() {
        return ime;
    }

    public String getJspw() {
        return jspw;
    }

    public String getNsrDjxh() {
        return nsrDjxh;
    }

    public String getNsrSBH() {
        return nsrSBH;
    }

    public String getPhone() {
        return phone;
    }

    public String getPw() {
        return pw;
    }

    public String getQrjspw() {
        return qrjspw;
    }

    public String getSms() {
        return sms;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public void setJspw(String jspw) {
        this.jspw = jspw;
    }

    public void setNsrDjxh(String nsrDjxh) {
        this.nsrDjxh = nsrDjxh;
    }

    public void setNsrSBH(String nsrSBH) {
        this.nsrSBH = nsrSBH;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public void setQrjspw(String qrjspw) {
        this.qrjspw = qrjspw;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }
}
