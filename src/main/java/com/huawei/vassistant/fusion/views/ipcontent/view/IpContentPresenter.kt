/*
 * Passes data lists on to the view registered through setView, so setView must be called before
 * setData or the lateinit field throws.
 */
package com.huawei.vassistant.fusion.views.ipcontent.view

import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo

class IpContentPresenter : IpContentViewContract.Presenter {
    lateinit var ipContentView:IpContentViewContract.View

    override fun setView(view: IpContentViewContract.View) {
        this.ipContentView = view
    }

    override fun setData(list: List<IpContentInfo>) {
        ipContentView.setData(list)
    }
}
