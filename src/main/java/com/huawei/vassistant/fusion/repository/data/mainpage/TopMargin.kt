/*
 * Allowed topMargin text values, given as dp dimensions.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

object TopMargin {
    const val NONE = "0dp"
    const val SMALL = "12dp"
    const val BIG = "40dp"
}
