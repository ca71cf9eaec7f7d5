/*
 * Groups one PersonCenterUserInfo with a list of PersonCenterCompanyInfo. Unlike those, it is not
 * Serializable, and getTarray hands back the stored list itself, null until set.
 */
package com.torvedor.nmsy.ui.bean;

import java.util.List;

public class PersonCenterInfoRspBean {
	
	private PersonCenterUserInfo user;
	private List<PersonCenterCompanyInfo> tarray;
	
	public List<PersonCenterCompanyInfo> getTarray() {
		return tarray;
	}
	public PersonCenterUserInfo getUser() {
		return user;
	}
	public void setTarray(List<PersonCenterCompanyInfo> tarray) {
		this.tarray = tarray;
	}
	public void setUser(PersonCenterUserInfo user) {
		this.user = user;
	}

}
