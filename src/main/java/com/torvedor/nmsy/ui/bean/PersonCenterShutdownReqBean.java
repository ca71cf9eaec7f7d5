/*
 * Carries smscode, token and version for one request. As a ReqContent it can go into ReqBean as
 * biz_content.
 */
package com.torvedor.nmsy.ui.bean;

public class PersonCenterShutdownReqBean implements ReqContent{


	    /**
	     * Any field that is not set stays null.
	     */
	    private String smscode;
	   private String token;
	   private String version;
		
		
		public String getSmscode() {
			return smscode;
		}
		public String getToken() {
			return token;
		}
		public String getVersion() {
			return version;
		}
		public void setSmscode(String smscode) {
			this.smscode = smscode;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public void setVersion(String version) {
			this.version = version;
		}
   
}
