/*
 * Payload subtype mapped by Gson: the cardParams object becomes a FileInfoResult and templateType
 * a plain string, each held in a package-visible field and read or replaced through its own getter
 * and setter.
 */
package com.huawei.vassistant.phoneaction.payload.summary;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 显示文档payload
 *
 */
public class DisplayDocumentResult extends Payload {
    @SerializedName("cardParams")
    FileInfoResult result;
    @SerializedName("templateType")
    String templateType;

    public FileInfoResult getResult() {
        return this.result;
    }

    public String getTemplateType() {
        return this.templateType;
    }

    public void setResult(FileInfoResult fileInfoResult) {
        this.result = fileInfoResult;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
