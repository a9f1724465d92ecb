/*
 * Edits a single seek-bar item and emits it as a JSON object with type "seekBar" and the item's
 * progress. A value can come in as a bare int or as such an object, and UISingleItemDlg.setValue
 * routes each form here.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.string.StringUtils;

public class UISeekBarDlg extends UISingleItemDlg<UISeekBar> {
    public UISeekBarDlg(UIPopupItem parent) {
        super(parent);
    }

    public UIDlgItem getCurrentItem() {
        return mTheOnlyItem;
    }

    @Override
    public Object getInnerResult() {
        JsonObject o = JsonBuilder.create("type", "seekBar");
        o.addProperty("progress", mTheOnlyItem.getInnerResult());
        return o;
    }

    public void setValueImpl(int value) {
        mTheOnlyItem.setProgress(value);
    }

    @Override
    public boolean setValueImpl(JsonObject jo) throws GsonUtilException {
        String id = GsonUtils.optString(jo, "capabilityId");
        if (!"seekBar".equals(GsonUtils.getString(jo, "type"))) {
            return false;
        }
        // A missing or empty capabilityId is accepted, but a non-empty one must equal the item's
        // id, otherwise the object is refused as belonging to another control.
        if (StringUtils.notEmpty(id) && !StringUtils.strEquals(id, mTheOnlyItem.getId())) {
            return false;
        }
        int value = GsonUtils.getInt(jo, "progress");
        mTheOnlyItem.setProgress(value);
        return true;
    }
}
