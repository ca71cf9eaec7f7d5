/*
 * Plain holder for five user strings. It implements neither ReqContent nor Serializable, so it
 * cannot be a ReqBean's biz_content.
 */
package com.torvedor.nmsy.ui.bean;

public class PersonCenterUserInfo{


	    private String SFZJHM;
	    private String SFZJLXDM;
	    private String SJHM  ;
	    private String USERID    ;
	    private String USERNAME ;
	    
	    
		public String getSFZJHM() {
			return SFZJHM;
		}
		public String getSFZJLXDM() {
			return SFZJLXDM;
		}
		public String getSJHM() {
			return SJHM;
		}
		public String getUSERID() {
			return USERID;
		}
		public String getUSERNAME() {
			return USERNAME;
		}
		/**
		 * Each parameter differs from its field only in the case of its first letter, so the bare
		 * assignment reaches the field and does not shadow it.
		 */
		public void setSFZJHM(String sFZJHM) {
			SFZJHM = sFZJHM;
		}
		public void setSFZJLXDM(String sFZJLXDM) {
			SFZJLXDM = sFZJLXDM;
		}
		public void setSJHM(String sJHM) {
			SJHM = sJHM;
		}
		public void setUSERID(String uSERID) {
			USERID = uSERID;
		}
		public void setUSERNAME(String uSERNAME) {
			USERNAME = uSERNAME;
		}
	    
    
}
