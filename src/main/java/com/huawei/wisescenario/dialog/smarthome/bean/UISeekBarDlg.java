/*
 * Single-item dialog wrapping one UISeekBar. It accepts a progress either as a
 * {"type":"seekBar","progress":n} object or as a plain int, and reports its inner result in that
 * same object shape.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UISeekBarDlg extends UISingleItemDlg<UISeekBar> {
    public UISeekBarDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public boolean setValueImpl(JsonObject jValue) {
       // A different "type" returns false, so the caller treats the value as not handled.
       if (!"seekBar".equals(GsonUtils.getString(jValue, "type"))) {
           return false;
       }

       int progress = GsonUtils.getInt(jValue, "progress");
       mTheOnlyItem.setProgress(progress);
       return true;
    }

    /**
     * Entry point for plain numeric values, called from UISingleItemDlg.setValue.
     */
    public void setValueImpl(int progress) {
        mTheOnlyItem.setProgress(progress);
    }

    @Override
    public Object getInnerResult() {
        JsonObject jInnerResult = ResponseLogger.createJsonObject("type", "seekBar");
        jInnerResult.addProperty("progress", mTheOnlyItem.getInnerResult());
        return jInnerResult;
    }

}
