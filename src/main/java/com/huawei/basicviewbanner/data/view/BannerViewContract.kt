package com.huawei.basicviewbanner.data.view

import android.content.Context
import android.view.ViewGroup
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo

/**
 * Contract interface for banner view and presenter
 */
interface BannerViewContract {
    /**
     * Banner view contract
     */
    interface View {
        /**
         * set presenter
         *
         * @param presenter -> the presenter
         */
        fun setPresenter(presenter: Presenter)

        /**
         * set Banner data List
         *
         * @param bannerList -> List of banner data
         */
        fun setData(bannerList: List<BannerInfo>)

        /**
         * When View has created
         *
         * @param parent - RecyclerView Parent view to insert child view
         * @return View has created
         */
        fun createView(context: Context, parent: ViewGroup?): android.view.View

        /**
         * Inform the View has shown
         *
         * @param isFromScroll Is Show() from Scroll
         */
        fun notifyShow(isFromScroll: Boolean, isFromColumn: Boolean)

        /**
         * Inform the View has me hide
         *
         * @param isFromScroll Is Hide() from Scroll
         */
        fun notifyHide(isFromScroll: Boolean, isFromColumn: Boolean)

        /**
         * Set the column id when view created
         * @param columnId the column id of this view
         */
        fun setColumnId(columnId: String)

        /**
         * Inform the view's parent had get data then show banner view
         */
        fun onColumnShow()
    }

    /**
     * Banner presenter contract
     */
    interface Presenter {
        /**
         * set View
         *
         * @param view -> the view of MVP
         */
        fun setView(view: View)

        /**
         * set Banner data List
         *
         * @param bannerList -> the List of banner data
         */
        fun setData(bannerList: List<BannerInfo>)

        /**
         * Inform the view has changed, parent view should update itself....
         */
        fun notifyParentHide()
    }
}
