/*
 * ReqContent payload of mobile, SFZJHM and SFZJLX_DM which, unlike the other beans, takes all
 * three values in its constructor.
 */
package com.torvedor.nmsy.ui.bean;

public class ZmrzCodeReqContent  implements ReqContent {
    private String mobile;
    private String SFZJHM;
    private String SFZJLX_DM;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so code that needs a
     * no-argument constructor cannot create this class.
     */
    public ZmrzCodeReqContent(String mobile, String SFZJHM, String SFZJLX_DM) {
        this.mobile = mobile;
        this.SFZJHM = SFZJHM;
        this.SFZJLX_DM = SFZJLX_DM;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSFZJHM() {
        return SFZJHM;
    }

    public String getSFZJLX_DM() {
        return SFZJLX_DM;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSFZJHM(String SFZJHM) {
        this.SFZJHM = SFZJHM;
    }

    public void setSFZJLX_DM(String SFZJLX_DM) {
        this.SFZJLX_DM = SFZJLX_DM;
    }
}
