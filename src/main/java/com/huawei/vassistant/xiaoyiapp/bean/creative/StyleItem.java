/*
 * One style choice inside a CreativeStyleCategory, holding a display name and the value that goes
 * with it.
 */
package com.huawei.vassistant.xiaoyiapp.bean.creative;

/**
 * 语音画报 图文风格小类
 *
 */
public class StyleItem {
    public String name;

    public String value;

    public StyleItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
