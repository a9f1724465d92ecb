/*
 * Plain mutable bean for the details of one decision: a list of DecisionContentData entries plus a
 * content version string. Nothing is checked, and both fields stay null until they are set.
 */
package com.huawei.vassistant.phoneservice.impl.userdecision.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 调解详细信息
 *
 */
public class DecisionContent {
    /**
     * 一次调解内的多条反调结果
     */
    private List<DecisionContentData> contentDatas;

    /**
     * 内容协议版本号
     */
    private String contentVersion;

    /**
     * Creates the list on the first add, so getContentDatas returns null until something is added
     * or set. After setContentDatas, adds go into the caller's list object, and null entries are
     * stored as given.
     */
    public void addContentData(DecisionContentData data) {
        if (contentDatas == null) {
            contentDatas = new ArrayList<>();
        }
        contentDatas.add(data);
    }

    public List<DecisionContentData> getContentDatas() {
        return contentDatas;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentDatas(List<DecisionContentData> contentDatas) {
        this.contentDatas = contentDatas;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }
}
