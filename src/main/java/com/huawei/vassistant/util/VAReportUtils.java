/*
 * Tracks assistant usage statistics in static state shared by all callers: start time and type,
 * count of finished recordings, and timestamps of the current session. reporterStartFrom stamps
 * the start time, sends the start type through Reporter and opens a session; onRecorderStateChange
 * writes recording events into it, onSessionEnd stamps, logs and drops it, and reporterStayTime
 * summarises elapsed time and count and resets the count. Set the start type before
 * reporterStartFrom, which reads it.
 */
package com.huawei.vassistant.util;

import android.content.Context;

import com.huawei.bd.Reporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics Utils
 */
public class VAReportUtils {
    public static final int ASSISTANT_START_TYPE_WAKEUP = 1;
    public static final int ASSISTANT_START_TYPE_SLIP = 2;
    public static final int ASSISTANT_START_TYPE_CLICK_ICON = 4;
    public static final int ASSISTANT_START_TYPE_DOWN_VOLUM = 5;
    public static final String HUAWEI_YUN = "huaweiyun";
    public static final String XUNFEI = "xunfei";
    public static final String HUAWEI_LOCAL = "huaweilocal";

    /**
     * States accepted by onRecorderStateChange; any other value changes no timestamp.
     */
    public static final int STATE_START_RECORDING = 1;
    public static final int STATE_END_RECORDING = 2;

    public static final int TYPE_SUCCESS = 5;
    public static final int TYPE_FAIL = 6;
    public static final int TYPE_DOUDI = 7;
    public static final int TYPE_WITH_OUT_RESULT = 8;
    private static final String TAG = VAReportUtils.class.getSimpleName();
    /**
     * Epoch milliseconds from the last reporterStartFrom or setVassistantStartTime; 0 before
     * either.
     */
    private static long VASSISTANT_START_TIME = 0;
    /**
     * Defaults to 2, the value of ASSISTANT_START_TYPE_SLIP, until setVasisstantStartFrom changes
     * it.
     */
    private static int VASISSTANT_START_FROM = 2;
    /**
     * Recordings ended since the last reporterStayTime, which resets it to 0.
     */
    private static int sSessionCount = 0;
    /**
     * Current session; null after onSessionEnd until onSessionStart or the next recorder event.
     */
    private static VAReportUtils.SingleSessionReport sSingleSessionReport;

    public static void reporterStayTime(Context context) {
        // Seconds via float division with three decimals: started at 1000 ms, called at 4500 ms
        // with type 2 and one recording, it gives {STAY_TIME:3.500, FROM:2, COUNT:1}.
        String jsonStr = String.format("{STAY_TIME:%.3f, FROM:%s, COUNT:%d}", (System.currentTimeMillis() - VASSISTANT_START_TIME) / 1000f,
                VASISSTANT_START_FROM, sSessionCount);
        VALog.sd(TAG, "jsonStr=" + jsonStr);
        sSessionCount = 0;
    }

    public static void reporterStartFrom(Context context) {
        // Stamped before sending, so reporterStayTime measures from this call.
        VASSISTANT_START_TIME = System.currentTimeMillis();
        String jsonStr = String.format("{TYPE:%s}", VASISSTANT_START_FROM);
        Reporter.e(context, 152, jsonStr);
        VALog.sd(TAG, "jsonStr=" + jsonStr);
        onSessionStart();
    }

    public static void onSessionStart() {
        VALog.sd(TAG, "onSessionStart::");
        sSingleSessionReport = new VAReportUtils.SingleSessionReport();
        VAReportUtils.sSingleSessionReport.startTime = System.currentTimeMillis();
    }

    public static void onRecorderStateChange(int state) {
        VALog.sd(TAG, "onRecorderStateChange::state=" + state);
        // Creates a session on demand so a recording event before onSessionStart or after
        // onSessionEnd still has a report, even when the state is unknown.
        if (VAReportUtils.sSingleSessionReport == null) {
            VAReportUtils.sSingleSessionReport = new VAReportUtils.SingleSessionReport();
        }
        switch (state) {
            case STATE_START_RECORDING:
                VAReportUtils.sSingleSessionReport.startRecordingTime = System.currentTimeMillis();
                break;
            case STATE_END_RECORDING:
                VAReportUtils.sSingleSessionReport.endRecordingTime = System.currentTimeMillis();
                // Two separate clock reads, so these can differ slightly; only an ended recording
                // increments the count.
                VAReportUtils.sSingleSessionReport.startNlpTime = System.currentTimeMillis();
                sSessionCount++;
                break;
            default:
                return;
        }
    }

    public static void onSessionEnd(int returnType) {
        VALog.sd(TAG, "onSessionEnd::returnType=" + returnType);
        if (VAReportUtils.sSingleSessionReport != null) {
            VAReportUtils.sSingleSessionReport.endTime = System.currentTimeMillis();
        }
        VALog.sd(TAG, "report=" + sSingleSessionReport);
        // returnType is only logged, and the report is discarded.
        sSingleSessionReport = null;
    }

    public static long getVassistantStartTime() {
        return VASSISTANT_START_TIME;
    }

    public static void setVassistantStartTime(long vassistantStartTime) {
        VAReportUtils.VASSISTANT_START_TIME = vassistantStartTime;
    }

    public static int getVasisstantStartFrom() {
        return VASISSTANT_START_FROM;
    }

    public static void setVasisstantStartFrom(int vasisstantStartFrom) {
        VAReportUtils.VASISSTANT_START_FROM = vasisstantStartFrom;
    }

    /**
     * Fields are private, so only this file writes them; the shown code sets startTime, endTime
     * and the recording and NLP start times, leaving the rest at their defaults.
     */
    static class SingleSessionReport {
        private static final int RESULT_SUCCESS = 1;
        private static final int RESULT_FAIL = 2;
        private static final int RESULT_NO_ANSWER = 5;
        private long startTime = 0L;
        private long endTime = 0L;
        private int wakeTime = 0;
        private int delayTime = 0;
        private String service = "";
        private List<Integer> slots = new ArrayList<>();
        private int asr = 0;
        private int nlp = 0;
        private int result = RESULT_NO_ANSWER;
        private String provider = "";
        private int evaluate = 1;
        private long startRecordingTime = 0L;
        private long endRecordingTime = 0L;
        private long startNlpTime = 0L;
        private long endNlpTime = 0L;

        @Override
        public String toString() {
            return "SingleSessionReport{startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", wakeTime=" + wakeTime +
                    ", delayTime=" + delayTime +
                    ", service='" + service + '\'' +
                    ", slots=" + slots +
                    ", asr=" + asr +
                    ", nlp=" + nlp +
                    ", result=" + result +
                    ", provider='" + provider + '\'' +
                    ", evaluate=" + evaluate +
                    ", startRecordingTime=" + startRecordingTime +
                    ", endRecordingTime=" + endRecordingTime +
                    ", startNlpTime=" + startNlpTime +
                    ", endNlpTime=" + endNlpTime +
                    '}';
        }
    }
}
