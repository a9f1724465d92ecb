/*
 * Builds a new MyTopMenuView on each create call for the top-menu view key.
 */
package com.huawei.vassistant.fusion.views.usermenu

import com.huawei.vassistant.service.inject.InjectPath

object MyTopMenuViewPath : InjectPath("View.Path.BASIC_TOPMENU_VIEW") {
    override fun create(): MyTopMenuView {
        return MyTopMenuView()
    }
}
