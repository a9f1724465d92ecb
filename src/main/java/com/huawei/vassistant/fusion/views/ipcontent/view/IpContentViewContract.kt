/*
 * Declares the view and presenter pair for the IP content section. The view builds its Android
 * view, receives a list of IpContentInfo and is told when it is shown or hidden by scrolling or
 * column changes. The presenter is linked to a view and given the same kind of list.
 */
package com.huawei.vassistant.fusion.views.ipcontent.view

import android.content.Context
import android.view.ViewGroup

import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo

interface IpContentViewContract {
    interface View {
        fun setPresenter(presenter: Presenter)
        fun setData(data: List<IpContentInfo>)

        fun createView(context: Context, viewGroup: ViewGroup?): android.view.View

        fun notifyShow(isFromScroll:Boolean, isFromColumn:Boolean)

        fun notifyHide(isFromScroll:Boolean, isFromColumn:Boolean)

        fun onColumnShow()
    }

    interface Presenter {
        fun setView(view: View)
        fun setData(list: List<IpContentInfo>)
    }
}
