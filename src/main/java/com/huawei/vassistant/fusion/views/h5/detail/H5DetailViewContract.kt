package com.huawei.vassistant.fusion.views.h5.detail

import androidx.lifecycle.LiveData
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailInfo

/**
 * Contract between the H5 detail presenter and its view.
 */
interface H5DetailViewContract {
    interface Presenter {
        /**
         * 初始化数据
         */
        fun onDataInit()

        /**
         * 绑定数据
         */
        fun onBindData(pageId: String, columnId: String)

        /**
         * destroy
         */
        fun destroy()

        /**
         * onStop
         */
        fun onStop()
    }

    /**
     * H5DetailPresenter calls initView from onDataInit and bindData from onBindData. The layout
     * manager set in initView is needed before items can show.
     */
    interface View {
        /**
         * Initialize the View
         */
        fun initView()

        /**
         * Bind the View to the LiveData
         *
         * @param h5DetailLiveData The LiveData to bind to
         */
        fun bindData(h5DetailLiveData: LiveData<List<H5DetailInfo>>)

        /**
         * onStop
         */
        fun onStop()
    }
}
