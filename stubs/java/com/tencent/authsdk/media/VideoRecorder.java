// Stand-in for the Tencent AuthSDK video recorder (com.tencent.authsdk.media.VideoRecorder): there is no encoder, so prepare() fails
package com.tencent.authsdk.media;

import java.io.File;

import android.hardware.Camera;

public class VideoRecorder {
	private static VideoRecorder instance;

	public static synchronized VideoRecorder getInstance() {
		if (instance == null) {
			instance = new VideoRecorder();
		}
		return instance;
	}

	public void setOutputFile(File outputFile) {
	}

	public void setCamera(Camera camera, boolean compatMode) {
	}

	public boolean prepare(boolean highQuality) {
		return false;
	}

	public void startRecording() {
	}

	public void stopRecording() {
	}

	public void release() {
	}
}
