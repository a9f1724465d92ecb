/*
 * Payload for a settings command recognized from speech. It carries which intent and item to act
 * on, optional parameters, reply texts and several volume-related values. Most members are plain
 * accessors. isParamEmpty reports whether the intent name or item name is missing. The nested
 * Response falls back from its own strings to attached interaction objects when giving display and
 * TTS text. Responses and slots start as empty one-capacity lists, and isNeedTts starts true.
 */
package com.huawei.vassistant.commonservice.bean.setting;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Setting extends Payload {
    /**
     * Held as a raw string; nothing in this class parses it.
     */
    private String callParams;

    /**
     * Kept as a string, unlike the int codes in HeadsetConstants.
     */
    private String errorReturnCode;

    /**
     * intent名字
     */
    private String intentName;

    /**
     * 执行某一项
     */
    private String itemName;

    /**
     * 最大音量值，仅用于查询音量策略专用
     */
    private String maxVol;

    /**
     * Stored as a string, not a number; nothing in this class compares it with any API level.
     */
    private String minAPILevel;

    /**
     * 回复的信息，包括文本和语音
     */
    private List<Response> responses = new ArrayList<>(1);

    /**
     * app的标记
     */
    private String settingAppTag;

    /**
     * 设置的标题
     */
    private String settingTitle;

    /**
     * An org.json JSONObject, unlike the Gson JsonObject used by the search payloads, so the two
     * cannot be passed to each other directly.
     */
    private JSONObject settingsParams;

    /**
     * 所有属性的集合
     */
    private List<Slot> slots = new ArrayList<>(1);

    /**
     * 跳转的类型
     */
    private String type;

    /**
     * 用于音量相关的；
     */
    private int upVol;

    private String uploadContext;

    private String url;

    /**
     * 用于查询音量以后得到的；仅由于查询音量专用
     */
    private String vol;

    /**
     * Defaults to true; only setNeedTts changes it.
     */
    private boolean isNeedTts = true;

    public String getCallParams() {
        return callParams;
    }

    public String getErrorReturnCode() {
        return errorReturnCode;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMaxVol() {
        return maxVol;
    }

    public String getMinAPILevel() {
        return minAPILevel;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public String getSettingAppTag() {
        return settingAppTag;
    }

    public String getSettingTitle() {
        return settingTitle;
    }

    public JSONObject getSettingsParams() {
        return settingsParams;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public String getType() {
        return type;
    }

    public int getUpVol() {
        return upVol;
    }

    public String getUploadContext() {
        return uploadContext;
    }

    public String getUrl() {
        return url;
    }

    public String getVol() {
        return vol;
    }

    public boolean isNeedTts() {
        return isNeedTts;
    }

    /**
     * True when either the intent name or the item name is null or empty. For example, intentName
     * "x" with itemName "" gives true, and only both being non-empty gives false.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(this.intentName) || TextUtils.isEmpty(this.itemName);
    }

    public void setCallParams(String callParams) {
        this.callParams = callParams;
    }

    public void setErrorReturnCode(String errorReturnCode) {
        this.errorReturnCode = errorReturnCode;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMaxVol(String maxVol) {
        this.maxVol = maxVol;
    }

    public void setMinAPILevel(String minAPILevel) {
        this.minAPILevel = minAPILevel;
    }

    public void setNeedTts(boolean needTts) {
        isNeedTts = needTts;
    }

    /**
     * Unlike the other setters it returns this, so calls can be chained. Passing null replaces the
     * default empty list, and getResponses then returns null.
     */
    public Setting setResponses(List<Response> responses) {
        this.responses = responses;
        return this;
    }

    public void setSettingAppTag(String settingAppTag) {
        this.settingAppTag = settingAppTag;
    }

    public void setSettingTitle(String settingTitle) {
        this.settingTitle = settingTitle;
    }

    public void setSettingsParams(JSONObject settingsParams) {
        this.settingsParams = settingsParams;
    }

    /**
     * Replaces the initial empty list; a null argument makes getSlots return null.
     */
    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpVol(int upVol) {
        this.upVol = upVol;
    }

    public void setUploadContext(String uploadContext) {
        this.uploadContext = uploadContext;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    @Override
    public String toString() {
        // Delegates to Payload.toString, so none of the fields declared in this class appear in
        // the text.
        return super.toString();
    }

    /**
     * One reply entry: plain text and code fields plus interaction objects for ASR display,
     * display text and speech. The display and TTS getters fall back to these objects.
     */
    public static class Response {
        private DisplayAsr commandUserInteractionDisplayAsr;

        private DisplayText commandUserInteractionDisplayText;

        private Speak commandUserInteractionSpeak;

        private String displayText;

        private String responseText;

        private String resultCode;

        private String returnCode;

        private String ttsText;

        public DisplayAsr getCommandUserInteractionDisplayAsr() {
            return commandUserInteractionDisplayAsr;
        }

        public DisplayText getCommandUserInteractionDisplayText() {
            return commandUserInteractionDisplayText;
        }

        public Speak getCommandUserInteractionSpeak() {
            return commandUserInteractionSpeak;
        }

        public String getDisplayText() {
            // Returns the stored displayText unless it is null or empty and a DisplayText object
            // is attached; in that case it returns that object's text. For example, displayText ""
            // with an object reading "Wi-Fi on" gives "Wi-Fi on". With neither set it returns the
            // stored value, which may be null.
            return TextUtils.isEmpty(this.displayText) && getCommandUserInteractionDisplayText() != null
                    ? getCommandUserInteractionDisplayText().getText() : this.displayText;
        }

        public String getResponseText() {
            return responseText;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public String getTtsText() {
            String text = ttsText;
            // Uses the Speak object's text only when ttsText is null or empty, so a non-empty
            // ttsText always wins.
            if (TextUtils.isEmpty(ttsText) && commandUserInteractionSpeak != null) {
                text = commandUserInteractionSpeak.getText();
            }
            // Turns a null or empty result into "", so unlike getDisplayText this getter never
            // returns null.
            return TextUtils.isEmpty(text) ? "" : text;
        }

        public void setCommandUserInteractionDisplayAsr(DisplayAsr commandUserInteractionDisplayAsr) {
            this.commandUserInteractionDisplayAsr = commandUserInteractionDisplayAsr;
        }

        public void setCommandUserInteractionDisplayText(DisplayText commandUserInteractionDisplayText) {
            this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
        }

        public void setCommandUserInteractionSpeak(Speak commandUserInteractionSpeak) {
            this.commandUserInteractionSpeak = commandUserInteractionSpeak;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setResponseText(String responseText) {
            this.responseText = responseText;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }
    }
}
