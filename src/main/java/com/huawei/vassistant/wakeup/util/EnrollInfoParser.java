/*
 * Parses an enrollment JSON string once in the constructor and rebuilds it into a fixed set of six
 * fields through toEnrollInfoString. If the input is empty or not valid JSON, enrollInfo stays
 * null and toEnrollInfoString returns an empty string.
 */
package com.huawei.vassistant.wakeup.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EnrollInfo解析
 *
 */
public class EnrollInfoParser {
    public JSONObject enrollInfo;

    public EnrollInfoParser(String enrollInfoStr) {
        if (!TextUtils.isEmpty(enrollInfoStr)) {
            try {
                enrollInfo = new JSONObject(enrollInfoStr);
            } catch (JSONException e) {
                Logger.error("EnrollInfoParser", "EnrollInfoParser JSONException");
            }
        } else {
            Logger.error("EnrollInfoParser", "enrollInfoStr is empty");
        }
    }

    /**
     * Wraps the JSON text in literal double quotes, and buildEnrollInfo stores the result as a
     * string value, so in the final output those quotes appear escaped; a null argument gives an
     * empty string.
     */
    public final String formatArray(JSONArray array) {
        if (array == null) {
            return "";
        }
        return String.format(Locale.ROOT, "\"%s\"", array.toString());
    }

    public final String formatObject(JSONObject object) {
        if (object == null) {
            return "";
        }
        return String.format(Locale.ROOT, "\"%s\"", object.toString());
    }

    public String toEnrollInfoString() {
        return Optional.ofNullable(enrollInfo)
            .map(this::buildEnrollInfo)
            .orElse("");
    }

    public final String buildEnrollInfo(JSONObject enrollInfo) {
        try {
            // Missing keys fall back to defaults: 0 for the two counters, an empty string for
            // KeyWords and the two formatted fields, and IsLastEnroll becomes 1 only when the
            // source holds true.
            JSONObject object = new JSONObject()
                .put("AsrScoreInfo", formatArray(enrollInfo.optJSONArray("AsrScoreInfo")))
                .put("EnrollCounter", enrollInfo.optInt("EnrollCounter"))
                .put("EnrollErrCode", enrollInfo.optInt("EnrollErrCode"))
                .put("IsLastEnroll", enrollInfo.optBoolean("IsLastEnroll") ? 1 : 0)
                .put("KeyWords", enrollInfo.optString("KeyWords"))
                .put("SnrInfo", formatObject(enrollInfo.optJSONObject("SnrInfo")));
            return object.toString();
        } catch (JSONException e) {
            Logger.error("EnrollInfoParser", "JSONException: getEnrollInfo");
            return "";
        }
    }
}
