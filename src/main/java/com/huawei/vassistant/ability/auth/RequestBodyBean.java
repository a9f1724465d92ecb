/*
 * Mutable holder of per-session recognition settings that RequestUtil reads to fill the session
 * and recognition contexts of a long ASR request body; fields are public and also have accessors.
 */
package com.huawei.vassistant.ability.auth;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 构造body
 */

public class RequestBodyBean {
    public int interactionId;

    public String reportSessionId;

    public String sessionId;

    /**
     * Defaults to zh_CN, which only the no-argument constructor keeps; it is sent as
     * audioFormat.sourceLang and has no setter.
     */
    public String language ="zh_CN";

    public String soundDistance;

    public String aiSubtitleCpName;

    public boolean experiencePlan;

    public boolean multiLanguage;

    public RequestBodyBean() {
        VaLog.debug("RequestBodyBean","empty Constructor");
    }

    /**
     * Sets only the three given fields, so a null language replaces the default; interactionId
     * stays 0 and both flags stay false until set.
     */
    public RequestBodyBean(String sessionId, String language, String soundDistance) {
        this.sessionId = sessionId;
        this.language = language;
        this.soundDistance = soundDistance;
    }

    public int getInteractionId() {
        return interactionId;
    }

    public String getReportSessionId() {
        return reportSessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSoundDistance() {
        return soundDistance;
    }

    public String getLanguage() {
        return language;
    }

    public String getAiSubtitleCpName() {
        return aiSubtitleCpName;
    }

    public boolean isExperiencePlan() {
        return experiencePlan;
    }

    public boolean isMultiLanguage() {
        return multiLanguage;
    }

    public void setExperiencePlan(boolean experiencePlan) {
        this.experiencePlan = experiencePlan;
    }

    public void setInteractionId(int interactionId) {
        this.interactionId = interactionId;
    }


    /**
     * When true, RequestUtil adds languageMode to recognizeOptions; otherwise that object stays
     * empty.
     */
    public void setMultiLanguage(boolean multiLanguage) {
        this.multiLanguage = multiLanguage;
    }

    public void setReportSessionId(String reportSessionId) {
        this.reportSessionId = reportSessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSoundDistance(String soundDistance) {
        this.soundDistance = soundDistance;
    }

    public void setAiSubtitleCpName(String aiSubtitleCpName) {
        this.aiSubtitleCpName = aiSubtitleCpName;
    }
}
