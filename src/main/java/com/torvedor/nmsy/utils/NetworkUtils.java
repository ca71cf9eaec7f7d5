/*
 * Reads the active network from ConnectivityManager; every other method, including the instance
 * method initNetwork, returns that result unchanged.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用的判断；其余方法名都交给 isNetworkAvailable
 */
public class NetworkUtils {

	public NetworkUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network instead of failing.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, and an active one that is still connecting returns false.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean hasNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean hasNetworkConnection(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean checkNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	public boolean initNetwork(Context context) {
		return isNetworkAvailable(context);
	}
}
