/*
 * Carries one auto-upgrade type string, which fastjson maps to the JSON key type and toString
 * prints.
 */
package com.huawei.hilink.framework.kit.entity.update;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 自动更新实体类
 */
public class AutoUpgradeEntity {
    @JSONField(name = "type")
    public String type;

    @Override
    public String toString() {
        return "AutoUpgradeEntity{" + "type='" + type + "}";
    }
}
