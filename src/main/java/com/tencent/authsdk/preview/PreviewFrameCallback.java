/*
 * Feeds each camera preview frame to the owning PreviewThread's FaceFrameProcessor while preview
 * is active. It posts the resulting state to the controller's handler as MSG_PREVIEW_STATE and
 * reports the first frame that contains a face.
 */
package com.tencent.authsdk.preview;

import android.hardware.Camera;
import android.os.Message;

import com.tencent.authsdk.media.CameraManager;
import com.tencent.authsdk.media.EventReporter;

class PreviewFrameCallback implements Camera.PreviewCallback {
    final PreviewThread owner;

    PreviewFrameCallback(PreviewThread owner) {
        this.owner = owner;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after stopPreview cleared the flag are dropped before any tracking.
        if (!owner.previewActive) {
            return;
        }

        final int state = owner.frameProcessor.processFrame(
                data, owner.previewSize, CameraManager.getInstance().getRotation());
        Message msg = owner.uiHandler.obtainMessage(RecordController.MSG_PREVIEW_STATE);
        msg.arg1 = state;
        msg.sendToTarget();

        // SUCCESS and INVALID both count as seeing a face. The flag lives on PreviewThread, so the
        // report happens at most once per thread instance.
        if (state != FaceTracker.STATE_NOTHING) {
            if (!owner.firstFrameReported) {
                owner.firstFrameReported = true;
                EventReporter.getInstance(owner.context).report("recognizing.first", 4);
            }
        }
    }
}
