/*
 * Creates a MyTitleView for its path from a LiveData first parameter, returning null when getParam
 * yields none.
 */
package com.huawei.vassistant.fusion.views.title

import androidx.lifecycle.LiveData
import com.huawei.vassistant.base.router.InjectPath

/**
 * Title view path
 *
 */
object MyTitleViewPath : InjectPath("View.Path.BASIC_TITLE_MY_VIEW") {
    override fun create(params: MutableList<*>?): Any? {
        return getParam(0, LiveData::class.java, params)?.let {
            MyTitleView(it)
        }
    }
}
