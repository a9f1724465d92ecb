/*
 * Extends Payload with three serialized fields: a speak flag, a text and a file type. They start
 * as false and empty strings, so the getters return those values unless a setter or deserialized
 * data replaces them.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 上传贺卡后返回的消息体
 *
 */
public class FileUploadPayload extends Payload {
    //SerializedName用于在序列化及反序列化操作时指定字段的名称
    @SerializedName("isNeedSpeak")
    private boolean isNeedSpeak = false;
    @SerializedName("text")
    private String text = "";
    @SerializedName("fileType")
    private String fileType = "";

    public String getFileType() {
        return fileType;
    }

    public String getText() {
        return text;
    }

    public boolean isNeedSpeak() {
        return isNeedSpeak;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The setter name drops the is prefix, while the JSON key keeps it as isNeedSpeak.
     */
    public void setNeedSpeak(boolean isNeedSpeak) {
        this.isNeedSpeak = isNeedSpeak;
    }

    public void setText(String text) {
        this.text = text;
    }
}
