/*
 * One reply entry: a string result code with lists of display and TTS texts. The accessors are
 * singular while the fields are plural, so Gson's default naming uses the field names displayTexts
 * and ttsTexts as JSON keys, not the accessor names.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

import java.util.List;

/**
 * responseBean
 *
 */
public class ResponseBean {
    private String resultCode;
    private List<String> displayTexts;
    private List<String> ttsTexts;

    public List<String> getDisplayText() {
        return displayTexts;
    }

    public String getResultCode() {
        return resultCode;
    }

    public List<String> getTtsText() {
        return ttsTexts;
    }

    public void setDisplayText(List<String> displayTexts) {
        this.displayTexts = displayTexts;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsText(List<String> ttsTexts) {
        this.ttsTexts = ttsTexts;
    }
}
