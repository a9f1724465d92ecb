package com.huawei.hiassistant.platform.base.bean.recognize.payload;

/**
 * 协议消息头：命名空间与名称
 */
public class Header {
    private String namespace;
    private String name;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Header() {
    }

    public Header(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    @Override
    public String toString() {
        return "Header{namespace='" + namespace + "', name='" + name + "'}";
    }
}
