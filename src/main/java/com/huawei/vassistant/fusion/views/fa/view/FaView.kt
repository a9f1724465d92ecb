/*
 * Declares a card view that creates its Android view, takes a list of FaViewBean, and receives
 * column-shown and show/hide events, with a flag for scroll-caused changes.
 */
package com.huawei.vassistant.fusion.views.fa.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.huawei.vassistant.fusion.views.fa.data.bean.FaViewBean

/**
 * 类似流式卡片view
 *
 */
interface FaView {
    fun createView(context: Context, viewGroup: ViewGroup?): View

    fun setData(cardDataEntries: List<FaViewBean>)

    fun onColumnShow()

    fun notifyShow(isFromScroll: Boolean)

    fun notifyHide(isFromScroll: Boolean)
}
