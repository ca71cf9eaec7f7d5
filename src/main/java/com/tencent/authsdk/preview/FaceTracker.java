/*
 * Tracks a face in NV21 camera preview frames through the shared UlsGlassesTryOn tracker and
 * classifies each frame for the preview flow. processFrame updates the tracker on every frame, or
 * on every second frame once throughput falls below 20 fps. When no face is alive it starts a
 * background detection task. It then copies the tracked landmark array into shape with x and y
 * swapped into a portrait frame, and checks the face box against the surface edges. getFacePoints
 * later reads shape under the same lock and maps one landmark into view coordinates. Timing and
 * detection state live in static fields of UlsGlassesTryOn, so every instance shares them.
 */
package com.tencent.authsdk.preview;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.tencent.authsdk.media.CameraManager;
import com.uls.facetrack.UlsFunction;
import com.uls.facetrack.UlsGlassesTryOn;
import com.uls.multifacetrackerlib.UlsMultiTracker;

import java.util.Arrays;

public class FaceTracker implements FaceFrameProcessor {
    private Context context;
    private SurfaceView surfaceView;
    /**
     * Guards shape and faceRect, which processFrame writes and getFacePoints may read from another
     * thread.
     */
    public Object lock = new Object();
    public Rect faceRect = null;
    private int frameCounter = 0;
    /**
     * A value of 1 runs the tracker on every frame. It is raised once to 2 when measured fps
     * drops, after which only every second frame is tracked, and it is never lowered again.
     */
    private int frameInterval = 1;

    public FaceTracker(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        UlsGlassesTryOn.init(this.context);
    }

    @Override
    public int processFrame(final byte[] data, Camera.Size previewSize, int rotate) {
        long runTime = System.currentTimeMillis();
        // A zero counter marks the first frame of a new 10-frame timing window, so that frame's
        // start time is recorded.
        if (UlsGlassesTryOn.mTimingCounter == 0) {
            UlsGlassesTryOn.mTimeStartFrame = runTime;
        }

        frameCounter++;
        // Skipped frames keep the previous mAliveFace and tracked shape.
        if (frameCounter >= frameInterval) {
            UlsFunction.refreshClock();
            UlsGlassesTryOn.mAliveFace = UlsGlassesTryOn.mUlsMultiTracker.update(data, previewSize.width, previewSize.height,
                    UlsMultiTracker.ImageDataType.NV21);
            frameCounter = 0;
        }

        long curTime = System.currentTimeMillis();
        // time statistics on face tracking
        UlsGlassesTryOn.mTimingCounter += 1;
        UlsGlassesTryOn.mTimingMS += (int) (curTime - runTime);
        if (UlsGlassesTryOn.mTimingCounter == 10) {
            // Divides the window's elapsed time by its 9 gaps between frames. For example, 10
            // frames spanning 540 ms give 60 ms per frame, about 16 fps, which is below 20 and
            // raises frameInterval to 2.
            int nCurrentFPS = (int) (1000.0 / ((double) (curTime - UlsGlassesTryOn.mTimeStartFrame) / (double) (UlsGlassesTryOn.mTimingCounter - 1)));
            if (nCurrentFPS < 20 && frameInterval < 2) {
                frameInterval++;
            }

            UlsGlassesTryOn.mTimingCounter = 0;
            UlsGlassesTryOn.mTimingMS = 0;
        }

        // do face detection in a separated thread
        if (UlsGlassesTryOn.mAliveFace == 0) {
            // Detection is limited to one attempt per 500 ms and at most one running thread. The
            // flag is set here, before the thread starts, so the next frame cannot launch a second
            // one.
            if ((runTime - UlsGlassesTryOn.mTimeDoFaceDet >= 500) && (UlsGlassesTryOn.mbFaceDetectionThreadRunning == false)) {
                UlsGlassesTryOn.mbFaceDetectionThreadRunning = true;
                new Thread(new FaceDetectTask(this, data, previewSize, rotate)).start();
            }
        }

        // tracking status
        float[] trackedShape = UlsGlassesTryOn.mUlsMultiTracker.getShape(0);
        synchronized(lock) {
            faceRect = null;
            if (trackedShape != null) {
                // Working on a copy keeps the in-place swap below from writing into the array
                // getShape returned.
                shape = Arrays.copyOf(trackedShape, trackedShape.length);
                // modify shape according to rotation
                {
                    float tmp;
                    // Each (x, y) pair becomes (height - y, width - x). For example, with a
                    // 640x480 preview, (100, 50) becomes (430, 540), a point in a 480-wide,
                    // 640-tall portrait frame.
                    for (int i=0 ; i<shape.length ; i+=2) {
                        tmp = previewSize.height - shape[i+1];
                        shape[i+1] = previewSize.width - shape[i];
                        shape[i] = tmp;
                    }
                }
            } else {
                shape = null;
            }
        }
        int state = FaceFrameProcessor.STATE_SUCCESS;
        if (null != shape) {
            Rect mSurfaceRect = surfaceView.getHolder().getSurfaceFrame();
            // Preview width maps to surface height, and preview height to surface width, because
            // shape is already in portrait coordinates.
            double mHeightRatio = (float) mSurfaceRect.height() / previewSize.width;
            double mWidthRatio = (float) mSurfaceRect.width() / previewSize.height;

            // face rectangle
            int xRight = (int) shape[0];
            int xLeft = (int) shape[32];
            int yUp = (int) shape[37] - 100;
            int yDown = (int) shape[17];
            synchronized(lock) {
                // faceRect stays in portrait preview coordinates; only the local view values below
                // are scaled to the screen.
                faceRect = new Rect(xLeft, yUp, xRight, yDown);
            }
            int viewRight = (int) (xRight * mWidthRatio + surfaceView.getX());
            int viewLeft = (int) (xLeft * mWidthRatio + surfaceView.getX());
            int viewTop = (int) (yUp * mHeightRatio + surfaceView.getY());
            int viewBottom = (int) (yDown * mHeightRatio + surfaceView.getY());
            // The frame is invalid when the box's left lies under 100 view pixels from the view
            // origin, its right comes within 100 pixels of the surface's right edge, or its top
            // rises above the surface top. The bottom edge is not checked.
            if (viewLeft < 100 || viewRight > surfaceView.getX()+mSurfaceRect.width()-100 || viewTop < surfaceView.getY()) {
                state = FaceFrameProcessor.STATE_INVALID;
            }
        } else {
            state = FaceFrameProcessor.STATE_NOTHING;
        }
        return state;
    }

    private float[] shape;

    @Override
    public float[] getFacePoints() {
        // Preview size comes from CameraManager rather than from a frame, so it must match the
        // size processFrame used for shape to map correctly.
        Camera.Size previewSize = CameraManager.getInstance().getPreviewSize();
        int mWidth = surfaceView.getHolder().getSurfaceFrame().width();
        float mHeightRatio = (float) surfaceView.getHolder().getSurfaceFrame().height() / previewSize.width;
        float mWidthRatio = (float) mWidth / previewSize.height;
        synchronized (lock) {
            if (shape != null) {
                float[] center = new float[2];
                // Landmark 44 sits at indices 88 and 89. It is scaled with the same ratios as
                // processFrame and offset by the view position; the method returns null when no
                // face is tracked.
                System.arraycopy(shape, 44 * 2, center, 0, 2);
                center[0] = center[0] * mWidthRatio + surfaceView.getX();
                center[1] = center[1] * mHeightRatio + surfaceView.getY();
                return center;
            }
        }
        return null;
    }
}
