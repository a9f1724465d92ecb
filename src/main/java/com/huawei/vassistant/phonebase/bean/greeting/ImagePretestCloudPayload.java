/*
 * Payload holding a file id and a list of strings under the JSON keys fileId and testList.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 检测贺卡和图是否符合规格向云端发送图片预检数据
 *
 */
public class ImagePretestCloudPayload extends Payload {
    @SerializedName("fileId")
    private String fileId = "";

    /**
     * This class has no setter for the list, so it stays null unless deserialization fills it, and
     * getTestList returns it as is.
     */
    @SerializedName("testList")
    private List<String> testList = null;

    public String getFileId() {
        return fileId;
    }

    public List<String> getTestList() {
        return testList;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
