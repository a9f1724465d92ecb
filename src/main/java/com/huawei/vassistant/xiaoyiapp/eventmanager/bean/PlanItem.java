package com.huawei.vassistant.xiaoyiapp.eventmanager.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;

/**
 * One directive of a plan with the content its row shows.
 */
@Keep
public class PlanItem {
    @SerializedName("header")
    private Header header;

    @SerializedName("payload")
    private JsonObject payload;

    @SerializedName("isChecked")
    private boolean isChecked = true;

    @SerializedName("type")
    private String type;

    @SerializedName("imageName")
    private String imageName;

    @SerializedName("title")
    private String title;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("jumpInfo")
    private String jumpInfo;

    public Header getHeader() {
        return header;
    }

    public JsonObject getPayload() {
        return payload;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }
}
