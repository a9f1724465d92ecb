/*
 * Payload carrying a list of visible apps as a raw Gson JsonArray. Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.huawei.vassistant.commonservice.bean.visible;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

@Keep
public class VisibleWhiteListActionBean extends Payload {
    private JsonArray visibleAppList;

    public JsonArray getVisibleAppList() {
        return this.visibleAppList;
    }

    public void setVisibleAppList(JsonArray visibleAppList) {
        this.visibleAppList = visibleAppList;
    }
}
