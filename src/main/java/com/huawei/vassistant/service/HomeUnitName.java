/*
 * Names the single HI_VISION message-bus unit; its type string is simply the constant name.
 */
package com.huawei.vassistant.service;

import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

public enum HomeUnitName implements VaUnitNameInterface {
    HI_VISION;

    @Override
    public String type() {
        return name();
    }
}
