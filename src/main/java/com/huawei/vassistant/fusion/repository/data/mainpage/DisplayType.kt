/*
 * String values for Column.displayType, naming how a column is shown, such as half height.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

object DisplayType {
    const val HALF_HEIGHT = "HALF_HEIGHT"
    const val CAPSULE = "CAPSULE" // 胶囊页
    const val H5 = "H5"
    const val FORUM: String = "FORUM"
    const val NORMAL = "NORMAL"
}
