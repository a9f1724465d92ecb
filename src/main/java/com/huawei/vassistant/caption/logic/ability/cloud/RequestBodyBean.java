/*
 * Mutable holder for the per-session values that RequestUtil reads when it builds the long
 * speech-recognition request body.
 */
package com.huawei.vassistant.caption.logic.ability.cloud;

/**
 * Body Bean
 */
public class RequestBodyBean {
    public String sessionId;
    public int interactionId;
    /**
     * Both constructors assign this field after the initializer runs, so the initial value is
     * always overwritten.
     */
    public String sourceLang = "zh_CN";
    public String sourceDistance;
    public boolean languageMode;
    public boolean experiencePlan;

    public boolean isExperiencePlan() {
        return experiencePlan;
    }

    public void setExperiencePlan(boolean experiencePlan) {
        this.experiencePlan = experiencePlan;
    }

    public RequestBodyBean() {
        // Delegates with all nulls, so sessionId, sourceLang and sourceDistance end up null even
        // though sourceLang has an initializer. interactionId stays 0 and both flags stay false.
        this(null, null, null);
    }

    public RequestBodyBean(String sessionId, String sourceLang, String sourceDistance) {
        this.sessionId = sessionId;
        this.sourceLang = sourceLang;
        this.sourceDistance = sourceDistance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(int interactionId) {
        this.interactionId = interactionId;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getSourceDistance() {
        return sourceDistance;
    }

    public boolean isLanguageMode() {
        return languageMode;
    }

    public void setLanguageMode(boolean languageMode) {
        this.languageMode = languageMode;
    }
}
