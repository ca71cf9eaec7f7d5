// Stand-in for the Tencent AuthSDK face detection task (com.tencent.authsdk.preview.FaceDetectTask): there is no native detector, so no face is ever added to the tracker
package com.tencent.authsdk.preview;

import android.hardware.Camera;

import com.uls.facetrack.UlsGlassesTryOn;

class FaceDetectTask implements Runnable {

	FaceDetectTask(FaceTracker tracker, byte[] data, Camera.Size previewSize, int rotation) {
	}

	@Override
	public void run() {
		UlsGlassesTryOn.mTimeDoFaceDet = System.currentTimeMillis();
		UlsGlassesTryOn.mbFaceDetectionThreadRunning = false;
	}
}
