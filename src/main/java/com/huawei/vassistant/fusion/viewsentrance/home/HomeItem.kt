/*
 * Wraps one ViewProvider as a home list item whose bound data is the provider itself, and which
 * always refuses dragging.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import com.huawei.vassistant.fusion.basic.recyclerview.DataBindingItem
import com.huawei.vassistant.fusion.basic.recyclerview.DraggableHomeItem
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider

class HomeItem(val viewProvider: ViewProvider): DraggableHomeItem, DataBindingItem {

    override fun getData(): Any {
        return viewProvider
    }

    override fun isDragEnable(): Boolean {
        return false
    }
}
