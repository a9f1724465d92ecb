/*
 * Declares both sides of the suggestion card. The presenter receives its fetcher, view provider,
 * lifecycle owner and view through setters and handles user actions. The view renders items,
 * dislike and no-more states and reacts to show and hide notices.
 */
package com.huawei.basicviewhisuggestion.view

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.huawei.basicviewhisuggestion.data.FormItemView
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.views.suggestion.data.HiSuggestionDataFetcher
import com.huawei.vassistant.fusion.views.suggestion.view.HiSuggestionViewProvider

interface HiSuggestionViewContract {
    interface Presenter {
        fun setHiSuggestionDataFetcher(hiSuggestionDataFetcher: HiSuggestionDataFetcher)
        fun setViewProvider(hiSuggestionViewProvider: HiSuggestionViewProvider)
        fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner)
        fun click(respondFormData: RespondFormData)
        fun isUserAgreementCard(respondFormData: RespondFormData): Boolean
        fun dislike(respondFormData: RespondFormData)
        /**
         * View here is the nested contract interface, not an Android view.
         */
        fun setView(view: View)
    }

    interface View {
        fun setData(itemViews: List<FormItemView>)
        fun showDislikeServiceName(serviceName: String)
        fun setPresenter(presenter: Presenter)
        /**
         * Fully qualified because the nested View interface shadows android.view.View inside this
         * contract.
         */
        fun createView(context: Context, viewGroup: ViewGroup?): android.view.View
        fun showNoMoreSuggestion()
        fun notifyShow(isFromScroll: Boolean)
        fun notifyHide(isFromScroll: Boolean)
    }
}
