/*
 * Holds five request strings (logintype, logosrc, logomono, token, version). Implementing
 * ReqContent lets it be handed to ReqBean as biz_content.
 */
package com.torvedor.nmsy.ui.bean;

public class PersonCenterLogoutReqBean implements ReqContent{


	    /**
	     * Every field starts null and stays null until its setter runs. Nothing here checks or
	     * trims a value.
	     */
	    private String logintype;
	    private String logosrc;
	    private String logomono;
	   private String token;
	   private String version;
	    
	    
	    
	    
	public String getLogintype() {
			return logintype;
		}
		public String getLogomono() {
			return logomono;
		}
		public String getLogosrc() {
			return logosrc;
		}
		public String getToken() {
			return token;
		}
		public String getVersion() {
			return version;
		}
		public void setLogintype(String logintype) {
			this.logintype = logintype;
		}
		public void setLogomono(String logomono) {
			this.logomono = logomono;
		}
		public void setLogosrc(String logosrc) {
			this.logosrc = logosrc;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public void setVersion(String version) {
			this.version = version;
		}
	
    
}
