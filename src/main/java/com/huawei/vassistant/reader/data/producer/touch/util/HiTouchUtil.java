/*
 * Converts an intent whose "blocksData" extra holds OCR line JSON into ReaderData tagged
 * "ocrText". Each failed check returns the two-argument ReaderData("ocrText", 1).
 */
package com.huawei.vassistant.reader.data.producer.touch.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.data.producer.ocr.bean.OcrReaderContent;

import java.util.List;

public class HiTouchUtil {
    private static final String TAG = "ReadSourceUtil";

    /**
     * Removes only ASCII spaces; tabs, line breaks and full-width spaces stay.
     */
    public static String removeSpaces(String line) {
        return line.replace(" ", "");
    }

    /**
     * 根据HiTouch的TouchIntent内容转化为ReaderData
     *
     * @param intent HiTouch传入的intent
     * @return {@link ReaderData}
     */
    public static ReaderData buildReaderData(Intent intent) {
        // Both extras must be present; the value checks follow below.
        if (intent == null
                || !intent.hasExtra("type")
                || !intent.hasExtra("blocksData")) {
            VaLog.d(TAG, "invalid hiTouch intent");
            return new ReaderData("ocrText", 1);
        }
        String ocrText =
                SecureIntentUtil.safeGetStringExtra(intent, "type", "");
        String dataList =
                SecureIntentUtil.safeGetStringExtra(intent, "blocksData", "");
        VaLog.d(TAG, "ocr ocrText: {}", ocrText);
        // The "type" value must equal "ocrText" ignoring case after trimming, so " OCRTEXT "
        // passes. Empty strings fail even though the keys exist.
        if (TextUtils.isEmpty(ocrText)
                || TextUtils.isEmpty(dataList)
                || !"ocrText".equalsIgnoreCase(ocrText.trim())) {
            VaLog.d(TAG, "ocr empty: ocrText or blocksData");
            return new ReaderData("ocrText", 1);
        }
        // A null result from parsing the JSON falls back to the same result as the other failed
        // checks.
        OcrReaderContent readerContent = GsonUtils.fromJsonSanitized(dataList, OcrReaderContent.class);
        if (readerContent == null) {
            VaLog.warn(TAG, "parse readerBlock failed");
            return new ReaderData("ocrText", 1);
        }
        List<String> ocrList = readerContent.parseOcrList();
        // parseOcrList never returns null but can return an empty list when no line has text.
        if (ocrList == null || ocrList.isEmpty()) {
            VaLog.warn(TAG, "ocr empty: ocrList");
            return new ReaderData("ocrText", 1);
        }
        ReaderData readerData =
                new ReaderData(
                        "ocrText",
                        ocrList,
                        AmsUtil.getTopActivityPackageName());
        // The first article's size is the number of characters without ASCII spaces, summed over
        // all sentences; ["a b", "cd"] gives 2 + 2 = 4.
        readerData.getArticles().get(0).setSize(ocrList.stream()
            .map(HiTouchUtil::removeSpaces)
            .mapToInt(String::length)
            .sum());
        return readerData;
    }
}
