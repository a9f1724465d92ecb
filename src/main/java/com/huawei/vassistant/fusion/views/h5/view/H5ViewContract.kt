/*
 * Pairs a view and a presenter for the H5 list: the presenter pushes data to the view through
 * `setData`.
 */
package com.huawei.vassistant.fusion.views.h5.view

import android.content.Context
import android.view.ViewGroup

import com.huawei.vassistant.fusion.repository.data.h5.H5Info

interface H5ViewContract {
    interface View {
        fun setPresenter(presenter: Presenter)
        fun setData(h5List: MutableList<H5Info>)
        fun createView(context: Context, parentView: ViewGroup?): android.view.View
        /**
         * `isFromScroll` is passed on to the visible-change reporter by the view.
         */
        fun notifyHide(isFromScroll: Boolean)
        fun notifyShow(isFromScroll: Boolean)
    }

    interface Presenter {
        fun setView(view: View)
        fun setData(h5List: MutableList<H5Info>)
    }
}
