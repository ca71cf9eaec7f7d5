/*
 * Holds SFZJHM, SFZJLXDM and SJHM and implements Serializable, not ReqContent.
 * PersonCenterUserInfo has these three fields plus USERID and USERNAME.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the one Java computes.
 */
public class RealNameUserInfoRspBean implements Serializable {
    private String SFZJHM;

    private String SFZJLXDM;

    private String SJHM;

    public String getSFZJHM() {
        return SFZJHM;
    }

    public String getSFZJLXDM() {
        return SFZJLXDM;
    }

    public String getSJHM() {
        return SJHM;
    }

    public void setSFZJHM(String SFZJHM) {
        this.SFZJHM = SFZJHM;
    }

    public void setSFZJLXDM(String SFZJLXDM) {
        this.SFZJLXDM = SFZJLXDM;
    }

    public void setSJHM(String SJHM) {
        this.SJHM = SJHM;
    }
}
