/*
 * Wraps a ViewProvider as an adapter item that can never be dragged and returns the provider
 * itself as its bound data.
 */
package com.huawei.vassistant.fusion.viewsentrance.user

import com.huawei.vassistant.fusion.basic.recyclerview.DataBindingItem
import com.huawei.vassistant.fusion.basic.recyclerview.DraggableHomeItem
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider

/**
 * adapter的item
 *
 */
class UserItem(val viewProvider: ViewProvider) : DraggableHomeItem, DataBindingItem {
    override fun isDragEnable() = false

    override fun getData() = viewProvider
}
