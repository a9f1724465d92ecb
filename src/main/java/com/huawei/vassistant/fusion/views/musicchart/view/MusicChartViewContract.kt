/*
 * Defines the contract between the music chart presenter and its view. The view builds its Android
 * view, takes chart data, reports visibility changes and refreshes itself, while the presenter
 * only holds a view and forwards data to it.
 */
package com.huawei.vassistant.fusion.views.musicchart.view

import android.content.Context
import android.view.ViewGroup
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartInfo

interface MusicChartViewContract {

    interface View {

        fun createView(context: Context, viewGroup: ViewGroup?): android.view.View

        fun setData(data: List<MusicChartInfo>)

        fun clearListener()

        fun notifyHide(isFromScroll: Boolean)

        fun notifyShow(isFromScroll: Boolean)

        fun onColumnShow()

        fun refreshData()

        fun setPresenter(presenter: Presenter)
    }

    interface Presenter {

        fun setView(view: View)

        fun setData(list: List<MusicChartInfo>)
    }
}
