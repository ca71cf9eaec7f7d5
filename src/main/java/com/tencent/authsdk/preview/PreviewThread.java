/*
 * Runs camera and recording work on its own looper thread, away from the caller's thread. Callers
 * post open, stop, release and record requests through handler; handleMessage runs them in order,
 * and each posts a result code back to uiHandler. startPreview and stopPreview act directly on the
 * camera's preview callback, which passes frames through PreviewFrameCallback to the FaceTracker
 * built in init. startDetect sets paused to false, and pauseDetect and stopDetect set it back to
 * true; this flag decides whether a queued start-record request actually starts recording.
 */
package com.tencent.authsdk.preview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.tencent.authsdk.media.CameraCompat;
import com.tencent.authsdk.media.CameraManager;
import com.tencent.authsdk.media.EventReporter;
import com.tencent.authsdk.media.VideoRecorder;

import java.io.File;

public class PreviewThread extends HandlerThread implements Handler.Callback {
    /**
     * Captured in openCamera after the preview starts; PreviewFrameCallback passes it to
     * processFrame.
     */
    Camera.Size previewSize;
    /**
     * Written by startPreview and stopPreview on the caller's thread and read by
     * PreviewFrameCallback to drop frames.
     */
    boolean previewActive = false;
    FaceFrameProcessor frameProcessor;
    Context context;
    Handler uiHandler;
    private String outputPath;
    private SurfaceView surfaceView;
    private Handler handler;
    /**
     * Starts true, so a record request made before startDetect is refused.
     */
    private boolean paused = true;
    /**
     * Set by PreviewFrameCallback and never reset here, so the first-face event is reported at
     * most once per thread instance.
     */
    boolean firstFrameReported = false;
    private Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

    public PreviewThread(SurfaceView surfaceView, Handler uiHandler, String outputPath) {
        super("preview-thread");
        init(surfaceView, uiHandler, outputPath);
    }

    private void init(SurfaceView surface, Handler uiHandler, String outputPath) {
        // The thread must be started before getLooper, which gives a looper only for a live
        // thread. The handler then runs handleMessage on this thread.
        start();
        this.handler = new Handler(getLooper(), this);
        this.uiHandler = uiHandler;
        this.surfaceView = surface;
        this.context = surfaceView.getContext();
        this.outputPath = outputPath;
        this.frameProcessor = new FaceTracker(surfaceView.getContext(), this.surfaceView);
    }

    private void openCamera(int cameraId) {
        // arg1 is 1 when setup and preview both succeed and 0 when either throws; the result is
        // sent in both cases.
        Message msg = uiHandler.obtainMessage(RecordController.MSG_OPEN_CAMERA_RESULT);
        try {
            if (CameraCompat.isCompatMode()) {
                CameraManager.getInstance().setupDefault();
            } else {
                CameraManager.getInstance().setup(true);
            }
            CameraManager.getInstance().startPreview(this.surfaceView.getHolder(), this.surfaceView.getWidth(),
                    this.surfaceView.getHeight(), cameraId, true);
            previewSize = CameraManager.getInstance().getPreviewSize();
            msg.arg1 = 1;
        } catch (Exception e) {
            e.printStackTrace();
            msg.arg1 = 0;
        }
        msg.sendToTarget();
    }

    /**
     * Runs the same steps as releaseCamera; only the result code differs, so the controller can
     * treat a pause apart from the end of a recording.
     */
    private void stopCamera() {
        VideoRecorder.getInstance().stopRecording();
        CameraManager.getInstance().releaseCamera();
        uiHandler.sendEmptyMessage(RecordController.MSG_STOP_CAMERA_RESULT);
    }

    private void releaseCamera() {
        VideoRecorder.getInstance().stopRecording();
        CameraManager.getInstance().releaseCamera();
        uiHandler.sendEmptyMessage(RecordController.MSG_RELEASE_CAMERA_RESULT);
    }

    private void startRecording() {
        // The output file and camera must be set before tryStartRecording prepares the recorder.
        VideoRecorder.getInstance().setOutputFile(new File(this.outputPath));
        VideoRecorder.getInstance().setCamera(CameraManager.getInstance().getCamera(), CameraCompat.isCompatMode());
        Message msg = uiHandler.obtainMessage(RecordController.MSG_START_RECORD_RESULT);
        msg.arg1 = tryStartRecording() ? 1 : 0;
        msg.sendToTarget();
    }

    /**
     * Returns false without touching the recorder while paused. Otherwise it prepares with true
     * and starts; if starting throws, it releases and retries once with prepare(false). Any path
     * that does not start recording ends by releasing the recorder: the first prepare failing, the
     * retry's prepare failing, or the retry throwing.
     */
    private boolean tryStartRecording() {
        if (!paused) {
            // prepare media recorder
            if (VideoRecorder.getInstance().prepare(true)) {
                Log.e("QQFace", "MediaPrepareTask=>start recording---");
                try {
                    VideoRecorder.getInstance().startRecording();
                    EventReporter.getInstance(context).report("record", 3);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        VideoRecorder.getInstance().release();
                        if (VideoRecorder.getInstance().prepare(false)) {
                            VideoRecorder.getInstance().startRecording();
                            return true;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            try {
                VideoRecorder.getInstance().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown codes are ignored but still reported as handled.
        switch (msg.what) {
        case RecordController.MSG_OPEN_CAMERA:
            openCamera(msg.arg1);
            break;
        case RecordController.MSG_STOP_CAMERA:
            stopCamera();
            break;
        case RecordController.MSG_RELEASE_CAMERA:
            releaseCamera();
            break;
        case RecordController.MSG_START_RECORD:
            startRecording();
            break;
        }
        return true;
    }

    /**
     * paused is set before the stop request is queued, so a start-record request still waiting in
     * the queue is refused when it runs.
     */
    protected void pauseDetect() {
        paused = true;
        handler.sendEmptyMessage(RecordController.MSG_STOP_CAMERA);
    }

    /**
     * The camera id travels in arg1 to openCamera.
     */
    protected void startDetect(int cameraId) {
        paused = false;
        Message message = handler.obtainMessage(RecordController.MSG_OPEN_CAMERA);
        message.arg1 = cameraId;
        message.sendToTarget();
    }

    protected void stopDetect() {
        paused = true;
        handler.sendEmptyMessage(RecordController.MSG_RELEASE_CAMERA);
    }

    /**
     * With no camera yet, only the flag is set and the frame callback is not installed.
     */
    protected void startPreview() {
        previewActive = true;
        if (CameraManager.getInstance().getCamera() != null) {
            CameraManager.getInstance().getCamera().setPreviewCallback(previewCallback);
        }
    }

    protected void stopPreview() {
        previewActive = false;
        if (CameraManager.getInstance().getCamera() != null) {
            CameraManager.getInstance().getCamera().setPreviewCallback(null);
        }
    }

    protected float[] getFacePoints() {
        return frameProcessor.getFacePoints();
    }

    protected void startRecord() {
        handler.sendEmptyMessage(RecordController.MSG_START_RECORD);
    }
}
