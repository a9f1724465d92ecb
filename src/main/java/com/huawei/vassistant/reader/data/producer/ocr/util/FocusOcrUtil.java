/*
 * Turns a screenshot Bitmap into sentence-split ReaderData tagged "focusOcr" by recognizing text
 * through the vision service. buildReaderData first checks the availability flag stored under
 * "ocr_state". It then calls recognizeText, which connects through initVision, detects text and
 * joins the recognized lines, leaving out lines that sit in the status bar. Connection state lives
 * in the volatile visionReady flag, which the service callbacks set. Each detector is followed by
 * release and VisionBase.destroy on every path. When the stored state is not 0,
 * refreshAvailability runs in the background; it persists a 0 result and posts an event to the
 * reader.
 */
package com.huawei.vassistant.reader.data.producer.ocr.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextLine;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.data.util.ReadDataProcessUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FocusOcrUtil {
    private static final String TAG = "FocusOcrUtil";

    /**
     * The service callbacks write this flag from the connection thread, and initVision reads it
     * after the latch, so it is volatile for visibility.
     */
    public static volatile boolean visionReady = false;

    public static void setVisionReady(boolean isVisionReady) {
        visionReady = isVisionReady;
    }

    /**
     * do ocr action
     *
     * @param bitmap screenshot bitmap
     * @return ocr text
     */
    public static String recognizeText(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            VaLog.i(TAG, "detectText, bitmap is invalid!");
            return "";
        }
        TextDetector detector = createDetector();
        // On failure the detector created above is released and the service destroyed before
        // returning.
        if (!initVision()) {
            VaLog.i(TAG, "vision not ready");
            detector.release();
            VisionBase.destroy();
            return "";
        }
        VaLog.d(TAG, "prepare, resultCode: {}", detector.prepare());
        VisionImage fromSelect = VisionImage.fromBitmap(bitmap);
        Text content = new Text();
        int resultCode = detector.detect(fromSelect, content, null);
        // Release and destroy run before the blocks are read; the blocks are read from the Text
        // object that detect filled in.
        detector.release();
        VisionBase.destroy();
        VaLog.d(TAG, "detect, resultCode: {}", resultCode);
        // Only result code 0 counts as success; any other code gives "".
        if (resultCode == 0 && content.getBlocks() != null && !content.getBlocks().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            content
                    .getBlocks()
                    .forEach(
                            block -> appendBlock(stringBuilder, block));
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Applies the configuration values as given. The caller owns the returned detector and must
     * call release on it, followed by VisionBase.destroy.
     */
    public static TextDetector createDetector() {
        TextDetector detector = new TextDetector(AppConfig.getAppContext());
        VisionTextConfiguration configuration =
                new VisionTextConfiguration.Builder()
                        .setAppType(1)
                        .setProcessMode(0)
                        .setDetectType(196611)
                        .setLanguage(0)
                        .setDetectEndCloudMode(1)
                        .build();
        detector.setVisionConfiguration(configuration);
        return detector;
    }

    /**
     * Blocks the calling thread for up to 2000 ms until either the connect or the disconnect
     * callback counts the latch down. On a timeout or an interrupt it returns whatever value
     * visionReady last held.
     */
    public static boolean initVision() {
        CountDownLatch latch = new CountDownLatch(1);
        VisionBase.init(
                AppConfig.getAppContext(),
                new ConnectionCallback() {
                    @Override
                    public void onServiceConnect() {
                        VaLog.d(TAG, "service connect");
                        setVisionReady(true);
                        latch.countDown();
                    }

                    @Override
                    public void onServiceDisconnect() {
                        VaLog.d(TAG, "service disconnect");
                        setVisionReady(false);
                        latch.countDown();
                    }
                });
        try {
            // init time should less than 2s.
            latch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            VaLog.error(TAG, "lock error");
        }
        return visionReady;
    }

    /**
     * True only for exactly four corner points whose fourth point has y at or above the status bar
     * height. For example, with a bar 80 px high, y = 60 is true and y = 120 is false.
     */
    public static boolean isInStatusBar(Point[] pointList) {
        return pointList != null
                && pointList.length == 4
                && pointList[3].y <= VaUtils.getStatusBarHeight();
    }

    /**
     * ocr是否可用
     *
     * @return ocr是否可用
     */
    public static boolean isOcrAvailable() {
        // The default of -1 means a state that was never stored counts as unavailable. The refresh
        // is asynchronous, so this call still returns false even if the refresh then succeeds.
        int state = AppManager.BaseStorage.appSharePrefsKv.getInt("ocr_state", -1);
        if (state != 0) {
            AppExecutors.multiPool.execute(() -> refreshAvailability(), "isOcrAvailable");
        }
        return state == 0;
    }

    /**
     * Empty lines and lines that isInStatusBar matches are dropped, which keeps clock or
     * notification text out of the result.
     */
    public static void appendLine(StringBuilder stringBuilder, TextLine textLine) {
        if (TextUtils.isEmpty(textLine.getValue()) || isInStatusBar(textLine.getCornerPoints())) {
            return;
        }
        stringBuilder.append(textLine.getValue());
    }

    /**
     * Blocks with null or empty line lists add nothing; the lines of the other blocks are appended
     * in order.
     */
    public static void appendBlock(StringBuilder stringBuilder, TextBlock block) {
        if (block.getTextLines() == null || block.getTextLines().isEmpty()) {
            return;
        }
        block.getTextLines().forEach(line -> appendLine(stringBuilder, line));
    }

    /**
     * 将截图bitmap转换为ReaderData
     *
     * @param bitmap 截图bitmap
     * @return ReaderData
     */
    public static ReaderData buildReaderData(Bitmap bitmap) {
        if (!isOcrAvailable() || bitmap == null) {
            VaLog.error(TAG, "ocr unavailable or empty screenshot");
            return new ReaderData("focusOcr", 1);
        }
        String ocrText = recognizeText(bitmap);
        if (TextUtils.isEmpty(ocrText)) {
            return new ReaderData("focusOcr", 1);
        }
        return new ReaderData(
                "focusOcr",
                ReadDataProcessUtil.splitSentences(ocrText),
                AmsUtil.getTopActivityPackageName());
    }

    /**
     * A non-zero result is neither stored nor reported, so the next isOcrAvailable call schedules
     * another refresh. Release and destroy run on both paths.
     */
    public static void refreshAvailability() {
        TextDetector detector = createDetector();
        if (!initVision()) {
            VaLog.i(TAG, "vision not ready");
            detector.release();
            VisionBase.destroy();
            return;
        }
        int result = detector.getAvailability();
        VaLog.d(TAG, "refreshAvailability result: {}", result);
        if (result == 0) {
            AppManager.BaseStorage.appSharePrefsKv.set("ocr_state", result);
            VaMessageBus.postEvent(PhoneUnitName.READER, ReaderEvent.READER_SHOW_IDENTITFY_VIEW);
        }
        detector.release();
        VisionBase.destroy();
    }
}
