package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

/**
 * 反馈请求事件头：命名空间和事件名
 */
public class HeaderBean {
    private String namespace;

    private String name;

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setName(String name) {
        this.name = name;
    }
}
