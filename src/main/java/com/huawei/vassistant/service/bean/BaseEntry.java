package com.huawei.vassistant.service.bean;

/**
 * 列表条目数据的基类, type为条目类型
 */
public class BaseEntry {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
