// Stand-in for the Tencent AuthSDK camera manager (com.tencent.authsdk.media.CameraManager): a thin holder of the platform android.hardware.Camera
package com.tencent.authsdk.media;

import java.io.IOException;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraManager {
	private static CameraManager instance;
	private Camera camera;
	private int rotation;

	public static synchronized CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	public void setupDefault() {
	}

	public void setup(boolean front) {
	}

	public void startPreview(SurfaceHolder holder, int width, int height, int cameraId, boolean front) throws IOException {
		camera = Camera.open(cameraId);
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		rotation = info.orientation;
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	public Camera.Size getPreviewSize() {
		return camera == null ? null : camera.getParameters().getPreviewSize();
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public int getRotation() {
		return rotation;
	}
}
