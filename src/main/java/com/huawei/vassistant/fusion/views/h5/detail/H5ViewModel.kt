/*
 * Requests an H5 page's cloud data through the voice kit and dispatches the reply into the H5
 * detail repository, which the UI observes as LiveData. requestH5Page stores the page and column
 * ids, then either fetches at once or waits for a network change. A fetch is throttled, subscribes
 * the event listener on the message bus, and sends the voice event on the UI coroutine scope. When
 * the matching display event arrives, both listeners are removed and its JSON payload goes to the
 * result dispatcher.
 */
package com.huawei.vassistant.fusion.views.h5.detail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.huawei.operationapi.VoiceApiFetcher
import com.huawei.operationapi.netapi.VoiceKitExt
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailInfo
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailRepository
import com.huawei.vassistant.fusion.repository.netapi.h5.H5DetailDataCloudResultDispatcher
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 *  h5 page view model
 */
class H5ViewModel : ViewModel(), KoinComponent {

    /**
     * Context comes from Koin on first use, not when the view model is built.
     */
    private val contextLazy = lazy { getKoin().get<Context>() }
    /**
     * Time in milliseconds of the last accepted fetch; starting at 0 lets the first fetch always
     * pass the throttle.
     */
    private var lastFetchTime = 0L
    /**
     * Kept so networkChange and the event listener reuse the ids of the latest requestH5Page call.
     */
    private var pageId = ""
    private var columnId = ""

    private fun getContext(): Context {
        return contextLazy.value
    }

    /**
     * Lazy, so subscribe and unsubscribe both receive the same listener instance.
     */
    private val vaEventListenerLazy: Lazy<VaEventListener> = lazy {
        VaEventListener {
            val eventType = it?.getEvent()?.type()
            VaLog.d(TAG, "onVaEvent:{}", eventType)
            if (eventType == FusionEvent.DISPLAY_OPERATE_H5_LISTPAGE.type()) {
                // Listeners are removed before the payload is checked, so even an event with no
                // payload ends listening.
                unregisterListeners()
                val jsonObject = it.getPayload(JSONObject::class.java).orElse(null)
                if (jsonObject == null) {
                    VaLog.e(TAG, "jsonObject is empty")
                    return@VaEventListener
                }
                // The dispatcher reads the pageId field at event time, not the id that started the
                // fetch.
                get<H5DetailDataCloudResultDispatcher> {
                    parametersOf(get<H5DetailRepository>(), pageId)
                }.dispatchJsonResult(jsonObject)
            } else {
                VaLog.d(TAG, "invalid message, ignore")
            }
        }
    }

    private fun getVaEventListener(): VaEventListener {
        return vaEventListenerLazy.value
    }

    /**
     * Only a change to available triggers a fetch, and that fetch passes refresh as true.
     */
    private fun networkChange(networkAvailable: Boolean) = Coroutines.getUiCoroutineScope().launch {
        VaLog.d(TAG, "networkChange() connected = $networkAvailable")
        if (networkAvailable) {
            fetchH5CloudData(true, pageId, columnId)
        }
    }

    /**
     * do fetch h5 cloud data
     *
     * @param refresh if is need refresh ai engine
     */
    private fun fetchH5CloudData(refresh: Boolean, pageId: String, columnId: String) {
        VaLog.d(TAG, "doFetchH5CloudData")
        val currentTime = System.currentTimeMillis()
        // For example, a fetch at 5000 ms followed by one at 5800 ms gives 800 < 1000, so the
        // second is ignored; one at 6000 ms would proceed.
        if (currentTime - lastFetchTime < 1000) {
            VaLog.d(TAG, "just fetched, ignore")
            return
        }
        lastFetchTime = currentTime
        // The listener is subscribed before the request is sent, so it is already in place when
        // the reply event arrives.
        VaMessageBus.subscribe(FusionUnitName.FUSION, getVaEventListener())
        requestVoiceKit(refresh, pageId, columnId)
    }

    private fun requestVoiceKit(refresh: Boolean, pageId: String, columnId: String) {
        VaLog.d(TAG, "doVoiceKitRequest")
        Coroutines.getUiCoroutineScope().launch {
            if (refresh) {
                // The AI engine is reinitialized only on the network-recovery path.
                AppUtil.getAiAssistant()?.reinitAiEngine()
            }
            var h5EventJson = VoiceKitExt.createH5VoiceEventJson(getContext(), pageId, columnId)
            // If no event JSON can be built, nothing is sent.
            h5EventJson?.let { VoiceApiFetcher.updateEvent(it) }
        }
    }

    /**
     * unregister you vaEventListener, and you network condition listener
     *
     */
    fun unregisterListeners() {
        VaLog.d(TAG, "release")
        NetWorkUtils.removeNetworkChangeListener(this::networkChange)
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, getVaEventListener())
    }

    fun requestH5Page(pageId: String, columnId: String) {
        this.pageId = pageId
        this.columnId = columnId
        VaLog.d(TAG, "requestPageId=$pageId requestColumnId=$columnId")
        if (NetWorkUtils.isNetworkAvailable()) {
            fetchH5CloudData(false, pageId, columnId)
        } else {
            // With no network, the fetch waits until networkChange reports availability.
            NetWorkUtils.addNetworkChangeListener(this::networkChange)
        }
    }

    fun getH5DetailList(pageId: String): LiveData<List<H5DetailInfo>> {
        return get<H5DetailRepository>().getH5DetailListLiveData(pageId)
    }

    companion object {
        private const val TAG = "H5ViewModel"
    }
}
