package com.huawei.vassistant.phonebase.bean.summary;

import com.google.gson.annotations.SerializedName;

/**
 * 文档摘要流式结果的参数: 返回码和用户原话
 */
public class DocumentParam {
    private static final int RET_CODE_UNKNOWN = -1;

    @SerializedName("retCode")
    private int retCode = RET_CODE_UNKNOWN;

    @SerializedName("utterance")
    private String utterance;

    public int getRetCode() {
        return retCode;
    }

    public String getUtterance() {
        return utterance;
    }
}
