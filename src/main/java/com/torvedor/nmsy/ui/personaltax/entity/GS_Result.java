/*
 * Pairs an xh string with a Gs_Sb reference. Unlike the neighbouring entities, it has no XStream
 * alias and does not implement Serializable.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

/**
 * 类名称：GS_Result<br>
 */
public class GS_Result {

    private String xh;
    private Gs_Sb sb;

    public Gs_Sb getSb() {
        return sb;
    }

    public String getXh() {
        return xh;
    }

    public void setSb(Gs_Sb sb) {
        this.sb = sb;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }
}
