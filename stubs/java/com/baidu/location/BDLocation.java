// Stand-in for the Baidu location result (com.baidu.location.BDLocation)
package com.baidu.location;

public class BDLocation {
	private String province;
	private String city;

	public BDLocation(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
