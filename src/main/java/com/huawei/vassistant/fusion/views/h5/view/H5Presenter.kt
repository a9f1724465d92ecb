/*
 * Passes the H5 list straight to its view; `setView` must run before `setData`, or reading the
 * lateinit `h5View` throws.
 */
package com.huawei.vassistant.fusion.views.h5.view

import com.huawei.vassistant.fusion.repository.data.h5.H5Info

class H5Presenter : H5ViewContract.Presenter {
    private lateinit var h5View: H5ViewContract.View

    override fun setView(view: H5ViewContract.View) {
        this.h5View = view
    }

    override fun setData(h5List: MutableList<H5Info>) {
        h5View.setData(h5List)
    }
}
