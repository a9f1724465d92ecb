/*
 * Provides the concluding remarks view as a plain, empty View. Binding never reads the fetcher,
 * which may be null. It logs and then calls notifyParentShow, so the parent is told to show the
 * view whatever data was passed.
 */
package com.huawei.vassistant.fusion.views.concluderemarks

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.view.basic.BasicViewProvider
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class BasicConcludingRemarksViewProvider : BasicViewProvider(), KoinComponent {

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        return View(context)
    }

    override fun doBindData(dataFetcher: DataFetcher?) {
        VaLog.info(TAG, "doBindData")
        notifyParentShow()
    }

    override fun path(): InjectPath {
        return ConcludingViewPath.instance
    }

    companion object {
        const val TAG = "BasicConcludingRemarksViewProvider"
    }
}
