/*
 * Carries six String fields (rtn_code, returnBz, Code, Reason, Message, pzxh) and an optional list
 * of SbnsyzxxGridlb rows, read and written only through plain accessors with no other logic.
 */
package com.torvedor.nmsy.wb.entity;

import java.util.ArrayList;

public class SBNsSaveReturnVO {
        private String rtn_code;
        private String returnBz;
        /**
         * Code, Reason and Message start with a capital letter, yet their accessors are getCode,
         * getReason and getMessage, so JavaBeans introspection reports the properties as code,
         * reason and message.
         */
        private String Code;
        private String Reason;
        private String Message;
        private String pzxh;
        private ArrayList<SbnsyzxxGridlb> SbnskkfhList;
    
        public String getRtn_code() {
            return rtn_code;
        }
        
        public void setRtn_code(String rtn_code) {
            this.rtn_code = rtn_code;
        }
        public ArrayList<SbnsyzxxGridlb> getSbnskkfhList() {
            return SbnskkfhList;
        }
        /**
         * Keeps the caller's ArrayList reference. The field has no initial value, so
         * getSbnskkfhList returns null until this setter runs.
         */
        public void setSbnskkfhList(ArrayList<SbnsyzxxGridlb> sbnskkfhList) {
            SbnskkfhList = sbnskkfhList;
        }
        public String getReturnBz() {
            return returnBz;
        }
        public void setReturnBz(String returnBz) {
            this.returnBz = returnBz;
        }
        public String getCode() {
            return Code;
        }
        public void setCode(String code) {
            Code = code;
        }
        public String getReason() {
            return Reason;
        }
        public void setReason(String reason) {
            Reason = reason;
        }
        public String getMessage() {
            return Message;
        }
        public void setMessage(String message) {
            Message = message;
        }

        public String getPzxh() {
            return pzxh;
        }

        public void setPzxh(String pzxh) {
            this.pzxh = pzxh;
        }


}
