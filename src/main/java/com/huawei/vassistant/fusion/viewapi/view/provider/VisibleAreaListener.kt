/*
 * Callback reporting a new or larger visible area of a view.
 */
package com.huawei.vassistant.fusion.viewapi.view.provider

fun interface VisibleAreaListener {
    fun onVisibleAreaChange(isVisible: Boolean)
}
