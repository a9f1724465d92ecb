/*
 * Presenter that forwards screen lifecycle calls. onDataInit sets up the view. onBindData gives
 * the view the page's LiveData before asking the view model to request the page. destroy
 * unregisters the view model's listeners, and onStop goes to the view.
 */
package com.huawei.vassistant.fusion.views.h5.detail

import com.huawei.vassistant.base.util.VaLog
import org.koin.core.component.KoinComponent

class H5DetailPresenter(
    private val view: H5DetailViewContract.View,
    private val viewModel: H5ViewModel
) : H5DetailViewContract.Presenter, KoinComponent {

    override fun onDataInit() {
        VaLog.debug(TAG, "onDataInit")
        view.initView()
    }

    override fun onBindData(pageId: String, columnId: String) {
        VaLog.debug(TAG, "onBindData pageId=$pageId columnId=$columnId")
        // The view starts observing before the request is sent.
        view.bindData(viewModel.getH5DetailList(pageId))
        viewModel.requestH5Page(pageId, columnId)
    }

    override fun destroy() {
        viewModel.unregisterListeners()
    }

    override fun onStop() {
        view.onStop()
    }

    companion object {
        private const val TAG = "H5DetailPresenter"
    }
}
