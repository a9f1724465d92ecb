/*
 * Finds where a target string appears in a bitmap by running the vision library's TextDetector and
 * returning rectangles for the matching text lines. The constructor creates and configures the
 * detector. detectText checks its input, connects through init, runs detection, and walks blocks
 * and lines through parseText and parseLine, which add one entry per matching line to an
 * insertion-ordered map. init connects the vision service once and blocks for up to two seconds
 * waiting for a connection callback. The shared isConnected flag is written by those callbacks and
 * by destroy.
 */
package com.huawei.vassistant.service.impl.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextElement;
import com.huawei.hiai.vision.visionkit.text.TextLine;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.ocr.OcrService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * OCR实现类
 */
public class HiaiOcrServiceImpl implements OcrService {
    private static final String TAG = "HiaiOcrServiceImpl";

    /**
     * Created once per instance and released in destroy; detection after destroy relies on the
     * detector still being usable.
     */
    public TextDetector textDetector;

    /**
     * Volatile because the connection callbacks and the unsynchronized isConnected() read it
     * outside the init lock.
     */
    public volatile boolean isConnected = false;

    public HiaiOcrServiceImpl() {
        textDetector = new TextDetector(AppConfig.getAppContext());
        // 配置参数
        configureTextDetector();
    }

    /**
     * Connects on demand; the result is false when the connection did not complete within init's
     * wait.
     */
    public final boolean ensureConnected() {
        init();
        return isConnected;
    }

    /**
     * Applies fixed settings once per instance, before any detection; the builder values are
     * passed to the library as they stand.
     */
    public final void configureTextDetector() {
        VaLog.d(TAG, "initTextDetector");
        VisionTextConfiguration configuration = new VisionTextConfiguration.Builder()
                .setAppType(1)
                .setProcessMode(1)
                .setDetectType(196609)
                .setLanguage(0)
                .build();
        textDetector.setVisionConfiguration(configuration);
    }

    @Override
    public synchronized void init() {
        VaLog.d(TAG, "init");
        // Skips reconnecting once connected, so repeated detectText calls cost only this check.
        if (isConnected) {
            VaLog.d(TAG, "isConnected, return.");
            return;
        }
        // The latch lets this synchronized method wait for whichever callback arrives first,
        // connect or disconnect.
        final CountDownLatch latch = new CountDownLatch(1);
        ConnectionCallback connectionCallback = new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
                VaLog.d(TAG, "onServiceConnect");
                isConnected = true;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnect() {
                VaLog.d(TAG, "onServiceDisconnect");
                isConnected = false;
                latch.countDown();
            }
        };
        // Starts the asynchronous connection; the callback above sets the flag and releases the
        // latch.
        VisionBase.init(AppConfig.getAppContext(), connectionCallback);
        try {
            // If no callback comes within 2000 ms, the wait ends and isConnected stays false, so
            // callers see a failed connection rather than blocking.
            latch.await(2000L, TimeUnit.MILLISECONDS);
        }  catch (InterruptedException error) {
            VaLog.error(TAG, "lock error");
        }
        VaLog.d(TAG, "init end");
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        textDetector.release();
        VisionBase.destroy();
        // Cleared last, so the next init connects again.
        isConnected = false;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public boolean isAvailable() {
        int availability = textDetector.getAvailability();
        VaLog.d(TAG, "availability: {}", availability);
        // Only an availability code of 0 counts as available.
        return availability == 0;
    }

    /**
     * Synchronized with init, so detections on one instance run one at a time and never overlap a
     * connection attempt.
     */
    @Override
    public synchronized Map<Rect, String> detectText(Bitmap bitmap, Rect clipRect, String target) {
        Map<Rect, String> detectResultMap = new LinkedHashMap<>();
        // Null or recycled bitmaps, an empty target or a failed connection all return the empty
        // map, never null.
        if (bitmap == null || bitmap.isRecycled()) {
            VaLog.i(TAG, "detectText, bitmap is invalid!");
            return detectResultMap;
        }

        if (TextUtils.isEmpty(target)) {
            VaLog.i(TAG, "detectText, target is empty!");
            return detectResultMap;
        }

        if (!ensureConnected()) {
            VaLog.i(TAG, "detectText, isConnected is false!");
            return detectResultMap;
        }

        // The prepare result is only logged; detection runs whatever it returns.
        int code = textDetector.prepare();
        VaLog.sensitive(TAG, "prepare, resultCode: {}", code);

        VisionImage visionImage = VisionImage.fromBitmap(bitmap);
        Text text = new Text();
        int resultCode = textDetector.detect(visionImage, text, null);
        VaLog.sensitive(TAG, "detect, resultCode: {}", resultCode);

        if (resultCode == 0) { // 返回0为成功
            parseText(text, target, detectResultMap, clipRect);
        }
        return detectResultMap;
    }

    @Override
    public int getAbilityType() {
        return 1;
    }

    /**
     * Visits every non-null block and line in the detector's order, so the map keeps that order of
     * entries.
     */
    public final void parseText(Text text, String target, Map<Rect, String> detectResultMap, Rect clipRect) {
        VaLog.sensitive(TAG, "parseText, text: {}, {}", text.getValue(), text.getTextRect());
        List<TextBlock> blocks = text.getBlocks();
        if (blocks == null || blocks.isEmpty()) {
            VaLog.i(TAG, "parseText, blocks is empty!");
            return;
        }
        for (TextBlock block : blocks) {
            if (block == null) {
                continue;
            }
            VaLog.sensitive(TAG, "parseText, block.getValue: {}", block.getValue());
            List<TextLine> textLines = block.getTextLines();
            if (textLines == null || textLines.isEmpty()) {
                continue;
            }
            for (TextLine line : textLines) {
                parseLine(line, target, detectResultMap, clipRect);
            }
        }
    }

    public final void parseLine(TextLine textLine, String target,
                           Map<Rect, String> detectResultMap, Rect clipRect) {
        if (textLine == null) {
            VaLog.i(TAG, "parseLine, textLine is null!");
            return;
        }
        String lineValue = textLine.getValue();
        Rect lineRect = textLine.getLineRect();
        List<TextElement> textElements = textLine.getElements();
        VaLog.sensitive(TAG, "parseLine, textLine: {}, {}", lineValue, lineRect);
        if (TextUtils.isEmpty(lineValue) || lineRect == null || textElements == null || textElements.isEmpty()) {
            VaLog.i(TAG, "parseLine, lineValue, lineRect or textElements is invalid!");
            return;
        }
        // Matching ignores case under the default locale, and only the first occurrence in a line
        // is located.
        if (lineValue.toLowerCase(Locale.getDefault()).contains(target.toLowerCase(Locale.getDefault()))) {
            int startIndex = lineValue.toLowerCase(Locale.getDefault())
                    .indexOf(target.toLowerCase(Locale.getDefault()));
            // The character offset of the match is used directly as an index into the line's
            // elements; an offset past the last element ends the search for this line.
            if (startIndex < 0 || startIndex >= textElements.size()) {
                VaLog.i(TAG, "parseLine, startIndex is invalid!");
                return;
            }
            TextElement startChar = textElements.get(startIndex);
            if (startChar == null || startChar.getElementRect() == null) {
                VaLog.i(TAG, "parseLine, startChar is null or getElementRect is null!");
                return;
            }
            // The end element is clamped to the last element. Example: line "Open Settings",
            // target "set", 13 elements gives start 5 and end min(7, 12) = 7.
            int endIndex = Math.min(startIndex + target.length() - 1, textElements.size() - 1);
            if (endIndex < 0) {
                VaLog.i(TAG, "parseLine, endIndex is invalid!");
                return;
            }
            TextElement endChar = textElements.get(endIndex);
            if (endChar == null || endChar.getElementRect() == null) {
                VaLog.i(TAG, "parseLine, endChar is null or getElementRect is null!");
                return;
            }
            VaLog.sensitive(TAG, "startChar={}, {}, endChar={}, {}",
                    startChar.getValue(), startChar.getElementRect(),
                    endChar.getValue(), endChar.getElementRect());
            // The rectangle spans horizontally from the first to the last matched element and
            // vertically over the whole line.
            Rect rect = new Rect(startChar.getElementRect().left, lineRect.top,
                    endChar.getElementRect().right, lineRect.bottom);
            // clipRect must be non-null here; a rectangle lying exactly on the clip edges is still
            // kept.
            if (rect.left < clipRect.left || rect.right > clipRect.right || rect.top < clipRect.top
                    || rect.bottom > clipRect.bottom) {
                // 超过裁剪范围
                return;
            }
            VaLog.sensitive(TAG, "parseLine, real rect: {}", rect);
            // The value stored is the whole line text, not only the matched part; an equal
            // rectangle from a later line replaces the earlier entry.
            detectResultMap.put(rect, lineValue);
        }
    }

}
