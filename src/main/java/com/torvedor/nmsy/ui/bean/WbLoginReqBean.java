/*
 * ReqContent request payload of five Strings, ime, nsrDjxh, nsrSBH, phone and pw, set one by one
 * through setters with no constructor arguments and no validation.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 微博隐私信息微办登录
 */

public class WbLoginReqBean implements ReqContent {


    private String ime;
    private String nsrDjxh;
    private String nsrSBH;
    private String phone;
    private String pw;

    public String getIme() {
        return ime;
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

    public void setIme(String ime) {
        this.ime = ime;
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
}
