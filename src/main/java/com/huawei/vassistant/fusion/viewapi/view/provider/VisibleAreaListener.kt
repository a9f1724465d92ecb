package com.huawei.vassistant.fusion.viewapi.view.provider

/**
 * Fired when the layout comes on screen, then again each time its visible percentage grows.
 */
interface VisibleAreaListener {
    fun onVisibleAreaChange(isVisible: Boolean)
}
