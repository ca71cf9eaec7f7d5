// Stand-in for the Baidu location options (com.baidu.location.LocationClientOption): accepted and ignored, there is no fix anyway
package com.baidu.location;

public class LocationClientOption {

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void disableCache(boolean cacheDisabled) {
	}
}
