/*
 * Passes hot app lists straight to its view; setView must run before setData, since reading the
 * unset lateinit view throws.
 */
package com.huawei.vassistant.fusion.views.hotapp.view

import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfo

class HotAppPresenter : HotAppViewContract.Presenter {
    private lateinit var hotAppView: HotAppViewContract.View

    override fun setData(list: List<HotAppInfo>) {
        hotAppView.setData(list)
    }

    override fun setView(view: HotAppViewContract.View) {
        this.hotAppView = view
    }

}
