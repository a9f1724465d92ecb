/*
 * Holds the single unit name FUSION, returned by FusionUnit.unitName(); type() and toString()
 * yield the constant name.
 */
package com.huawei.vassistant.fusion.viewapi.app

import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface

/**
 * FusionUnitName 融合应用模块名
 *
 */
enum class FusionUnitName : VaUnitNameInterface {

    FUSION;

    override fun toString(): String {
        return type()
    }

    override fun type(): String {
        return name
    }
}
