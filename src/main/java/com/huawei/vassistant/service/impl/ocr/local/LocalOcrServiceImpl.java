/*
 * Runs on-device text recognition over a bitmap and returns the rectangles where a target string
 * appears, each mapped to the full recognized line that contains it. Calls go to the shared
 * RecogCore instance, which detectText initializes on demand. The raw UTF-8 result is handed to
 * OcrString, which splits it into OcrLine records and asks each line for the target's position.
 */
package com.huawei.vassistant.service.impl.ocr.local;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.imax.recogcore.RecogCore;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.ocr.OcrService;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 端侧OCR接口实现
 *
 */
public class LocalOcrServiceImpl implements OcrService {
    public RecogCore recogCore = RecogCore.getInstance();

    @Override
    public void destroy() {
        VaLog.d("LocalOcrServiceImpl", "destroy");
        // Skips the engine's destroy when it was never initialized, so calling destroy before any
        // init or detectText only logs.
        if (!recogCore.isInit()) {
            VaLog.d("LocalOcrServiceImpl", "is not init");
            return;
        }
        recogCore.destroy();
    }

    @Override
    public Map<Rect, String> detectText(Bitmap bitmap, Rect rect, String target) {
        // Lazy init lets callers skip init(); init itself returns early when the engine is already
        // up.
        if (!recogCore.isInit()) {
            init();
        }
        Map<Rect, String> allDetectResults = new LinkedHashMap<>();
        if (bitmap == null || bitmap.isRecycled()) {
            VaLog.i("LocalOcrServiceImpl", "detectText, bitmap is invalid!");
            return allDetectResults;
        }
        if (TextUtils.isEmpty(target)) {
            VaLog.i("LocalOcrServiceImpl", "detectText, target is empty!");
            return allDetectResults;
        }

        VaLog.verbose("LocalOcrServiceImpl", "detectText, area: {}", rect);
        // Without a rect the whole bitmap is searched: a 1080x1920 bitmap gives left 0, top 0,
        // right 1080, bottom 1920.
        int left = 0;
        int top = 0;
        int right;
        int bottom;
        if (rect != null) {
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
        } else {
            right = bitmap.getWidth();
            bottom = bitmap.getHeight();
        }

        byte[] results = recogCore.getOCRResultByRect(bitmap, left, top, right, bottom);
        // A null or empty engine result yields the same empty map as invalid input, so callers
        // cannot tell the two apart.
        if (results == null || results.length <= 0) {
            VaLog.i("LocalOcrServiceImpl", "detectText, results bytes is empty!");
            return allDetectResults;
        }

        String content;
        try {
            content = new String(results, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VaLog.error("LocalOcrServiceImpl", "UnsupportedEncodingException!");
            return allDetectResults;
        }

        // Runs of three newlines are cut to two because OcrString splits records on blank lines;
        // false tells it each record must be exactly a text line plus a position line.
        OcrString ocrString = new OcrString(false, content.replaceAll("\n\n\n", "\n\n"));
        allDetectResults = ocrString.findTextRects(target);
        return allDetectResults;
    }

    @Override
    public int getAbilityType() {
        return 0;
    }

    @Override
    public void init() {
        VaLog.d("LocalOcrServiceImpl", "init");
        if (recogCore.isInit()) {
            VaLog.d("LocalOcrServiceImpl", "isInit true");
            return;
        }
        recogCore.init(AppConfig.getAppContext());
    }

    @Override
    public boolean isAvailable() {
        return recogCore.isAvailable();
    }

    @Override
    public boolean isConnected() {
        return recogCore.isInit();
    }
}
