// Stand-in for the Baidu location client (com.baidu.location.LocationClient): the device has no fix, so a request tells the listener there is no location (null)
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	/** 0：已发出请求；1：未 start */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveLocation(null);
				}
			}
		});
		return 0;
	}
}
