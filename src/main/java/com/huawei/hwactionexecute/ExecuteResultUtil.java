/*
 * Turns result codes into the JSON strings the executor returns, with a numeric errorCode and a
 * text errorMsg. Known codes take messages from a fixed table, and unknown codes fall back to a
 * generic message.
 */
package com.huawei.hwactionexecute;

import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecuteResultUtil {
    public static final String TAG = "ExecuteResultUtil";
    /**
     * Filled once in the static block and only read afterwards; 0 means success, and the other
     * codes are error classes.
     */
    public static final Map<Integer, String> resultMessages;

    static {
        HashMap<Integer, String> hashMap = new HashMap<>();
        resultMessages = hashMap;
        hashMap.put(0, "OK");
        resultMessages.put(101, "params is not right");
        resultMessages.put(102, "command or params is null");
        resultMessages.put(103, "command is not visible operate");
        resultMessages.put(201, "not match any known view.");
        resultMessages.put(301, "control unsupported");
        resultMessages.put(302, "control state error");
        resultMessages.put(401, "no inject events permission.");
        resultMessages.put(501, "unknow error");
        resultMessages.put(601, "not support");
    }

    /**
     * A code missing from the table, such as 999, gets "unKnow error", which is spelled
     * differently from the table's message for 501.
     */
    public static String getMessage(int resultCode) {
        String message = resultMessages.get(Integer.valueOf(resultCode));
        return message == null ? "unKnow error" : message;
    }

    public static String getResultJson(int resultCode) {
        return toResultJson(resultCode, getMessage(resultCode));
    }

    /**
     * For example, toResultJson(0, "OK") returns {"errorCode":0,"errorMsg":"OK"}. A null errorMsg
     * leaves that key out, because JSONObject.put with a null value removes the key. On a
     * JSONException the error is logged and whatever was already built is returned.
     */
    public static String toResultJson(int resultCode, String errorMsg) {
        VoiceLogUtil.logInfo(TAG, "executeVisibleIntent: execute result code = " + resultCode);
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("errorCode", resultCode);
            resultJson.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            VoiceLogUtil.logError(TAG, "JSONException return failed:");
        }
        return resultJson.toString();
    }
}
