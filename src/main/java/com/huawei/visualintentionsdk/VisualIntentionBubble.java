/*
 * Wraps a visual intention detector behind a prepare, detect and release cycle. The constructor
 * creates the detector and applies its configuration. prepare() connects to the vision service and
 * blocks the calling thread until a connection callback answers. It registers a model update
 * plugin when the detector is not yet available, and only then prepares the detector. The callback
 * writes the shared prepared flag, which prepare() reads after the wait. detect() turns a bitmap
 * into a vision image and fills a result supplied by the caller.
 */
package com.huawei.visualintentionsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.image.detector.VisualIntentionDetector;
import com.huawei.hiai.vision.internal.HwVisionManagerPlugin;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VisualIntentionBubble {
    private static final String TAG = "VisualBubble";

    public Context context;

    /**
     * Set from the service callback thread; true only when the service connected and plugin
     * registration returned true.
     */
    public boolean prepared = false;

    public VisualIntentionDetector detector;

    public VisualIntentionBubble(Context context, final VisualIntentionConfiguration configuration) {
        this.context = context;
        detector = new VisualIntentionDetector(context);
        detector.setConfiguration(configuration);
    }

    /**
     * Detects the visual intention of an image
     *
     * @param b source
     * @return detect return value: 0 if success, other value for error
     */
    public int detect(final Bitmap b, VisualIntentionResult result) {
        if (null == detector) {
            HiAILog.i(TAG, "please prepare first.");
            return -1;
        }
        // The detector writes into the result passed in, and its status code is returned
        // unchanged.
        return detector.detect(VisionImage.fromBitmap(b), result, null);
    }

    public int prepare() {
        HiAILog.i(TAG, "start prepare.");
        final long startTime = System.currentTimeMillis();
        // Both callbacks count down, so a disconnect releases the wait just as a connect does.
        final CountDownLatch latch = new CountDownLatch(1);
        VisionBase.init(context, new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
                HiAILog.i(TAG, "vision base init costTime is:" + (System.currentTimeMillis() - startTime));
                prepared = registerUpdatePlugin(context);
                latch.countDown();
            }

            @Override
            public void onServiceDisconnect() {
                HiAILog.e(TAG, "onServiceDisconnect");
                prepared = false;
                latch.countDown();
            }
        });
        try {
            // Waits at most 5000 ms and ignores whether it timed out, so if no callback arrived in
            // time, prepared stays false and the check below returns -1.
            latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HiAILog.i(TAG, "vision base init failed, await time out.");
            return -1;
        }

        if (!prepared) {
            HiAILog.i(TAG, "vision base init failed, serviceDisConnect failed.");
            return -1;
        }
        // An availability of 0 means the detector can be used; any other value aborts before
        // detector.prepare().
        if (detector.getAvailability() != 0) {
            HiAILog.i(TAG, "vision base plugin availability =" + detector.getAvailability());
            return -1;
        }

        return detector.prepare();
    }

    /**
     * 升级模型插件
     *
     * @param context context
     */
    public final boolean registerUpdatePlugin(Context context) {
        if (context == null) {
            HiAILog.i(TAG, "register update plugin context is null.");
            return false;
        }

        try {
            if (detector.getAvailability() == 0) {
                return true;
            }
            IPluginService pluginService = HwVisionManagerPlugin.getInstance().getPluginService();
            List<PluginRequest> requests = new ArrayList<>();
            requests.add(new PluginRequest(656466));
            int[] pluginCode = pluginService.registerUpdatePlugin(requests, context.getPackageName());
            if (pluginCode == null || pluginCode.length <= 0 || pluginCode[0] != 0) {
                HiAILog.i(TAG, "pluginRequest register failed.");
                return false;
            }
        } catch (RemoteException remote) {
            HiAILog.i(TAG, "plugin download happen remote exception.");
            return true;
        }

        HiAILog.i(TAG, "pluginRequest register success.");
        return true;
    }

    public int release() {
        if (null == detector) {
            HiAILog.i(TAG, "please prepare first.");
            return -1;
        }
        return detector.release();
    }
}
