/*
 * Binds a suggestion data source to a view. It observes the source's item list on the UI scope,
 * shows or hides the parent through the view provider, and forwards clicks, agreement checks and
 * dislikes to the data fetcher. All four collaborators are lateinit. setView, setViewProvider and
 * setViewLifecycleOwner must be called before the coroutine started by setHiSuggestionDataFetcher
 * runs, and click, isUserAgreementCard or dislike only after that coroutine has assigned the
 * fetcher, or an UninitializedPropertyAccessException is thrown.
 */
package com.huawei.basicviewhisuggestion.view

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.huawei.basicviewhisuggestion.data.FormItemView
import com.huawei.basicviewhisuggestion.data.FormListLiveData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.views.suggestion.data.HiSuggestionDataFetcher
import com.huawei.vassistant.fusion.views.suggestion.view.HiSuggestionViewProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HiSuggestionPresenter : HiSuggestionViewContract.Presenter {
    private lateinit var dataFetcher: HiSuggestionDataFetcher
    private lateinit var hiSuggestionViewProvider: HiSuggestionViewProvider
    private lateinit var view: HiSuggestionViewContract.View
    private lateinit var viewLifecycleOwner: LifecycleOwner

    override fun setHiSuggestionDataFetcher(hiSuggestionDataFetcher: HiSuggestionDataFetcher) {
        Coroutines.getUiCoroutineScope().launch {
            // Assigned inside the coroutine rather than at call time, so the fetcher stays unset
            // until the coroutine runs.
            dataFetcher = hiSuggestionDataFetcher
            val data = hiSuggestionDataFetcher.data
            // Any other data type is stored but never observed, so the view receives no items.
            if (data is FormListLiveData) {
                data.formListLiveData.observe(viewLifecycleOwner) { itemList: List<FormItemView> ->
                    VaLog.i("ServiceCenterPresenter", "data changed: " + itemList.size)
                    // An empty list hides the parent but leaves the view's previous items
                    // untouched.
                    if (itemList.isNotEmpty()) {
                        hiSuggestionViewProvider.notifyParentShow()
                        view.setData(itemList)
                    } else {
                        hiSuggestionViewProvider.notifyParentHide()
                    }
                }
            }
        }
    }

    override fun setViewProvider(hiSuggestionViewProvider: HiSuggestionViewProvider) {
        this.hiSuggestionViewProvider = hiSuggestionViewProvider
    }

    override fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner) {
        this.viewLifecycleOwner = viewLifecycleOwner
    }

    override fun click(respondFormData: RespondFormData) {
        dataFetcher.callClick(respondFormData)
    }

    override fun isUserAgreementCard(respondFormData: RespondFormData): Boolean {
        return dataFetcher.isUserAgreementCard(respondFormData)
    }

    override fun dislike(respondFormData: RespondFormData) {
        Coroutines.getUiCoroutineScope().launch {
            // The dislike call runs on the work scope's context, and its result is handled back on
            // the UI scope.
            val info = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
                dataFetcher.callDislike(respondFormData)
            }
            VaLog.i("ServiceCenterPresenter", "dislike hasRecommendedData : $info")
            if (!TextUtils.isEmpty(info.serviceName)) {
                info.serviceName?.let { view.showDislikeServiceName(it) }
            }
            // Checked independently of the name, so one dislike can both show a service name and
            // the no-more notice.
            if (info.recommendedData.isEmpty()) {
                view.showNoMoreSuggestion()
            }
        }
    }

    override fun setView(view: HiSuggestionViewContract.View) {
        this.view = view
    }

    companion object
}
