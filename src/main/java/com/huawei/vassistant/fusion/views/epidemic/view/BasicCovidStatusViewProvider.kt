/*
 * Shows the epidemic status card by inflating a container and filling it with a fast view rendered
 * from each valid CovidStatusInfo that the fetcher's LiveData emits. doCreateView must run first,
 * because it sets rootView and starts the fast engine. If the fast app is missing, emitted data
 * waits in cacheCovidStatusInfo and is rendered from the engine-init callback. The container's tag
 * holds the dataBaseId on screen, so repeats of the same record don't rebuild the card. Show and
 * hide reports are deduplicated, and pausing a finishing Activity tears down the view and engine.
 */
package com.huawei.vassistant.fusion.views.epidemic.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.basicviewcovidstatus.data.CovidStatusLiveDataWrapper
import com.huawei.basicviewcovidstatus.view.CovidStatusReporter
import com.huawei.basicviewcovidstatus.view.fastview.FastViewCreator
import com.huawei.fastengine.fastview.FastSDKEngine
import com.huawei.operationapi.data.covidstatus.CovidStatusInfo
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.view.basic.BasicViewProvider
import com.huawei.vassistant.fusion.views.epidemic.data.BasicCovidStatusDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class BasicCovidStatusViewProvider : BasicViewProvider() {

    companion object {
        const val TAG = "BasicCovidStatusViewProvider"
    }

    /**
     * Inflated once in doCreateView; reading it or covidContainer before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: ViewGroup

    /**
     * The !! makes a layout without covid_container fail on first use rather than at inflation.
     */
    private val covidContainer: ViewGroup by lazy {
        rootView.findViewById<ViewGroup>(R.id.covid_container)!!
    }

    /**
     * Makes later doCreateView calls return the same rootView instead of inflating again.
     */
    private var isCreated = false
    /**
     * Set when a finishing Activity pauses, after which emissions are ignored.
     */
    private var isDestroyed = false
    /**
     * True between a sent show report and its hide report.
     */
    private var isCurrentShow = false

    private var jsCardViewHolder: FastViewCreator? = null
    private val covidStatusReporter: CovidStatusReporter by lazy { CovidStatusReporter() }

    /**
     * Newest valid info that arrived while the fast app was missing; the engine-init callback
     * replays it.
     */
    private var cacheCovidStatusInfo: CovidStatusInfo? = null

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        if (isCreated) {
            return rootView
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.covid_status_layout, parent, false) as ViewGroup
        isCreated = true
        // Engine setup happens only for an Activity context; any other context gets a root view
        // and no engine.
        if (context is Activity) {
            if (!FastViewCreator.isFastAppInstalled(context)) {
                FastViewCreator.initEngine(context.application) { result ->
                    VaLog.info(
                        TAG,
                        "FastSDKEngine download success, init code:$result"
                    )
                    cacheCovidStatusInfo?.let {
                        VaLog.info(TAG, "cache data found, handle")
                        handleCovidStatusData(it)
                    }
                }
            } else {
                FastSDKEngine.initialize(context.application) { result ->
                    VaLog.info(
                        TAG,
                        "FastSDKEngine init code:$result"
                    )
                }
            }
        }
        return rootView
    }

    override fun path(): InjectPath {
        return CovidStatusViewPath
    }

    override fun doBindData(dataFetcher: DataFetcher?) {
        if (dataFetcher is BasicCovidStatusDataFetcher) {
            val covidStatusData = (dataFetcher.getData() as? CovidStatusLiveDataWrapper)?.covidStatusLiveData
            // Tied to viewLifeCycleOwner, so LiveData stops delivering once that owner is
            // destroyed.
            covidStatusData?.observe(viewLifeCycleOwner) {
                // Null or invalid info is dropped and leaves any card already shown in place.
                if (it == null || !it.isValid()) {
                    VaLog.info(TAG, "covidStatusData is null or inValid, ignore show")
                    return@observe
                }
                VaLog.info(TAG, "covidStatusData valid, isDestroyed: $isDestroyed")
                if (isDestroyed) {
                    return@observe
                }
                // Only the latest info is kept while the app is missing; an earlier cached value
                // is overwritten.
                if (!FastViewCreator.isFastAppInstalled(context)) {
                    VaLog.info(TAG, "fast app not installed, ignore handle, cache data")
                    cacheCovidStatusInfo = it
                    return@observe
                }
                // Cleared so the engine callback cannot later render this older value over newer
                // data.
                cacheCovidStatusInfo = null
                handleCovidStatusData(it)
            }
        }
    }

    private fun handleCovidStatusData(covidStatusData: CovidStatusInfo) {
        val key = covidStatusData.dataBaseId
        val oldKey = covidContainer.tag
        VaLog.info(TAG, "handleCovidStatusData key=$key, oldKey=$oldKey")
        // Example: on the first call the tag is null, so the card is built and the tag becomes 12;
        // another emission with id 12 is skipped, and one with 13 rebuilds. If dataBaseId were not
        // a Long, the tag would never be a Long and every call would rebuild.
        if (oldKey !is Long || key != oldKey) {
            covidContainer.tag = key
            val fastViewCreator = FastViewCreator(context)
            // If createView returns null, the tag is already updated, so this id is not retried
            // until a different one arrives.
            val fastView = fastViewCreator.createView(covidStatusData.cardTemplate, covidStatusData.cardData)
            // 数据下发的时候，需要显示这张卡片
            fastView?.let {
                notifyParentShow()
                // Runs before jsCardViewHolder is reassigned, so the previous creator releases its
                // own view.
                clearCurrentFastView()
                covidContainer.addView(fastView)
            }
            jsCardViewHolder = fastViewCreator
        }
    }

    /**
     * Visibility changes feed the deduplicated reporters, passing whether scrolling caused them.
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        // 此处用户行为，指的是用户的滑动操作
        if (isVisible) {
            reportShow(isChangedByScroll)
        } else {
            reportHide(isChangedByScroll)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.info(TAG, "pauseShow")
        val ctx = context
        // isDestroyed is set first so later emissions return early instead of touching the
        // released view or destroyed engine.
        if (ctx is Activity && ctx.isFinishing) {
            isDestroyed = true
            clearCurrentFastView()
            FastSDKEngine.destroy(ctx)
        }
        // A hide is attempted on every pause, finishing or not.
        reportHide(false)
    }

    /**
     * With no holder yet, only the container is emptied.
     */
    private fun clearCurrentFastView() {
        covidContainer.removeAllViews()
        jsCardViewHolder?.releaseFastView()
    }

    private fun reportShow(isFromScroll : Boolean) {
        VaLog.info(TAG, "reportShow: isFromScroll=$isFromScroll")
        // Repeated visible notifications produce one show report until a hide resets the flag.
        if (!isCurrentShow) {
            covidStatusReporter.reportShow(isFromScroll)
            isCurrentShow = true
        }
    }

    private fun reportHide(isFromScroll : Boolean) {
        VaLog.info(TAG, "reportHide: isFromScroll=$isFromScroll")
        // Hide is only reported after a show, so the reporter never sees hide first.
        if (isCurrentShow) {
            covidStatusReporter.reportHide(isFromScroll)
            isCurrentShow = false
        }
    }
}
