/*
 * Single-item dialog wrapping a brightness bar. Its result is a lampPullView JSON carrying the
 * bar's value. setValueImpl accepts either a seekBar progress or a lampPullView brightness to
 * position the bar.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.JsonBuilder;

public class UIBrightnessDlg extends UISingleItemDlg<UIBrightnessBar> {
    public UIBrightnessDlg(UIPopupItem uiPopupItem) {
        super(uiPopupItem);
    }

    @Override
    public Object getInnerResult() {
        JsonObject json = JsonBuilder.create("type", "lampPullView");
        json.addProperty("brightness", mTheOnlyItem.getInnerResult());
        return json;
    }

    @Override
    public boolean setValueImpl(JsonObject value) throws GsonUtilException {
        final String type = GsonUtils.getString(value, "type");
        // seekBar values are raised to at least 5, so progress 2 shows as 5, while larger values
        // pass unchanged.
        if ("seekBar".equals(type)) {
            int brightness = GsonUtils.getInt(value, "progress");
            if (brightness < 5) {
                brightness = 5;
            }
            mTheOnlyItem.setProgress(brightness);
            return true;
        } else if ("lampPullView".equals(type)) {
            int brightness = GsonUtils.getInt(value, "brightness");
            if (brightness < 1) {
                brightness = 1;
            }
            mTheOnlyItem.setProgress(brightness);
            return true;
        }
        // Any other type leaves the bar untouched and reports false.
        return false;
    }
}
