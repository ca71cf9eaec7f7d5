/*
 * Holds a set of code strings, two period bounds, two identifiers and three optional numbers as
 * plain mutable fields. Each accessor only reads or writes one field, so nothing is validated,
 * converted or derived between them. Unlike SBDqdeSbxxkzJhVO it does not implement Serializable,
 * so writing an instance with an ObjectOutputStream fails with NotSerializableException.
 */
package com.torvedor.nmsy.wb.entity;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null.
 */
public class SBJmxxJhVO {
    
        protected String jmxmdlDm;//税收减免项目大类代码

        protected String jmxmxlDm;//税收减免项目小类代码

        protected String ssjmxzdlDm;//所属减免性质大代码

        protected String ssjmxzxlDm;//所属减免性质小代码

        protected String ssjmxzhzDm;

        protected String jmzlxDm;

        /**
         * jzsl, jzfd and jzed are Double wrappers left null when unset, so a null here can be told
         * apart from a stored 0.0. Unboxing one of their getter results to double while it is null
         * throws NullPointerException.
         */
        protected Double jzsl;
        
        protected Double jzfd;

        protected Double jzed;

        /**
         * Kept as a String; no date format is parsed or checked.
         */
        protected String sjjzrq;

        protected String jmlxDm;//减免类型

        protected String jmfsDm;//减免方式

        protected String jmsspsxDm;
        
        /**
         * djxh uses the same field name as in SBDqdeSbxxkzJhVO and SBNsrxxJhVO, but the classes
         * share no supertype, so values move between them only by copying field by field.
         */
        protected String djxh;
        
        protected String yhpzuuid;
        
        /**
         * The bounds jmqxq and jmqxz are independent Strings; nothing checks that either is set or
         * that one comes before the other.
         */
        protected String jmqxq;
        
        protected String jmqxz;
        
        protected String jmwjDm;
        
        protected String zspmDm;
        
        protected String zsxmDm;

        public String getDjxh() {
            return djxh;
        }

        public void setDjxh(String djxh) {
            this.djxh = djxh;
        }
        
        public String getYhpzuuid() {
            return yhpzuuid;
        }

        public void setYhpzuuid(String yhpzuuid) {
            this.yhpzuuid = yhpzuuid;
        }
        public String getZsxmDm() {
            return zsxmDm;
        }

        public void setZsxmDm(String zsxmDm) {
            this.zsxmDm = zsxmDm;
        }
        public String getZspmDm() {
            return zspmDm;
        }

        public void setZspmDm(String zspmDm) {
            this.zspmDm = zspmDm;
        }
     

        public String getJmxmdlDm() {
            return jmxmdlDm;
        }

 
        public void setJmxmdlDm(String jmxmdlDm) {
            this.jmxmdlDm = jmxmdlDm;
        }

  
        public String getJmxmxlDm() {
            return jmxmxlDm;
        }

 
        public void setJmxmxlDm(String jmxmxlDm) {
            this.jmxmxlDm = jmxmxlDm;
        }


        public String getSsjmxzdlDm() {
            return ssjmxzdlDm;
        }

 
        public void setSsjmxzdlDm(String ssjmxzdlDm) {
            this.ssjmxzdlDm = ssjmxzdlDm;
        }


        public String getSsjmxzxlDm() {
            return ssjmxzxlDm;
        }


        public void setSsjmxzxlDm(String ssjmxzxlDm) {
            this.ssjmxzxlDm = ssjmxzxlDm;
        }

        public String getSsjmxzhzDm() {
            return ssjmxzhzDm;
        }

 
        public void setSsjmxzhzDm(String ssjmxzhzDm) {
            this.ssjmxzhzDm = ssjmxzhzDm;
        }

 
        public String getJmzlxDm() {
            return jmzlxDm;
        }

 
        public void setJmzlxDm(String jmzlxDm) {
            this.jmzlxDm = jmzlxDm;
        }

 
        public Double getJzsl() {
            return jzsl;
        }

 
        /**
         * The jzsl getter and setter sit on either side of the jzfd pair; each pair still touches
         * only its own field.
         */
        public Double getJzfd() {
            return jzfd;
        }
        
        public void setJzfd(Double jzfd) {
            this.jzfd = jzfd;
        }

 
        public void setJzsl(Double jzsl) {
            this.jzsl = jzsl;
        }

 
        public Double getJzed() {
            return jzed;
        }

 
        public void setJzed(Double jzed) {
            this.jzed = jzed;
        }

 
        public String getSjjzrq() {
            return sjjzrq;
        }

 
        public void setSjjzrq(String sjjzrq) {
            this.sjjzrq = sjjzrq;
        }

 
        public String getJmlxDm() {
            return jmlxDm;
        }

 
        public void setJmlxDm(String jmlxDm) {
            this.jmlxDm = jmlxDm;
        }

 
        public String getJmwjDm() {
            return jmwjDm;
        }

 
        public void setJmwjDm(String jmwjDm) {
            this.jmwjDm = jmwjDm;
        }


  
        public String getJmfsDm() {
            return jmfsDm;
        }

 
        public void setJmfsDm(String jmfsDm) {
            this.jmfsDm = jmfsDm;
        }

        public String getJmqxq() {
            return jmqxq;
        }

  
        public void setJmqxq(String jmqxq) {
            this.jmqxq = jmqxq;
        }

  
        public String getJmsspsxDm() {
            return jmsspsxDm;
        }

  
        public void setJmsspsxDm(String jmsspsxDm) {
            this.jmsspsxDm = jmsspsxDm;
        }

        public String getJmqxz() {
            return jmqxz;
        }

         
        public void setJmqxz(String jmqxz) {
            this.jmqxz = jmqxz;
        }

}
