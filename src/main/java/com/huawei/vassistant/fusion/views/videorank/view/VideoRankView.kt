/*
 * A contract for a video-rank view: createView builds it, setData fills it, and the remaining
 * calls report show and hide changes.
 */
package com.huawei.vassistant.fusion.views.videorank.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankInfo

interface VideoRankView {
    fun setData(list: MutableList<VideoRankInfo>)
    fun createView(context: Context, viewGroup: ViewGroup?): View
    fun notifyHide(isFromScroll: Boolean)
    fun notifyShow(isFromScroll: Boolean)
    fun onColumnShow()
}
