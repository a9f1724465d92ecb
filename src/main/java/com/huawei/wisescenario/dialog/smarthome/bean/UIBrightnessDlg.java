/*
 * Single-item brightness dialog that exports its bar value in the lampPullView form and accepts
 * either seekBar or lampPullView input.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UIBrightnessDlg extends UISingleItemDlg<UIBrightnessBar> {
    public UIBrightnessDlg(UIPopupItem dlgItem) {
        super(dlgItem);
    }

    /**
     * Lamp Brightness Pull View demo:
     *   {
     *       "brightness": 2
     *       "type": "lampPullView"
     *   }
     *
     * @return lamp Brightness Pull View
     */
    @Override
    public Object getInnerResult() {
        JsonObject jsonObject = ResponseLogger.a("type", "lampPullView");
        // The bar's inner result must be a Number for this cast to succeed.
        jsonObject.addProperty("brightness", (Number) mTheOnlyItem.getInnerResult());
        return jsonObject;
    }

    /**
     * Clamps only the lower end: a seekBar progress of 3 becomes 5, and a lampPullView brightness
     * of 0 becomes 1; any other type returns false and leaves the bar untouched.
     */
    @Override
    public boolean setValueImpl(JsonObject jsonObject) {
        String type = GsonUtils.getString(jsonObject, "type");
        int progress;
        if ("seekBar".equals(type)) {
            progress = GsonUtils.getInt(jsonObject, "progress");
            progress = progress < 5 ? 5 : progress;
        } else if ("lampPullView".equals(type)) {
            progress = GsonUtils.getInt(jsonObject, "brightness");
            progress = progress < 1 ? 1 : progress;
        } else {
            return false;
        }
        mTheOnlyItem.setProgress(progress);
        return true;
    }
}
