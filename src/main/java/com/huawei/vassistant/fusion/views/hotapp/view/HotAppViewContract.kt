/*
 * Pairs the hot app view with its presenter. Each side receives the other through setPresenter and
 * setView. Both sides accept HotAppInfo lists, and the view also gets show, hide, column-show and
 * destroy callbacks.
 */
package com.huawei.vassistant.fusion.views.hotapp.view

import android.content.Context
import android.view.ViewGroup

import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfo

interface HotAppViewContract {
    interface View {
        /**
         * create hotapp view
         * @param context
         * @param viewGroup
         */
        fun createView(context: Context, viewGroup: ViewGroup?): android.view.View

        fun setPresenter(presenter: Presenter)

        fun notifyShow(isFromScroll: Boolean)

        fun notifyHide(isFromScroll: Boolean)

        fun setData(data: List<HotAppInfo>)
        fun onColumnShow()
        fun onDestroy()
    }

    interface Presenter {
        fun setView(view: View)
        fun setData(list: List<HotAppInfo>)
    }
}
