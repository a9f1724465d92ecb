/*
 * Wraps the HiAI vision face detector. The constructor builds a detector on the application
 * context with process mode 1. prepare() connects to the vision service and readies the detector,
 * detectFaces() runs detection on a bitmap, and release() or releaseAsync() frees it. prepare()
 * blocks the calling thread for up to five seconds while it waits for the service connect or
 * disconnect callback, which sets the shared volatile connected flag. It returns -1 when the wait
 * is interrupted, when the service is not connected, or when the detector reports a nonzero
 * availability. Otherwise it returns the detector's own prepare result.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * hiAi face detect
 */
public class HiAiFaceDetector {
    /**
     * Written from the service callback thread and read in prepare() after the latch wait, hence
     * volatile. It stays false if no callback arrives before the timeout.
     */
    public volatile boolean connected = false;
    public FaceDetector faceDetector = null;

    public HiAiFaceDetector() {
        Context context = AppConfig.getAppContext();
        faceDetector = new FaceDetector(context);
        FaceDetectConfiguration configuration = new FaceDetectConfiguration.Builder()
                .setProcessMode(1)
                .build();
        faceDetector.setConfiguration(configuration);
    }

    /**
     * Static setter so the anonymous connection callback can update the flag of the enclosing
     * detector.
     */
    public static void setConnected(HiAiFaceDetector detector, boolean connected) {
        detector.connected = connected;
    }

    /**
     * detect face
     *
     * @param bitmap image to detect
     * @param faces receives the detected faces
     * @return result code of the detector
     */
    public int detectFaces(Bitmap bitmap, List<Face> faces) {
        VisionImage image = VisionImage.fromBitmap(bitmap);
        return faceDetector.detect(image, faces, null);
    }

    public final void release() {
        long startTime = System.currentTimeMillis();
        faceDetector.release();
        VaLog.d("HiAiFaceDetector", "release cost: {}ms", (System.currentTimeMillis() - startTime));
    }

    public int prepare() {
        VaLog.d("HiAiFaceDetector", "start prepare");
        final long startTime = System.currentTimeMillis();
        final CountDownLatch latch = new CountDownLatch(1);
        VisionBase.init(AppConfig.getAppContext(), new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
                VaLog.d("HiAiFaceDetector", "prepare cost: {}ms", (System.currentTimeMillis() - startTime));
                HiAiFaceDetector.setConnected(HiAiFaceDetector.this, true);
                latch.countDown();
            }

            @Override
            public void onServiceDisconnect() {
                VaLog.error("HiAiFaceDetector", "prepare disconnect");
                HiAiFaceDetector.setConnected(HiAiFaceDetector.this, false);
                latch.countDown();
            }
        });
        try {
            // The await result is ignored. On a timeout the method goes on and returns -1 only
            // because connected is still false.
            latch.await(5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.i("HiAiFaceDetector", "prepare failed, InterruptedException");
            return -1;
        }
        int availability = faceDetector.getAvailability();
        VaLog.d("HiAiFaceDetector", "prepare isConnect:{}, availability:{}", connected, availability);
        // Both conditions must pass. For example, connected true with availability 0 goes on to
        // the detector's prepare, while connected true with availability 3 returns -1.
        if (!connected || availability != 0) {
            return -1;
        }
        return faceDetector.prepare();
    }

    /**
     * asynchronous release
     */
    public void releaseAsync() {
        // Runs release on the shared multi pool under the task name detectorRelease, so the caller
        // does not wait for the teardown whose cost release logs.
        AppExecutors.multiPool.execute(this::release, "detectorRelease");
    }
}
