/*
 * Callback reporting a view entering or leaving the screen.
 */
package com.huawei.vassistant.fusion.viewapi.view.provider

fun interface VisibleInScreenListener {
    fun onVisibleInScreenChange(isVisible: Boolean, isScroll: Boolean)
}
