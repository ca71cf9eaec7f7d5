// Stand-in for the Tencent AuthSDK event reporter (com.tencent.authsdk.media.EventReporter): logs the event, sends nothing
package com.tencent.authsdk.media;

import android.content.Context;
import android.util.Log;

public class EventReporter {
	private static EventReporter instance;

	public static synchronized EventReporter getInstance(Context context) {
		if (instance == null) {
			instance = new EventReporter();
		}
		return instance;
	}

	public void report(String event, int step) {
		Log.i("EventReporter", event + " " + step);
	}
}
