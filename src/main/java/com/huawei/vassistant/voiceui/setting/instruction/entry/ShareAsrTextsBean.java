/*
 * Builds a list of strings from the asrTexts array of a JSON object, keeping the array order. A
 * null object or a missing array leaves the list empty, and responseBody is filled only through
 * its setter.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareAsrTextsBean {
    private JSONObject responseBody;

    private List<String> asrTexts = new ArrayList<String>(0);

    public ShareAsrTextsBean(JSONObject obj) {
        if(null == obj) {
            return;
        }
        // optJSONArray returns null when the key is absent or does not hold an array, and the next
        // check then leaves the list empty.
        JSONArray asrTextsJSON = obj.optJSONArray("asrTexts");
        if(null != asrTextsJSON) {
            int size = asrTextsJSON.length();
            for(int i=0;i<size;i++) {
                String value = asrTextsJSON.optString(i);
                if(null != value) {
                    asrTexts.add(value);
                }
            }
        }
    }

    public List<String> getAsrTexts() {
        return asrTexts;
    }

    public JSONObject getResponseBody() {
        return responseBody;
    }

    public void setAsrTexts(List<String> asrTexts) {
        this.asrTexts = asrTexts;
    }

    public void setResponseBody(JSONObject responseBody) {
        this.responseBody = responseBody;
    }
}
