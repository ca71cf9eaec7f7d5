// Stand-in for the Tencent AuthSDK recording listener (com.tencent.authsdk.preview.RecordListener)
package com.tencent.authsdk.preview;

public interface RecordListener {
	void onInit();

	void onWaiting();

	void onNoFace();

	void onFaceInvalid();

	void onFailed(int titleId, int messageId);

	void onShowGif(float[] facePoints);

	void onSpeakNumber();

	void onRecordStarted();

	void onRecordStopped();

	void onError(String message);
}
