/*
 * Ties the BASIC_DORA_MY_VIEW path to a new BasicMyDoraViewProvider, exposed through one shared
 * instance.
 */
package com.huawei.vassistant.fusion.views.dora.view.my

import com.huawei.vassistant.service.inject.InjectPath

class MyDoraViewPath : InjectPath("View.Path.BASIC_DORA_MY_VIEW") {

    companion object {
        @JvmField
        val INSTANCE = MyDoraViewPath()
    }

    override fun create() = BasicMyDoraViewProvider()
}
