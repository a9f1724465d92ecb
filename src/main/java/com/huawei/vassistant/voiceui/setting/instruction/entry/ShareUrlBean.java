package com.huawei.vassistant.voiceui.setting.instruction.entry;

import org.json.JSONObject;

/**
 * 技能分享链接
 */
public class ShareUrlBean {
    private String url;

    public ShareUrlBean(JSONObject obj) {
        if (obj == null) {
            return;
        }
        url = obj.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
