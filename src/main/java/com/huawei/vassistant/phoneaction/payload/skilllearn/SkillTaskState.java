/*
 * Reports a skill task's state as a Payload: a state string, flags for vision mode and for
 * question answering on reference information, and a RefQaParams object holding a file name and
 * explanation text. The flags and refQaParams are set separately. So refQaParams may be null, or
 * may hold values, whether the mode flag is on or off.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * skill task state
 *
 */
public class SkillTaskState extends Payload {
    private String skillState;

    /**
     * The setter is setVisionMode and the getter isVisionMode. With no SerializedName, Gson uses
     * the field name isVisionMode as the JSON key.
     */
    private boolean isVisionMode;

    /**
     * The annotation names the same key as the field, so the JSON key is refQaParams either way.
     */
    @SerializedName("refQaParams")
    private RefQaParams refQaParams;

    // 判断是否为参考信息问答
    private boolean isRefQaMode;

    public RefQaParams getRefQaParams() {
        return refQaParams;
    }

    public String getSkillState() {
        return skillState;
    }

    public boolean isRefQaMode() {
        return isRefQaMode;
    }

    public boolean isVisionMode() {
        return isVisionMode;
    }

    public void setRefQaMode(boolean refQaMode) {
        isRefQaMode = refQaMode;
    }

    public void setRefQaParams(RefQaParams refQaParams) {
        this.refQaParams = refQaParams;
    }

    public void setSkillState(String skillState) {
        this.skillState = skillState;
    }

    public void setVisionMode(boolean visionMode) {
        isVisionMode = visionMode;
    }

    /**
     * 参考信息对象
     *
     */
    public static class RefQaParams {
        /**
         * Both strings start empty rather than null on an instance built through the implicit
         * no-arg constructor. Readers can call string methods on them without a null check, unless
         * a setter or the JSON stores null.
         */
        @SerializedName("fileName")
        private String fileName = "";

        @SerializedName("explainText")
        private String explainText = "";

        public String getExplainText() {
            return explainText;
        }

        public String getFileName() {
            return fileName;
        }

        public void setExplainText(String explainText) {
            this.explainText = explainText;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
