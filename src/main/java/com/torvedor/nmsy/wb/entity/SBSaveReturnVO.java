/*
 * Holds the same six String fields as SBNsSaveReturnVO plus sjse, without the row list, each
 * reached only through a plain getter and setter.
 */
package com.torvedor.nmsy.wb.entity;

public class SBSaveReturnVO {
    private String rtn_code;
    private String returnBz;
    private String Code;
    private String Reason;
    private String Message;
    /**
     * sjse is a String, so any numeric use needs parsing by the caller.
     */
    private String sjse;
    private String pzxh;

    public String getCode() {
        return Code;
    }

    /**
     * The parameter has the same name as the field, so this.Code is required; a bare Code = Code
     * would assign the parameter to itself and leave the field unchanged.
     */
    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getSjse() {
        return sjse;
    }

    public void setSjse(String sjse) {
        this.sjse = sjse;
    }

    public String getPzxh() {
        return pzxh;
    }

    public void setPzxh(String pzxh) {
        this.pzxh = pzxh;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getReturnBz() {
        return returnBz;
    }

    public void setReturnBz(String returnBz) {
        this.returnBz = returnBz;
    }

    public String getRtn_code() {
        return rtn_code;
    }

    public void setRtn_code(String rtn_code) {
        this.rtn_code = rtn_code;
    }
}
