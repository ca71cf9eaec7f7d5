/*
 * Contract for per-frame face analysis: processFrame classifies a camera frame, and getFacePoints
 * returns a screen point.
 */
package com.tencent.authsdk.preview;

import android.hardware.Camera;

public interface FaceFrameProcessor {
    // results of processFrame
    int STATE_SUCCESS = 0;
    int STATE_INVALID = 1;
    int STATE_NOTHING = 2;

    int processFrame(byte[] data, Camera.Size size, int rotation);
    float[] getFacePoints();
}
