package com.huawei.vassistant.fusion.views.radio.detail

import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.views.radio.simple.SimplePlayerContract

/**
 * DetailPlayerContract
 */
interface DetailPlayerContract {
    /**
     * Presenter
     *
     */
    interface Presenter : SimplePlayerContract.Presenter {
        /**
         * play
         *
         * @param index
         */
        fun play(index: Int)

        /**
         * create
         *
         */
        fun create()

        /**
         * attachDetailView
         *
         * @param detailPlayerView
         */
        fun attachDetailView(detailPlayerView: DetailPlayerContract.View)

        /**
         * destroyDetailView
         *
         */
        fun destroyDetailView()

        /**
         * 加载第一个电台数据
         */
        fun preLoadFirstRadio(currentPlayItem: Int, isCurrentPlaying: Boolean)
    }

    /**
     * View
     *
     */
    interface View : SimplePlayerContract.View {
        /**
         * setPlayList
         *
         * @param playList
         */
        fun setPlayList(playList: List<RadioData>)
    }
}
