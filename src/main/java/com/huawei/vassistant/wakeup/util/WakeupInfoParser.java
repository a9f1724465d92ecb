/*
 * Parses a wakeup result JSON string once and exposes typed readers for its fields. The
 * constructor keeps the top-level object and four nested objects. Most getters read one key from
 * one nested object and fall back to another when the first gives 0 or an empty string. Empty
 * input, malformed input or a missing key yields 0, 0.0f, "" or -1 instead of an exception. No
 * other state is kept, so getters can be called in any order and any number of times.
 */
package com.huawei.vassistant.wakeup.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeupInfoParser {
    private static final String BEGIN_FRAME_KEY = "BeginFrame";
    private static final String CLOUD_CHECK_LEVEL_KEY = "CloudCheckLevel";
    private static final String CMD_WORDS_KEY = "CmdWords";
    private static final String END_FRAME_KEY = "EndFrame";
    private static final String ENERGY_KEY = "Energy";
    private static final String ENROLL_MODEL_SCORE_KEY = "EnrollModelScore";
    private static final String HI_EVENT_LEARN_INFO_KEY = "HiEventLearnInfo";
    private static final String HI_EVENT_VPR_INFO_KEY = "HiEventVprInfo";
    private static final String HI_EVENT_WAKEUP_INFO_KEY = "HiEventWakeupInfo";
    private static final String KEY_WORDS_KEY = "KeyWords";
    private static final String LEARN_MODEL_SCORE_KEY = "LearnModelScore";
    private static final String SNR_KEY = "SNR";
    private static final String TAG = "WakeupInfoParser";
    private static final String VPR_CONFIDENCE_KEY = "VprConfidence";
    private static final String VPR_INFO_KEY = "VprInfo";
    /**
     * Each nested object is null when the input was empty or malformed, or when its key is absent
     * or not an object, since optJSONObject returns null then; instance getters guard with
     * Optional.ofNullable or pass them to RegionWakeupUtils.getNestedJsonObject.
     */
    public JSONObject hiEventLearnInfo;
    public JSONObject hiEventVprInfo;
    public JSONObject hiEventWakeupInfo;
    public JSONObject resultJson;
    public JSONObject vprInfo;

    public WakeupInfoParser(String asrResult) {
        // Null or empty input returns before any field is set, so all five objects stay null and
        // every getter returns its default, e.g. getCloudCheckLevel gives -1.
        if (TextUtils.isEmpty(asrResult)) {
            Logger.error(TAG, "asrResult is empty");
            return;
        }
        try {
            // resultJson is assigned only if parsing succeeds; a JSONException skips every
            // assignment and leaves the same all-null state as empty input.
            this.resultJson = new JSONObject(asrResult);
            this.vprInfo = this.resultJson.optJSONObject(VPR_INFO_KEY);
            this.hiEventLearnInfo = this.resultJson.optJSONObject(HI_EVENT_LEARN_INFO_KEY);
            this.hiEventVprInfo = this.resultJson.optJSONObject(HI_EVENT_VPR_INFO_KEY);
            this.hiEventWakeupInfo = this.resultJson.optJSONObject(HI_EVENT_WAKEUP_INFO_KEY);
        } catch (JSONException e) {
            Logger.error(TAG, "WakeupInfoParser JSONException");
        }
    }

    /**
     * Reads an int from VprInfo, falling back to HiEventWakeupInfo when the value is 0.
     */
    public final int getIntValue(String key) {
        // optInt gives 0 for a missing or non-numeric key, so a stored 0 counts as absent and
        // triggers the fallback: VprInfo {"BeginFrame":0} with HiEventWakeupInfo {"BeginFrame":12}
        // returns 12, and if both lack the key the result is 0.
        int value = Optional.ofNullable(this.vprInfo)
                .map(jsonObject -> optVprInfoInt(key, jsonObject)).orElse(0).intValue();
        if (value == 0) {
            value = Optional.ofNullable(this.hiEventWakeupInfo)
                    .map(jsonObject -> optWakeupInfoInt(key, jsonObject)).orElse(0).intValue();
        }
        Logger.info(TAG, key + ": " + value);
        return value;
    }

    /**
     * Returns a boxed Integer so it can be the mapping function inside Optional.map.
     */
    public static Integer optVprInfoInt(String key, JSONObject jsonObject) {
        return jsonObject.optInt(key);
    }

    public static Integer optWakeupInfoInt(String key, JSONObject jsonObject) {
        return jsonObject.optInt(key);
    }

    /**
     * Reads a float from VprInfo, falling back to HiEventWakeupInfo when the value is empty.
     */
    public final float getFloatValue(String key) {
        // Read as text because optString also turns a number into a string, e.g. {"SNR":12.5}
        // gives "12.5". Only "" triggers the fallback; a non-numeric VprInfo value such as "abc"
        // skips HiEventWakeupInfo and ends in the NumberFormatException branch, returning 0.0f.
        String value = (String) Optional.ofNullable(this.vprInfo)
                .map(jsonObject -> optVprInfoString(key, jsonObject)).orElse("");
        if (TextUtils.isEmpty(value)) {
            value = (String) Optional.ofNullable(this.hiEventWakeupInfo)
                    .map(jsonObject -> optWakeupInfoString(key, jsonObject)).orElse("");
        }
        Logger.info(TAG, key + ": " + value);
        if (TextUtils.isEmpty(value)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "NumberFormatException");
            return 0.0f;
        }
    }

    public static String optVprInfoString(String key, JSONObject jsonObject) {
        return jsonObject.optString(key);
    }

    public static String optWakeupInfoString(String key, JSONObject jsonObject) {
        return jsonObject.optString(key);
    }

    public static String parseKeyWords(JSONObject jsonObject) {
        return jsonObject.optString(KEY_WORDS_KEY);
    }

    public String getKeyWords() {
        // Reads the top-level object, not a nested one, and gives "" when parsing failed or the
        // key is missing.
        return (String) Optional.ofNullable(this.resultJson)
                .map(jsonObject -> parseKeyWords(jsonObject)).orElse("");
    }

    public static String parseCmdWords(JSONObject jsonObject) {
        return jsonObject.optString(CMD_WORDS_KEY);
    }

    public String getCmdWords() {
        return (String) Optional.ofNullable(this.resultJson)
                .map(jsonObject -> parseCmdWords(jsonObject)).orElse("");
    }

    public float getSnr() {
        return getFloatValue(SNR_KEY);
    }

    public float getEnergy() {
        return getFloatValue(ENERGY_KEY);
    }

    public int getBeginFrame() {
        return getIntValue(BEGIN_FRAME_KEY);
    }

    public int getEndFrame() {
        return getIntValue(END_FRAME_KEY);
    }

    public static Integer parseVprConfidence(JSONObject jsonObject) {
        return jsonObject.optInt(VPR_CONFIDENCE_KEY);
    }

    public int getVprConfidence() {
        // Unlike getIntValue, this reads VprInfo alone with no fallback, so a missing VprInfo or
        // key gives 0.
        return ((Integer) Optional.ofNullable(this.vprInfo)
                .map(jsonObject -> parseVprConfidence(jsonObject)).orElse(0)).intValue();
    }

    public static String parseLearnModelScore(JSONObject jsonObject) {
        return jsonObject.optString(LEARN_MODEL_SCORE_KEY);
    }

    public static String parseHiEventLearnModelScore(JSONObject jsonObject) {
        return jsonObject.optString(LEARN_MODEL_SCORE_KEY);
    }

    public float getLearnModelScore() {
        // Prefers VprInfo.VerifyInfo.AlgType_1 and falls back to HiEventVprInfo.AlgType_1; the
        // parsed score is returned without scaling.
        String score = (String) RegionWakeupUtils.getNestedJsonObject(this.vprInfo, Arrays.asList("VerifyInfo", "AlgType_1"))
                .map(jsonObject -> parseLearnModelScore(jsonObject)).orElse("");
        if (TextUtils.isEmpty(score)) {
            score = (String) RegionWakeupUtils.getNestedJsonObject(this.hiEventVprInfo, Arrays.asList("AlgType_1"))
                    .map(jsonObject -> parseHiEventLearnModelScore(jsonObject)).orElse("");
        }
        Logger.info(TAG, "LearnModelScore: " + score);
        if (TextUtils.isEmpty(score)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(score);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "NumberFormatException: getVprScore");
            return 0.0f;
        }
    }

    public static String parseEnrollModelScore(JSONObject jsonObject) {
        return jsonObject.optString(ENROLL_MODEL_SCORE_KEY);
    }

    public static String parseVerifyEnrollModelScore(JSONObject jsonObject) {
        return jsonObject.optString(ENROLL_MODEL_SCORE_KEY);
    }

    public float getEnrollModelScore() {
        // HiEventVprInfo is tried before VprInfo.VerifyInfo here, the reverse of the order in
        // getLearnModelScore.
        String score = (String) RegionWakeupUtils.getNestedJsonObject(this.hiEventVprInfo, Arrays.asList("AlgType_0"))
                .map(jsonObject -> parseEnrollModelScore(jsonObject)).orElse("");
        if (TextUtils.isEmpty(score)) {
            score = (String) RegionWakeupUtils.getNestedJsonObject(this.vprInfo, Arrays.asList("VerifyInfo", "AlgType_0"))
                    .map(jsonObject -> parseVerifyEnrollModelScore(jsonObject)).orElse("");
        }
        Logger.info(TAG, "EnrollModelScore: " + score);
        if (TextUtils.isEmpty(score)) {
            return 0.0f;
        }
        try {
            // Scaled by ten, e.g. "0.85" becomes 8.5f; a parse failure still returns an unscaled
            // 0.0f.
            return Float.parseFloat(score) * 10.0f;
        } catch (NumberFormatException e) {
            Logger.error(TAG, "NumberFormatException: getVprScore980");
            return 0.0f;
        }
    }

    public static Integer parseCloudCheckLevel(JSONObject jsonObject) {
        // The default of -1 for a missing or non-numeric key keeps it apart from a real level 0.
        return jsonObject.optInt(CLOUD_CHECK_LEVEL_KEY, -1);
    }

    public int getCloudCheckLevel() {
        // A missing HiEventWakeupInfo also gives -1, matching the missing-key default.
        return ((Integer) Optional.ofNullable(this.hiEventWakeupInfo)
                .map(jsonObject -> parseCloudCheckLevel(jsonObject)).orElse(-1)).intValue();
    }
}
