/*
 * Payload nested in ImagePretestPayload, carrying one box string and a list of box strings.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 图片预测返回消息体
 *
 */
public class PretestResult extends Payload {
    @SerializedName("box")
    private String box = "";

    /**
     * Unlike box, which starts empty, the list starts null, and getBoxList returns it without
     * substitution.
     */
    @SerializedName("boxList")
    private List<String> boxList = null;

    public String getBox() {
        return box;
    }

    public List<String> getBoxList() {
        return boxList;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public void setBoxList(List<String> boxList) {
        this.boxList = boxList;
    }
}
