package com.huawei.vassistant.phoneaction.gallery;

/**
 * 图库搜索结果码对应的回复文本
 */
public class GalleryResponseBean {
    private String returnCode;
    private String responseText;

    public String getReturnCode() {
        return returnCode;
    }

    public String getResponseText() {
        return responseText;
    }
}
