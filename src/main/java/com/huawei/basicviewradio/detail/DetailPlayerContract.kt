/*
 * Extends the simple player contracts so a detail view can receive a list of RadioData, and its
 * presenter can create, attach that view, play by index and preload the first radio.
 */
package com.huawei.basicviewradio.detail

import com.huawei.basicviewradio.simple.SimplePlayerContract
import com.huawei.operationapi.data.radio.RadioData

/**
 * contract for detail player.
 */
internal interface DetailPlayerContract {

    interface View : SimplePlayerContract.View {
        fun setPlayList(list: List<RadioData>)
    }

    interface Presenter : SimplePlayerContract.Presenter {
        fun create()
        fun attachDetailView(view: DetailPlayerContract.View)
        fun play(index: Int)
        fun preLoadFirstRadio(currentPlayItem: Int, isCurrentPlaying: Boolean)
    }
}
