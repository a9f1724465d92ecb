/*
 * Payload with a file id, a failure flag and a nested PretestResult that holds box data.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 检测贺卡和图是否符合规格返回的贺卡预检消息体
 *
 */
public class ImagePretestPayload extends Payload {
    @SerializedName("fileId")
    private String fileId = "";

    /**
     * The flag is a boxed Boolean, so setPretestFailed(null) or a JSON null leaves it null.
     * Unboxing getPretestFailed() would then throw a NullPointerException.
     */
    @SerializedName("isPretestFailed")
    private Boolean isPretestFailed = false;

    /**
     * Stays null until set or deserialized, so check it before calling getBox or getBoxList.
     */
    @SerializedName("pretestResult")
    private PretestResult pretestResult = null;

    public String getFileId() {
        return fileId;
    }

    public Boolean getPretestFailed() {
        return isPretestFailed;
    }

    public PretestResult getPretestResult() {
        return pretestResult;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setPretestFailed(Boolean pretestFailed) {
        isPretestFailed = pretestFailed;
    }

    public void setPretestResult(PretestResult pretestResult) {
        this.pretestResult = pretestResult;
    }
}
