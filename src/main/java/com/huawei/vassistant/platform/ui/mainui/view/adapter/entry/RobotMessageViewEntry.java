/*
 * Robot reply entry of adapter type 2 whose own text falls back to the inherited text response.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

import android.text.TextUtils;

import com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;

import org.json.JSONObject;

public class RobotMessageViewEntry extends HwBusinessViewEntry {
    public static final int VIEW_TYPE = 2;
    private String text;

    public RobotMessageViewEntry() {
        super(VIEW_TYPE);
    }

    public String getText() {
        // Null or empty own text falls back to getTextResponse.
        return TextUtils.isEmpty(text) ? getTextResponse() : text;
    }

    @Override
    public void setJson(JSONObject jsonObject) {
        super.setJson(jsonObject);
        if (jsonObject != null) {
            // optString gives an empty string for a missing key, so such JSON leaves getText on
            // the fallback.
            text = jsonObject.optString("text");
        }
    }

    public void setText(String text) {
        this.text = text;
    }
}
