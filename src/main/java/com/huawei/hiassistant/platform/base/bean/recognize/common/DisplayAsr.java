/*
 * Holds one speech recognition result for display as a Payload subclass: the recognized text, a
 * finish flag, bg and ed values, agent name and mode, a data type, a correctable flag, a type tag,
 * and the text and pinyin that came before it. Only getters and setters are added. The JSON object
 * and merge are inherited unchanged from Payload, so the inherited getIsFinal reads the JSON
 * object and never this class's isFinish field.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class DisplayAsr extends Payload {
    private String agentMode;
    /**
     * Starts at -1 rather than 0, so a bg that was never set can be told apart from a real 0.
     */
    private long bg = -1L;
    private String agentName;
    private String text;
    private String dataType;
    private boolean isFinish; // 是否是最终识别结果
    /**
     * Like bg, starts at -1 until setEd is called.
     */
    private long ed = -1L;

    /**
     * Stays false unless setCorrectable(true) is called.
     */
    private boolean correctable = false;
    /**
     * Every new instance is tagged "asr" until setType replaces it.
     */
    private String type = "asr";

    private String asrPreText;

    private String asrPrePinyin;

    public DisplayAsr() {
        // 构造函数
    }

    public String getAgentMode() {
        return agentMode;
    }

    public void setAgentMode(String agentMode) {
        this.agentMode = agentMode;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public long getBg() {
        return bg;
    }

    public void setBg(long bg) {
        this.bg = bg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public String getDataType() {
        return dataType;
    }

    /**
     * Sets only this field; Payload.getIsFinal still reads "isFinal" from the JSON object.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isFinish() {
        return isFinish;
    }


    public long getEd() {
        return ed;
    }

    public void setEd(long ed) {
        this.ed = ed;
    }

    /**
     * 是否可以纠错
     *
     * @return 是否可以纠错
     */
    public boolean isCorrectable() {
        return correctable;
    }

    public void setCorrectable(boolean correctable) {
        this.correctable = correctable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAsrPreText() {
        return asrPreText;
    }

    public void setAsrPreText(String asrPreText) {
        this.asrPreText = asrPreText;
    }

    public String getAsrPrePinyin() {
        return asrPrePinyin;
    }

    public void setAsrPrePinyin(String asrPrePinyin) {
        this.asrPrePinyin = asrPrePinyin;
    }
}
