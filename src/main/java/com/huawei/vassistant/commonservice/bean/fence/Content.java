/*
 * Holds fence content as a ContentBean of headers and payloads plus a version string; both stay
 * null until set, and the getters return the stored references unchanged.
 */
package com.huawei.vassistant.commonservice.bean.fence;

/**
 * 这里是围栏entity中的Content
 *
 */

public class Content {

    private ContentBean contentBean;

    private String contentVersion;

    public ContentBean getContentBean() {
        return contentBean;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }
}
