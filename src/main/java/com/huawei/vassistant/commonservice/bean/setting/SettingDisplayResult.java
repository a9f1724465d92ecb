/*
 * Display result for a settings command. It extends UiDisplayParams with action, target, view
 * type, error code, ASR text and TTS texts. It also keeps a map from return codes to response
 * texts: addRetCodeAndResponseText fills it, getResponseTextByRetCode reads it, and
 * isResponseEmpty and clearResponseTextMap test and reset it. Equality compares error code,
 * action, target and view type. When both view types are non-empty it also compares the
 * isNewSession flag in each view type object. hashCode uses the same four fields.
 */
package com.huawei.vassistant.commonservice.bean.setting;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.huawei.vassistant.commonbean.common.UiDisplayParams;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SettingDisplayResult extends UiDisplayParams {
    private String action;

    /**
     * 语音转化的结果：例如打开wifi
     */
    private String asrResultXml;

    private int errorCode;

    /**
     * Android ArrayMap keyed by return code. It starts empty and is assigned only here.
     */
    private Map<String, String> responseTextMap = new ArrayMap<>();

    private String target;

    /**
     * 校验返回 的文本
     */
    private String textResponse;

    /**
     * tts播放文本
     */
    private String ttsResponse;

    private String ttsResponseCode;

    private String viewType;

    private JSONObject viewTypeObject;

    /**
     * Drops the pair when either value is null or empty, so the map never holds empty keys or
     * texts. A repeated code overwrites the earlier text.
     */
    public void addRetCodeAndResponseText(String retCode, String responseText) {
        if (TextUtils.isEmpty(retCode) || TextUtils.isEmpty(responseText)) {
            return;
        }
        responseTextMap.put(retCode, responseText);
    }

    /**
     * Empties the map in place, after which isResponseEmpty returns true.
     */
    public void clearResponseTextMap() {
        responseTextMap.clear();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof SettingDisplayResult)) {
            return false;
        }
        SettingDisplayResult anotherResult = (SettingDisplayResult) obj;
        if (this.getErrorCode() != anotherResult.getErrorCode()) {
            return false;
        }
        if (!TextUtils.equals(this.getAction(), anotherResult.getAction())) {
            return false;
        }
        if (!TextUtils.equals(this.getTarget(), anotherResult.getTarget())) {
            return false;
        }
        if (!TextUtils.equals(this.getViewType(), anotherResult.getViewType())) {
            return false;
        }
        // Reached only when both view types are equal. If either is empty the isNewSession flags
        // are not compared, so two results that differ only in their view type objects count as
        // equal.
        if (TextUtils.isEmpty(getViewType()) || TextUtils.isEmpty(anotherResult.getViewType())) {
            return true;
        }
        JSONObject firstObject = this.getViewTypeObject();
        JSONObject secondObject = anotherResult.getViewTypeObject();
        // A null object or a missing key counts as false. For example, {"isNewSession":true}
        // versus a null object is unequal, while {} versus a null object is equal.
        boolean firstIsNew = firstObject != null && firstObject.optBoolean("isNewSession");
        boolean secondIsNew = secondObject != null && secondObject.optBoolean("isNewSession");
        return firstIsNew == secondIsNew;
    }

    public String getAction() {
        return action;
    }

    public String getAsrResultXml() {
        return asrResultXml;
    }

    /**
     * Fixed name that does not depend on any field.
     */
    public String getBusinessName() {
        return "settings";
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * A null or empty code and an unknown code both return "", so the result is never null.
     */
    public String getResponseTextByRetCode(String retCode) {
        if (TextUtils.isEmpty(retCode)) {
            return "";
        }
        return responseTextMap.getOrDefault(retCode, "");
    }

    public String getTarget() {
        return target;
    }

    public String getTextResponse() {
        return textResponse;
    }

    public String getTtsResponse() {
        return ttsResponse;
    }

    public String getTtsResponseCode() {
        return ttsResponseCode;
    }

    public String getViewType() {
        return viewType;
    }

    public JSONObject getViewTypeObject() {
        return viewTypeObject;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared before the isNewSession check, so any two equal
        // results get equal hashes.
        return Objects.hash(errorCode, action, target, viewType);
    }

    public boolean isResponseEmpty() {
        // The null check never trips as written, because the map is assigned only at its
        // declaration.
        return responseTextMap == null || responseTextMap.isEmpty();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAsrResultXml(String asrResultXml) {
        this.asrResultXml = asrResultXml;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTextResponse(String textResponse) {
        this.textResponse = textResponse;
    }

    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }

    public void setTtsResponseCode(String ttsResponseCode) {
        this.ttsResponseCode = ttsResponseCode;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setViewTypeObject(JSONObject viewTypeObject) {
        this.viewTypeObject = viewTypeObject;
    }
}
