/*
 * Binds a suggestion column's data to its view. bindData passes the provider's column id to the
 * fetcher and then observes the fetcher's list on the UI scope. A non-empty list shows the column
 * and marks it shown in the report cache; an empty list hides it. Clicks and dislikes are passed
 * to the same fetcher. The view, lifecycle owner and provider are lateinit, so their setters must
 * run before bindData, dislike or getColumnId.
 */
package com.huawei.vassistant.fusion.views.suggestion.view

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.suggestion.data.SuggestionDataFetcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * 猜你想搜的presenter
 *
 */
class SuggestionPresenter : KoinComponent {
    /**
     * The fetcher is created on first use by any method and then shared, so observation, clicks
     * and dislikes all go through one instance.
     */
    private val dataFetcher: Lazy<SuggestionDataFetcher> = lazy { SuggestionDataFetcher() }
    private lateinit var viewLifecycleOwner: LifecycleOwner
    private lateinit var view: SuggestionView
    private lateinit var hiSuggestionViewProvider: SuggestionViewProvider

    fun bindData() {
        VaLog.debug(TAG, "bindData")
        Coroutines.getUiCoroutineScope().launch {
            // The column id is set before observing, so the fetcher knows which column it serves
            // before the first list arrives.
            dataFetcher.value.setColumnId(hiSuggestionViewProvider.columnId)
            dataFetcher.value.data.observe(viewLifecycleOwner) { list ->
                VaLog.debug(TAG, "data changed: " + list.size)
                // An empty list hides the parent and records the column as not shown, but the
                // view's current items are left unchanged.
                if (list.isNotEmpty()) {
                    hiSuggestionViewProvider.notifyParentShow()
                    CommonReportCache.setColumnShow(hiSuggestionViewProvider.columnId, true)
                    view.setItems(list)
                } else {
                    hiSuggestionViewProvider.notifyParentHide()
                    CommonReportCache.setColumnShow(hiSuggestionViewProvider.columnId, false)
                }
            }
        }
    }

    /**
     * 点击item回调
     *
     * @param respondFormData 点击的项
     */
    fun handleClick(respondFormData: RespondFormData) {
        dataFetcher.value.callClick(respondFormData)
    }

    fun dislike(respondFormData: RespondFormData) {
        Coroutines.getUiCoroutineScope().launch {
            // The dislike call runs in the work scope's context, and its result comes back to the
            // UI scope for the toasts.
            val isNextRefresh = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
                dataFetcher.value.callDislike(respondFormData) }
            VaLog.d(TAG, "dislike hasRecommendedData : $isNextRefresh")
            // The dismiss toast appears only for a non-empty service name; the no-more toast is
            // checked separately, so both can show for one dislike.
            if (!TextUtils.isEmpty(isNextRefresh.dislikeServiceName)) {
                isNextRefresh.dislikeServiceName?.let { view.showDismissToast(it) }
            }
            if(isNextRefresh.requestedList.isEmpty()) {
                view.showNoMoreToast()
            }
        }
    }

    fun getColumnId(): String {
        return hiSuggestionViewProvider.columnId
    }

    fun isUserAgreementCard(respondFormData: RespondFormData): Boolean {
        return dataFetcher.value.isUserAgreementCard(respondFormData)
    }

    fun setView(view: SuggestionView) {
        this.view = view
    }

    fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner) {
        this.viewLifecycleOwner = viewLifecycleOwner
    }

    fun getDataFetcher(): SuggestionDataFetcher {
        return dataFetcher.value
    }

    fun setHiSuggestionViewProvider(hiSuggestionViewProvider: SuggestionViewProvider) {
        this.hiSuggestionViewProvider = hiSuggestionViewProvider
    }

    companion object {
        private const val TAG = "ServiceCenterPresenter"
    }
}
