/*
 * Forwards data to the view it was given; setView must be called before setData, since the view
 * field is lateinit and reading it unset throws.
 */
package com.huawei.vassistant.fusion.views.musicchart.view

import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartInfo

class MusicChartPresenter : MusicChartViewContract.Presenter {

    private lateinit var musicChartView: MusicChartViewContract.View

    override fun setView(view: MusicChartViewContract.View) {
        this.musicChartView = view
    }

    override fun setData(list: List<MusicChartInfo>) {
        musicChartView.setData(list)
    }
}
