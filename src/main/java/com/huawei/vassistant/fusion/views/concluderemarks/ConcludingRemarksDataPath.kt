/*
 * Declares the concluding remarks data path, handing ConcludingViewPath.instance to the base
 * constructor; create() returns a new data fetcher.
 */
package com.huawei.vassistant.fusion.views.concluderemarks

import com.huawei.vassistant.service.inject.InjectPath

class ConcludingRemarksDataPath : InjectPath(
    "Data.Path.BASIC_CONCLUDING_DATA",
    ConcludingViewPath.instance
) {

    override fun create(): BasicConcludingRemarksDataFetcher {
        return BasicConcludingRemarksDataFetcher()
    }

    companion object {
        @JvmField
        val instance = ConcludingRemarksDataPath()
    }
}
