/*
 * Drives the face-check and video-recording flow as a state machine whose steps go through
 * transition. Creating the surface starts it: a new PreviewThread opens the camera, a successful
 * open starts preview, and each frame's preview state moves between the prompt, no-face and
 * invalid-pose states. Timed messages on handler advance the flow: a 2 s prompt, a 4 s speaking
 * window, an error after 10 s without a good face, and a 2 s wait before recording. Result codes
 * from the preview thread complete each request, and listener callbacks report each visible step.
 * Stopping, or destroying the surface, drops all pending messages and pauses the camera.
 */
package com.tencent.authsdk.preview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.authsdk.record.BaseRecorder;
import com.tencent.authsdk.util.ResourceUtil;

public class RecordController extends BaseRecorder {
    /**
     * The 30x codes are requests handled by PreviewThread, the 10x codes are its replies and frame
     * states sent to this handler, and the 20x codes are timers this controller posts to itself.
     */
    public static final int MSG_OPEN_CAMERA = 301;
    public static final int MSG_OPEN_CAMERA_RESULT = 101;
    public static final int MSG_STOP_CAMERA = 305;
    public static final int MSG_STOP_CAMERA_RESULT = 105;
    public static final int MSG_START_RECORD = 304;
    public static final int MSG_START_RECORD_RESULT = 103;
    public static final int MSG_RELEASE_CAMERA = 306;
    public static final int MSG_RELEASE_CAMERA_RESULT = 104;
    public static final int MSG_PREVIEW_STATE = 102;
    public static final int MSG_RECORD_PREPARE_READY = 201;
    private static final int MSG_M0202 = 202;
    private static final int MSG_SPEAK_TIME_OUT = 203;
    private static final int MSG_HIDE_GIF = 204;
    private PreviewThread previewThread;
    private RecordListener listener;
    private SurfaceView surfaceView;
    Handler handler;
    private Context context;
    private int cameraId;
    private String recordPath;
    boolean started = false;

    /**
     * Current state. transition overwrites it before acting and keeps the previous value only to
     * detect re-entry.
     */
    State state = State.RECORD_STATE_IDLE;

    public RecordController(SurfaceView surfaceView, RecordListener listener, String recordPath,
                            int cameraId) {
        this.cameraId = cameraId;
        this.listener = listener;
        this.recordPath = recordPath;
        // messageCallback is a field initializer, so it is already set when the constructor body
        // runs. The handler takes the constructing thread's looper, which must exist, and every
        // message-driven transition runs there.
        this.handler = new Handler(messageCallback);
        this.surfaceView = surfaceView;
        this.surfaceView.getHolder().addCallback(surfaceCallback);
        this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceView.setKeepScreenOn(true);
        this.surfaceView.setFocusable(true);
        context = surfaceView.getContext();
    }

    @Override
    public void start() {
        // Restarts only while a surface exists; until surfaceCreated fires, the surface callback
        // starts the flow itself.
        if (started) {
            transition(State.RECORD_STATE_INIT, null);
            transition(State.RECORD_STATE_OPEN_CAMERA, null);
        }
    }

    @Override
    public void stop() {
        transition(State.RECORD_STATE_STOP, null);
    }

    /**
     * message may be null, except for FAILED, which reads arg1 and arg2, and ERROR, which needs a
     * String in obj.
     */
    final void transition(State newState, Message message) {
        State oldState = state;
        state = newState;
        switch (state) {
        case RECORD_STATE_INIT:
            // A restart ends the earlier preview thread once it has run what is queued, such as
            // the camera release of the stop before.
            if (previewThread != null) {
                previewThread.quitSafely();
            }
            previewThread = new PreviewThread(surfaceView, handler, recordPath);
            // Drops timers and replies still queued from the previous run.
            handler.removeCallbacksAndMessages(null);
            listener.onInit();
            break;
        case RECORD_STATE_OPEN_CAMERA:
            previewThread.startDetect(cameraId);
            break;
        case RECORD_STATE_WAITE:
            listener.onWaiting();
            handler.sendEmptyMessageDelayed(MSG_RECORD_PREPARE_READY, 2000);
            break;
        case RECORD_STATE_START_DETECT:
            previewThread.startPreview();
            break;
        case RECORD_STATE_DETECT_NOTHING:
            // Losing a good face cancels the pending prompt and speaking timers, so the 2-second
            // prompt restarts from the next good frame.
            handler.removeMessages(MSG_HIDE_GIF);
            handler.removeMessages(MSG_SPEAK_TIME_OUT);
            // Only one 10-second error timer is queued at a time, so repeated bad frames do not
            // push it back. It fires 10 s after the first bad frame unless a good frame removes it
            // in SHOW_GIF.
            if (!handler.hasMessages(MSG_M0202)) {
                Message m = handler.obtainMessage(MSG_M0202);
                m.arg1 = ResourceUtil.getId(context.getApplicationContext(),
                        "string", "sdk_error_title");
                m.arg2 = ResourceUtil.getId(context.getApplicationContext(),
                        "string", "sdk_error_no_face");
                handler.sendMessageDelayed(m, 10000);
            }
            // The listener is told only on entry to this state, not on every following bad frame.
            if (state != oldState) {
                listener.onNoFace();
            }
            break;
        case RECORD_STATE_DETECT_INVALID:
            handler.removeMessages(MSG_HIDE_GIF);
            handler.removeMessages(MSG_SPEAK_TIME_OUT);
            if (!handler.hasMessages(MSG_M0202)) {
                Message m = handler.obtainMessage(MSG_M0202);
                m.arg1 = ResourceUtil.getId(context.getApplicationContext(),
                        "string", "sdk_error_title");
                m.arg2 = ResourceUtil.getId(context.getApplicationContext(),
                        "string", "sdk_error_pose_wrong");
                handler.sendMessageDelayed(m, 10000);
            }
            if (state != oldState) {
                listener.onFaceInvalid();
            }
            break;
        case RECORD_STATE_FAILED:
            previewThread.stopPreview();
            listener.onFailed(message.arg1, message.arg2);
            break;
        case RECORD_STATE_SHOW_GIF:
            /**
             * 显示提醒用户读数动画，2秒后隐藏提醒，开始读数
             */
            handler.removeMessages(MSG_M0202);
            // Each good frame re-enters this state. The hide timer is queued once, so the prompt
            // hides 2 s after the first good frame in a row, while the face point sent to the
            // listener is refreshed on every frame.
            if (!handler.hasMessages(MSG_HIDE_GIF)) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_GIF, 2000);
            }
            float[] pos = previewThread.getFacePoints();
            listener.onShowGif(pos);
            break;
        case RECORD_STATE_SPEAK_NUM:
            /**
             * 隐藏提醒用户读数动画，开始读数
             */
            if (!handler.hasMessages(MSG_SPEAK_TIME_OUT)) {
                // Queued once, so re-entering this state through a later prompt keeps the first
                // 4-second deadline.
                handler.sendEmptyMessageDelayed(MSG_SPEAK_TIME_OUT, 4000);
            }
            listener.onSpeakNumber();
            break;
        case RECORD_STATE_START_RECORD:
            // The frame callback is removed before recording, so no more preview states reach this
            // handler.
            previewThread.stopPreview();
            previewThread.startRecord();
            break;
        case RECORD_STATE_START_RECORD_SUCC:
            listener.onRecordStarted();
            break;
        case RECORD_STATE_STOP_RECORD:
            // stopDetect releases the camera, and the MSG_RELEASE_CAMERA_RESULT reply moves the
            // flow to RECORD_STOPPED.
            previewThread.stopDetect();
            break;
        case RECORD_STATE_RECORD_STOPPED:
            listener.onRecordStopped();
            break;
        case RECORD_STATE_STOP:
            // All timers are dropped first, then the camera stop is queued on the preview thread.
            // The thread stays alive until the next INIT quits it.
            handler.removeCallbacksAndMessages(null);
            previewThread.pauseDetect();
            break;
        case RECORD_STATE_STOPPED:
            // Quits without draining queued requests, unlike the quitSafely used in INIT.
            previewThread.getLooper().quit();
            previewThread = null;
            break;
        case RECORD_STATE_ERROR:
            previewThread.stopPreview();
            listener.onError((String) message.obj);
            break;
        default:
            break;
        }
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_RECORD_RESULT:
                Log.e("QQFace", "MSG_START_RECORD_RESULT=>" + (msg.arg1 != 0));
                transition(State.RECORD_STATE_START_RECORD_SUCC, msg);
                break;
            case MSG_OPEN_CAMERA_RESULT:
                Log.e("QQFace", "MSG_OPEN_CAMERA_RESULT=>" + (msg.arg1 != 0));
                // A failed open is only logged, and the flow stays in OPEN_CAMERA.
                if (msg.arg1 != 0) {
                    transition(State.RECORD_STATE_START_DETECT, msg);
                }
                break;
            case MSG_STOP_CAMERA_RESULT:
                Log.e("QQFace", "MSG_STOP_CAMERA_RESULT");
                break;
            case MSG_RELEASE_CAMERA_RESULT:
                Log.e("QQFace", "MSG_RELEASE_CAMERA_RESULT");
                transition(State.RECORD_STATE_RECORD_STOPPED, msg);
                break;
            case MSG_PREVIEW_STATE:
                int state = msg.arg1;
                if (state == FaceTracker.STATE_SUCCESS) {
                    transition(State.RECORD_STATE_SHOW_GIF, msg);
                } else if (state == FaceTracker.STATE_INVALID) {
                    transition(State.RECORD_STATE_DETECT_INVALID, msg);
                } else if (state == FaceTracker.STATE_NOTHING) {
                    transition(State.RECORD_STATE_DETECT_NOTHING, msg);
                }
                break;
            case MSG_RECORD_PREPARE_READY:
                transition(State.RECORD_STATE_START_RECORD, msg);
                break;
            case MSG_HIDE_GIF:
                transition(State.RECORD_STATE_SPEAK_NUM, msg);
                break;
            case MSG_SPEAK_TIME_OUT:
                transition(State.RECORD_STATE_STOP_RECORD, msg);
                break;
            case MSG_M0202:
                // arg2 holds the string resource id chosen when the timer was queued; it becomes
                // the error text passed to onError.
                msg.obj = context.getString(msg.arg2);
                transition(State.RECORD_STATE_ERROR, msg);
                break;
            default:
                break;
            }
            return true;
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder arg0) {
            // Records that the surface exists, so start() can restart the flow later.
            started = true;
            transition(State.RECORD_STATE_INIT, null);
            transition(State.RECORD_STATE_OPEN_CAMERA, null);
        }

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            // Cleared so that start() does nothing until a new surface is created.
            started = false;
            transition(State.RECORD_STATE_STOP, null);
        }
    };

    public void stopRecord() {
        // Ends the session early through the same path as the speaking timeout.
        transition(State.RECORD_STATE_STOP_RECORD, null);
    }

    public void startDetect() {
        // Installs the frame callback directly, outside the camera-open reply path.
        transition(State.RECORD_STATE_START_DETECT, null);
    }

}
