/*
 * Holds seven String fields with matching getters and setters and no other behaviour; nothing is
 * parsed, checked or defaulted, so every field is null until its setter runs.
 */
package com.torvedor.nmsy.wb.entity;

public class SBNsrxxJhVO {
        /**
         * Both period bounds are free-form Strings here, so their format and order depend entirely
         * on whoever fills them.
         */
        protected String skssqq;

        protected String skssqz;
        
        protected String yzpzzlDm;
        
        protected String sbsxDm1;
        
        protected String sjjg;
        
        protected String sjry;
        
        /**
         * djxh is a String, as in SBDqdeSbxxkzJhVO and SBJmxxJhVO, yet the classes share no type,
         * so values move between them only by explicit copying.
         */
        protected String djxh;
        
        public String getSkssqq() {
            return skssqq;
        }
  
        public void setSkssqq(String skssqq) {
            this.skssqq = skssqq;
        }
   
        public String getSkssqz() {
            return skssqz;
        }

 
        public void setSkssqz(String skssqz) {
            this.skssqz = skssqz;
        }

        public String getYzpzzlDm() {
            return yzpzzlDm;
        }

       
        public void setYzpzzlDm(String yzpzzlDm) {
            this.yzpzzlDm = yzpzzlDm;
        }


        public String getSbsxDm1() {
            return sbsxDm1;
        }

 
        public void setSbsxDm1(String sbsxDm1) {
            this.sbsxDm1 = sbsxDm1;
        }


        public String getSjjg() {
            return sjjg;
        }

 
        public void setSjjg(String sjjg) {
            this.sjjg = sjjg;
        }


        public String getSjry() {
            return sjry;
        }

 
        public void setSjry(String sjry) {
            this.sjry = sjry;
        }

        public String getDjxh() {
            return djxh;
        }

    
        public void setDjxh(String djxh) {
            this.djxh = djxh;
        }
        

}
