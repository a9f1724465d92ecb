/*
 * Lists the two action names a banner report can carry.
 */
package com.huawei.vassistant.fusion.views.banner

enum class ActionType(val type: String) {
    EXPOSURE("EXPOSURE"),
    USE("USE")
}
