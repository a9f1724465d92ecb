/*
 * Holds the latest OCR outcome in one static field that both methods share, and reportHiAi sends
 * it once and then clears it, so refreshHiAiOcrResult must run first for anything to be sent.
 */
package com.huawei.vassistant.contentsensor.util;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A util class for report.
 *
 */
public class SensorReportUtil {
    private static final String NOT_USED = "-1";
    private static final String RESULT_FAIL = "1";
    private static final String RESULT_SUCCESS = "0";
    /**
     * Stays "-1" until a result is recorded, and repeated refreshes keep only the last value.
     */
    private static String ocrResult = NOT_USED;

    private SensorReportUtil() {
    }

    /**
     * 记录ocr结果。
     *
     * @param result true表示记录为失败，false表示记录为成功
     */
    public static void refreshHiAiOcrResult(boolean result) {
        ocrResult = (result ? RESULT_FAIL : RESULT_SUCCESS);
    }

    /**
     * 上报HiAI的ocr结果。
     */
    public static void reportHiAi() {
        if (ocrResult.equals(NOT_USED)) {
            // 本次操作没有调用过ocr，不上报
            return;
        }
        Map<String, String> value = new HashMap<String, String>(1);
        value.put("result", ocrResult);

        // The reset below means a second reportHiAi call, with no new result, sends nothing.
        ReportUtils.reportWithMap(66219, value);

        // 重置变量
        ocrResult = NOT_USED;
    }
}
