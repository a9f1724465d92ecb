/*
 * Passes banner data to the most recently attached view and forwards hide requests to the view
 * provider.
 */
package com.huawei.basicviewbanner.data.view

import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider

class BannerPresenter(private val viewProvider: BasicViewProvider) : BannerViewContract.Presenter{
    /**
     * Stays null until setView is called; a setData before then drops the list.
     */
    private var view: BannerViewContract.View? = null

    override fun setData(bannerList: List<BannerInfo>) {
        view?.setData(bannerList)
    }

    override fun setView(view: BannerViewContract.View) {
        this.view = view
    }

    override fun notifyParentHide() {
        viewProvider.notifyParentHide()
    }

}
