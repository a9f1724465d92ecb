/*
 * Provides the video ranking section, handing view creation and data to an injected VideoRankView.
 * Binding observes the repository's list and decides whether the parent shows or hides the
 * section. Column and scroll visibility callbacks are forwarded to the same view instance.
 */
package com.huawei.vassistant.fusion.views.videorank

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankRepository
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.videorank.view.VideoRankView
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Keep
@Router(path = "View.Path.BASIC_VIDEO_RANK_VIEW")
class VideoRankViewProvider : BasicViewProvider(), KoinComponent{

    companion object{
        const val TAG = "VideoViewProvider"
    }

    /**
     * One injected instance receives createView, setData and visibility calls, so its state
     * carries across them.
     */
    private val videoView: VideoRankView by inject()
    private val repository:VideoRankRepository by inject()

    override fun doBindData() {
        // An empty list is ignored and keeps the current visibility. A list of 1 to 7 items hides
        // the parent. At 8 or more, for example 10, the parent is shown and the view gets a
        // mutable copy.
        repository.queryDataList().observe(viewLifeCycleOwner, Observer {
            VaLog.debug(TAG, "doBindData:${it.size}")
            if(it.isEmpty()){
                return@Observer
            }
            if(it.size<8){
                notifyParentHide()
                return@Observer
            }
            notifyParentShow()
            videoView.setData(it.toMutableList())
        })
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        return videoView.createView(context, parent)
    }

    /**
     * Only the becoming-visible case is forwarded; a hidden column triggers nothing.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if(isVisible){
            videoView.onColumnShow()
        }
    }

    /**
     * Both directions pass along whether scrolling caused the change.
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        VaLog.debug(TAG, "notifyVisible: $isVisible $isChangedByScroll")
        if (isVisible) {
            videoView.notifyShow(isChangedByScroll)
        } else {
            videoView.notifyHide(isChangedByScroll)
        }
    }

    override fun path(): String = "View.Path.BASIC_VIDEO_RANK_VIEW"

    /**
     * This runs on ON_PAUSE only if the instance is registered as a lifecycle observer, and it
     * only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow(){
        VaLog.d(TAG, "pauseShow")
    }
}
