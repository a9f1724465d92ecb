/*
 * Wraps one data fetcher as a recycler item that binds the fetcher itself as its data and can
 * never be dragged.
 */
package com.huawei.tabfragmentuser

import com.huawei.vassistant.fusion.basic.recyclerview.DataBindingItem
import com.huawei.vassistant.fusion.basic.recyclerview.DraggableHomeItem
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher

class UserSettingItem(val dataFetcher: DataFetcher) : DraggableHomeItem, DataBindingItem {
    override fun getData(): Any? {
        return dataFetcher
    }

    override fun isDragEnable() = false
}
