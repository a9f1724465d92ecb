/*
 * Supplies the suggestion card view. A view and a presenter are resolved from Koin on first use
 * and wired together when the view is created, and the presenter is also given the lifecycle owner
 * and this provider. Bound data reaches the presenter only when it is a HiSuggestionDataFetcher.
 * Visibility changes are stored in isNotifyVisible and passed to the view as show or hide, a pause
 * hides the view, and a resume refreshes the fetcher only if the last visibility notice was
 * visible.
 */
package com.huawei.vassistant.fusion.views.suggestion.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.basicviewhisuggestion.view.HiSuggestionViewContract
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.view.basic.BasicViewProvider
import com.huawei.vassistant.fusion.views.suggestion.data.HiSuggestionDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class HiSuggestionViewProvider : BasicViewProvider(), KoinComponent {
    companion object {
        const val TAG = "HiSuggestionViewProvider"
    }

    /**
     * Starts true, so a resume that comes before any visibility notice still refreshes data;
     * pauseShow leaves it unchanged.
     */
    var isNotifyVisible: Boolean  = true

    private val view: HiSuggestionViewContract.View by lazy { getKoin().get<HiSuggestionViewContract.View>() }

    private val presenter: HiSuggestionViewContract.Presenter by lazy { getKoin().get<HiSuggestionViewContract.Presenter>() }

    override fun doBindData(dataFetcher: DataFetcher?) {
        VaLog.info(TAG, "doBindData")
        // Any other fetcher type, or null, is skipped and the presenter is not told.
        if (dataFetcher is HiSuggestionDataFetcher) {
            presenter.setHiSuggestionDataFetcher(dataFetcher)
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.info(TAG, "doCreateView")
        // The presenter is fully linked here, before createView builds the view.
        view.setPresenter(presenter)
        presenter.setViewLifecycleOwner(viewLifeCycleOwner)
        presenter.setViewProvider(this)
        presenter.setView(view)
        return view.createView(context, parent)
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        VaLog.info(TAG, "notifyVisible $isVisible")
        isNotifyVisible = isVisible
        if (isVisible) {
            view.notifyShow(isChangedByScroll)
        } else {
            view.notifyHide(isChangedByScroll)
        }
    }


    override fun path(): InjectPath {
        return SuggestionViewPath
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.info(TAG, "pauseShow")
        // Passes false because a pause is not a scroll change.
        view.notifyHide(false)
    }

    override fun resumeFromPause() {
        VaLog.info(TAG, "resumeFromPause")
        if(isNotifyVisible) {
            // If there is no fetcher, nothing is refreshed.
            getDataFetcher()?.updateData()
        }else {
            VaLog.info(TAG,"fragment is hide, ignore update")
        }
    }
}
