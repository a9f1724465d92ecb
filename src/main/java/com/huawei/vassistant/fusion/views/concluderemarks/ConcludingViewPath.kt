/*
 * Declares the concluding view path key; create() returns a new view provider, and instance is
 * exposed to Java as a static field.
 */
package com.huawei.vassistant.fusion.views.concluderemarks

import com.huawei.vassistant.service.inject.InjectPath

class ConcludingViewPath : InjectPath("View.Path.BASIC_CONCLUDING_VIEW") {
    override fun create(): BasicConcludingRemarksViewProvider {
        return BasicConcludingRemarksViewProvider()
    }

    companion object {
        @JvmField
        val instance = ConcludingViewPath()
    }
}
