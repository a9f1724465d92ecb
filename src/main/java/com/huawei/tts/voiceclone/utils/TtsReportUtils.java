/*
 * Builds and sends synthesis statistics from a map of raw values keyed by the constants below.
 * printSynthesisData formats that map into a single log line. reportTtsMaintenance converts the
 * same map into an ordered string map whose content depends on the end code. It passes that map to
 * report, which hands it to the instrument from ReportInstrumentFactory under event 080001. The
 * static sFormat and sMode fields hold values shared across callers through their getters and
 * setters, starting as "unknown" and MODE_NOT_BEGIN.
 */
package com.huawei.tts.voiceclone.utils;

import android.content.Context;

import com.huawei.tts.voiceclone.bean.OriginInfo;
import com.huawei.tts.voiceclone.sdk.cloud.report.ReportInstrumentFactory;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * define util of report
 */
public class TtsReportUtils {
    public static final int EVENT_ID_SYNTHESIS_RESULT = 305;
    public static final int OPERATION_REPORT = 0;
    public static final int OPERATION_AND_MAINTENANCE_REPORT = 1;
    /**
     * End codes compared with the map's endCode entry in reportTtsMaintenance: 0 selects the full
     * report, -1 a stopped result, and anything else a failure with its message.
     */
    public static final int END_CODE_STOPED = -1;
    public static final int END_CODE_FAILED = -2;
    public static final int END_CODE_SUCCESS = 0;
    public static final int PERSON_HW_XIAOYI = 0;
    public static final int PERSON_HW_YOYO = 2;
    public static final int PERSON_HW_CHILD = 4;
    public static final int PERSON_HW_MAN = 6;
    public static final int PERSON_HW_NEW_CHILD = 8;
    public static final int PERSON_HW_HMSNV = 12;
    public static final int PERSON_HW_XYLD = 202;
    public static final String LANGUAGE_TYPE_CN = "cn";
    public static final String LANGUAGE_TYPE_EN = "en";
    public static final int MODE_NOT_BEGIN = 0;
    public static final int MODE_RECODE = 3;
    public static final int MODE_ONLINE = 4;
    public static final String FORMAT_MP3 = "mp3";
    public static final String FORMAT_NOT_BEGIN = "unknown";
    /**
     * Template for printSynthesisData; each %d needs an integral value or null (printed as
     * "null"), and a value of another type under those keys makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String BD_MSG_SYNTHESIS_RESULT =
        "{UUID:%s, SIZE:%d, PERSON:%d, END_CODE:%d, MODE:%d, FORMAT:%s,"
            + " BEGIN_TIME:%d, SYNTHESIS_TIME:%d, SYNTHESIS_DELAY:%d, PLAY_DELAY:%d,"
            + " DOWNLOAD_TIME:%d, PLAY_TIME:%d, MISSION_TIME:%d, ERROR_MESSAGE:%s}";
    public static final String TAG = "TtsReportUtils";
    /**
     * Event id passed to report by reportTtsMaintenance.
     */
    public static final String HA_REPORT_EVENT_MAINTENANCE_TTS_SYN = "080001";
    /**
     * These keys are read from the input map and reused unchanged as keys of the outgoing
     * maintenance report.
     */
    public static final String HA_REPORT_APP_ID = "appId";
    public static final String HA_REPORT_DIALOG_ID = "dialogId";
    public static final String HA_REPORT_INTERACTION_ID = "interactionId";
    public static final String HA_REPORT_SESSION_ID = "sessionId";
    public static final String HA_REPORT_KEY_TTS_LANGUAGE = "ttsLanguage";
    public static final String HA_REPORT_KEY_SERVER_URL = "serverUrl";
    public static final String HA_REPORT_KEY_START_TIME = "startTime";
    public static final String HA_REPORT_KEY_END_TIME = "endTime";
    public static final String HA_REPORT_KEY_TEXT_LENGTH = "textLength";
    public static final String HA_REPORT_KEY_RESULT = "result";
    public static final String HA_REPORT_KEY_TTS_FIRST_COST = "ttsFirstCost";
    public static final String HA_REPORT_KEY_DETAIL_RESULT = "detailResult";
    public static final String HA_REPORT_KEY_TTS_DOWNLOAD_COST = "ttsDownloadCost";
    public static final String HA_REPORT_KEY_SIZE_DOWNLOAD = "sizeDownload";
    public static final String HA_REPORT_KEY_TTS_SMOOTHLY = "ttsSmoothly";
    public static final String HA_REPORT_KEY_DEVICE_TYPE = "deviceType";
    /**
     * define key
     */
    public static final String REPORT_KEY_UUID = "uuid";
    /**
     * Keys of the input map read by printSynthesisData, and for endCode and errorMessage also by
     * reportTtsMaintenance.
     */
    public static final String REPORT_KEY_SIZE = "size";
    public static final String REPORT_KEY_PERSON = "person";
    public static final String REPORT_KEY_ENDCODE = "endCode";
    public static final String REPORT_KEY_MODE = "mode";
    public static final String REPORT_KEY_FORMAT = "format";
    public static final String REPORT_KEY_BEGINTIME = "beginTime";
    public static final String REPORT_KEY_SYNTHESIS_TIME = "synthesisTime";
    public static final String REPORT_KEY_SYNTHESIS_DELAY = "synthesisDelay";
    public static final String REPORT_KEY_PLAY_DELAY = "playDelay";
    public static final String REPORT_KEY_DOWNLOAD_TIME = "downloadTime";
    public static final String REPORT_KEY_PLAY_TIME = "playTime";
    public static final String REPORT_KEY_MISSION_TIME = "missionTime";
    public static final String REPORT_KEY_ERROR_MESSAGE = "errorMessage";
    /**
     * Process-wide values changed only through setFormat and setMode and read back through
     * getFormat and getMode.
     */
    public static String sFormat = "unknown";
    public static int sMode = MODE_NOT_BEGIN;

    public static String getFormat() {
        return sFormat;
    }

    public static int getMode() {
        return sMode;
    }

    /**
     * Fills the fourteen placeholders in template order under Locale.ROOT so digits are not
     * localized; keys absent from the map print as "null", and the line goes to TLog.sd.
     */
    public static void printSynthesisData(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        Map<String, Object> value = map;
        String result = String.format(
            Locale.ROOT, BD_MSG_SYNTHESIS_RESULT, value.get(REPORT_KEY_UUID),
            value.get(REPORT_KEY_SIZE), value.get(REPORT_KEY_PERSON),
            value.get(REPORT_KEY_ENDCODE), value.get(REPORT_KEY_MODE),
            value.get(REPORT_KEY_FORMAT), value.get(REPORT_KEY_BEGINTIME),
            value.get(REPORT_KEY_SYNTHESIS_TIME), value.get(REPORT_KEY_SYNTHESIS_DELAY),
            value.get(REPORT_KEY_PLAY_DELAY), value.get(REPORT_KEY_DOWNLOAD_TIME),
            value.get(REPORT_KEY_PLAY_TIME), value.get(REPORT_KEY_MISSION_TIME),
            value.get(REPORT_KEY_ERROR_MESSAGE));
        TLog.sd(TAG, "printSynthesisData content = " + result);
    }

    /**
     * Wraps the ordered map in an OriginInfo and forwards it to the maintenance reporter; a null
     * map is logged and dropped.
     */
    public static void report(Context context, String eventId, LinkedHashMap<String, String> linkedHashMap) {
        TLog.i(TAG, "ttsMaintenance report begin");
        if (linkedHashMap == null) {
            TLog.i(TAG, "big report input map is null");
            return;
        }
        ReportInstrumentFactory.getReportInstrument()
            .onMaintenanceReport(context, eventId, new OriginInfo(linkedHashMap));
        TLog.sd(TAG, "bigDataReport: " + linkedHashMap.toString());
    }

    /**
     * Only the context is null-checked, so map must be non-null.
     */
    public static void reportTtsMaintenance(Context context, Map<String, Object> map) {
        if (context == null) {
            TLog.i(TAG, "context is null");
            return;
        }
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        Map<String, Object> value1 = map;
        // End codes are compared as strings, so Integer 0, Long 0 and the String "0" all count as
        // success, while a missing endCode becomes "null" and falls to the failure branch.
        if (String.valueOf(value1.get(REPORT_KEY_ENDCODE)).equals(String.valueOf(END_CODE_SUCCESS))) {
            // Every field is copied through String.valueOf, so a key missing from map is sent as
            // the text "null".
            linkedHashMap.put(HA_REPORT_APP_ID, String.valueOf(value1.get(HA_REPORT_APP_ID)));
            linkedHashMap.put(HA_REPORT_SESSION_ID, String.valueOf(value1.get(HA_REPORT_SESSION_ID)));
            linkedHashMap.put(HA_REPORT_DIALOG_ID, String.valueOf(value1.get(HA_REPORT_DIALOG_ID)));
            linkedHashMap.put(HA_REPORT_INTERACTION_ID,
                String.valueOf(value1.get(HA_REPORT_INTERACTION_ID)));
            linkedHashMap.put(HA_REPORT_KEY_DEVICE_TYPE,
                String.valueOf(value1.get(HA_REPORT_KEY_DEVICE_TYPE)));
            linkedHashMap.put(HA_REPORT_KEY_TTS_LANGUAGE,
                String.valueOf(value1.get(HA_REPORT_KEY_TTS_LANGUAGE)));
            linkedHashMap.put(HA_REPORT_KEY_SERVER_URL,
                String.valueOf(value1.get(HA_REPORT_KEY_SERVER_URL)));
            linkedHashMap.put(HA_REPORT_KEY_START_TIME,
                String.valueOf(value1.get(HA_REPORT_KEY_START_TIME)));
            linkedHashMap.put(HA_REPORT_KEY_END_TIME,
                String.valueOf(value1.get(HA_REPORT_KEY_END_TIME)));
            linkedHashMap.put(HA_REPORT_KEY_TEXT_LENGTH,
                String.valueOf(value1.get(HA_REPORT_KEY_TEXT_LENGTH)));
            linkedHashMap.put(HA_REPORT_KEY_TTS_FIRST_COST,
                String.valueOf(value1.get(HA_REPORT_KEY_TTS_FIRST_COST)));
            linkedHashMap.put(HA_REPORT_KEY_TTS_DOWNLOAD_COST,
                String.valueOf(value1.get(HA_REPORT_KEY_TTS_DOWNLOAD_COST)));
            linkedHashMap.put(HA_REPORT_KEY_SIZE_DOWNLOAD,
                String.valueOf(value1.get(HA_REPORT_KEY_SIZE_DOWNLOAD)));
            linkedHashMap.put(HA_REPORT_KEY_TTS_SMOOTHLY,
                String.valueOf(value1.get(HA_REPORT_KEY_TTS_SMOOTHLY)));
            // Success sets both result fields to "0" instead of copying them from map.
            linkedHashMap.put(HA_REPORT_KEY_RESULT, String.valueOf(END_CODE_SUCCESS));
            linkedHashMap.put(HA_REPORT_KEY_DETAIL_RESULT, String.valueOf(END_CODE_SUCCESS));
        } else {
            // A stopped synthesis sends only the two result fields, each "-1".
            if (String.valueOf(value1.get(REPORT_KEY_ENDCODE)).equals(String.valueOf(END_CODE_STOPED))) {
                linkedHashMap.put(HA_REPORT_KEY_RESULT, String.valueOf(END_CODE_STOPED));
                linkedHashMap.put(HA_REPORT_KEY_DETAIL_RESULT, String.valueOf(END_CODE_STOPED));
            } else {
                // Any other end code, e.g. -2, is sent as result "-2" with detailResult set to the
                // errorMessage entry; the identifying fields are not included.
                linkedHashMap.put(HA_REPORT_KEY_RESULT,
                    String.valueOf(value1.get(REPORT_KEY_ENDCODE)));
                linkedHashMap.put(HA_REPORT_KEY_DETAIL_RESULT,
                    String.valueOf(value1.get(REPORT_KEY_ERROR_MESSAGE)));
            }
        }
        // The finished map is logged as JSON before it is sent.
        TLog.i(TAG, "打点上报Utils = " + new JSONObject(linkedHashMap));
        report(context, HA_REPORT_EVENT_MAINTENANCE_TTS_SYN, linkedHashMap);
    }

    /**
     * Stores the value later returned by getFormat without validation; null is kept as is.
     */
    public static void setFormat(String formatP) {
        sFormat = formatP;
    }

    public static void setMode(int modeP) {
        sMode = modeP;
    }
}
