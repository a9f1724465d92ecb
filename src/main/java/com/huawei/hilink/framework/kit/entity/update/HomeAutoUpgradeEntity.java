/*
 * Holds one integer autoUpgrade setting mapped by fastjson, which stays 0 when the JSON omits it.
 */
package com.huawei.hilink.framework.kit.entity.update;

import com.alibaba.fastjson.annotation.JSONField;

public class HomeAutoUpgradeEntity {
    @JSONField(name = "autoUpgrade")
    public int autoUpgrade;

    @Override
    public String toString() {
        return "HomeAutoUpgradeEntity{" + "autoUpgrade='" + autoUpgrade + "}";
    }
}
