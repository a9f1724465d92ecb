/*
 * Supplies the suggestion column view and keeps its data fetcher in step with visibility, pause
 * and resume, and message-bus refresh events. doCreateView subscribes to the bus and links the
 * lazily built view and presenter before inflating; destroy clears data and unsubscribes. A
 * refresh after a resume runs only once both a resume and a visible notification have arrived, in
 * either order. Refresh events from the bus update data whatever the visibility.
 */
package com.huawei.vassistant.fusion.views.suggestion.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent

/**
 * SuggestionViewProvider
 *
 */
@Keep
@Router(
    path = "View.Path.BASIC_SUGGESTION_VIEW"
)
class SuggestionViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {
    private val view: SuggestionView by lazy {
        SuggestionView()
    }

    private val presenter: SuggestionPresenter by lazy {
        SuggestionPresenter()
    }

    /**
     * Last visibility passed to notifyVisible; it gates the deferred update after a resume.
     */
    private var isNotifyVisible = false
    /**
     * Set by resumeFromPause and cleared once the deferred update runs, so one resume triggers at
     * most one update.
     */
    private var isResumeFromPause = false

    /**
     * Lazy, so the same listener instance is passed to both subscribe and unsubscribe.
     */
    private val vaEventListener: VaEventListener by lazy {
        VaEventListener {
            onVaEvent(it)
        }
    }

    private fun onVaEvent(message: VaMessage?) {
        val eventType = message?.getEvent()?.type()
        // Only the refresh event is handled; it updates data even while the column is hidden.
        if (eventType == FusionEvent.REFRESH_SUGGESTION_DATA.type()) {
            VaLog.d(TAG, "onVaEvent:$eventType")
            presenter.getDataFetcher().updateData()
        }
    }

    private fun updateData() {
        // Example: a resume while hidden only sets the flag; a later notifyVisible(true) runs the
        // update and clears it.
        if (isNotifyVisible && isResumeFromPause) {
            presenter.getDataFetcher().updateData()
            isResumeFromPause = false
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        VaLog.d(TAG, "notifyVisible $isVisible")
        isNotifyVisible = isVisible
        if (isVisible) {
            // Data is refreshed before the column show is posted.
            updateData()
            view.postColumnShow(isChangedByScroll)
        } else {
            view.hideColumn(isChangedByScroll)
        }
    }

    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            view.showColumn()
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        // Paired with the unsubscribe in destroy.
        VaMessageBus.subscribe(FusionUnitName.FUSION, vaEventListener)
        // View and presenter get references to each other and to the lifecycle owner before the
        // view is inflated.
        view.presenter = presenter
        presenter.setViewLifecycleOwner(viewLifeCycleOwner)
        presenter.setHiSuggestionViewProvider(this)
        presenter.setView(view)
        return view.createView(context, parent)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun create() {
        VaLog.d(TAG, "create")
    }

    override fun resumeFromPause() {
        VaLog.d(TAG, "resumeFromPause")
        isResumeFromPause = true
        updateData()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.d(TAG, "pauseShow")
        // A pause hides the column with the scroll flag false.
        view.hideColumn(false)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        VaLog.d(TAG, "destroy")
        // Data is cleared before the listener is removed from the bus.
        clearData()
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, vaEventListener)
    }

    override fun doBindData() {
        VaLog.d(TAG, "doBindData")
        presenter.bindData()
    }

    override fun clearData() {
        VaLog.d(TAG, "clearData()")
        super.clearData()
        // The base class clears first, then the data fetcher is shut down.
        presenter.getDataFetcher().onDestroy()
    }

    override fun recreate() {
        super.recreate()
        VaLog.d(TAG, "recreate()")
        presenter.getDataFetcher().recreate()
    }

    override fun path(): String {
        return "View.Path.BASIC_SUGGESTION_VIEW"
    }

    companion object {
        const val TAG = "HiSuggestionViewProvider"
    }
}
