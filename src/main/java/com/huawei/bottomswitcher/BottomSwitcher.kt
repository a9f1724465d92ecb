/*
 * Declares four parameterless switch operations that an implementer maps to its own destinations.
 */
package com.huawei.bottomswitcher

interface BottomSwitcher {
    fun switchToHome()
    fun switchToDiscover()
    fun switchToContent()
    fun switchToMe()
}
