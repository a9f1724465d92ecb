/*
 * Card parameters that Gson fills from the keys deviceCardFlag and items, giving a flag and a list
 * of Item entries. Keep preserves the class through code shrinking.
 */
package com.huawei.vassistant.commonservice.bean.videocall;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class VideoCallCardParam {
    @SerializedName("deviceCardFlag")
    private boolean isDeviceCardFlag;
    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        return this.items;
    }

    public boolean isDeviceCardFlag() {
        return this.isDeviceCardFlag;
    }

    public void setIsDeviceCardFlag(boolean isDeviceCardFlag) {
        this.isDeviceCardFlag = isDeviceCardFlag;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
