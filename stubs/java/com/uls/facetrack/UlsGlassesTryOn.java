// Stand-in for the ULSee face tracker's shared state (com.uls.facetrack.UlsGlassesTryOn): holds the stand-in tracker and the timing fields
package com.uls.facetrack;

import android.content.Context;

import com.uls.multifacetrackerlib.UlsMultiTracker;

public class UlsGlassesTryOn {
	public static UlsMultiTracker mUlsMultiTracker;
	public static int mAliveFace;
	public static int mTimingCounter;
	public static int mTimingMS;
	public static long mTimeStartFrame;
	public static long mTimeDoFaceDet;
	public static boolean mbFaceDetectionThreadRunning;

	public static void init(Context context) {
		if (mUlsMultiTracker == null) {
			mUlsMultiTracker = new UlsMultiTracker();
		}
	}
}
