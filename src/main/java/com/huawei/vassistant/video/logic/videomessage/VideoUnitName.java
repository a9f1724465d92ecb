/*
 * The single bus unit name VIDEO; toString delegates to type(), so both return the constant name.
 */
package com.huawei.vassistant.video.logic.videomessage;

import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

/**
 * video name
 *
 */
public enum VideoUnitName implements VaUnitNameInterface {
    VIDEO;

    @Override
    public String toString() {
        return type();
    }

    @Override
    public String type() {
        return this.name();
    }
}
