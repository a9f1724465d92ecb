/*
 * Publishes the my Dora section's header through a LiveData that views observe. At construction,
 * and on each notifyEmptyDataToTitle call, it posts either a titled header whose more action runs
 * showMore, or an empty hidden one. Context comes from Koin, which must be started first.
 */
package com.huawei.vassistant.fusion.views.dora.my

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.viewapi.view.TitleData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * @Package: com.huawei.vassistant.fusion.views.dora.my
 * @ClassName: DoraMyDataFetcher
 * @Description: 我的场景相关数据提供
 */
@Keep
class DoraMyDataFetcher : KoinComponent {

    companion object {
        private const val TAG = "BasicDoraDataFetcher"
    }

    private val _titleLiveData = MutableLiveData<TitleData>()
    private val context: Context by inject()
    val titleLiveData: LiveData<TitleData>
        get() = _titleLiveData

    init {
        if (DoraBridge.isDoraSupport()) {
            // postValue delivers later on the main thread, so if several posts come before
            // delivery, observers see only the last.
            _titleLiveData.postValue(
                TitleData(context.getString(R.string.my_dora_title), true, ::showMore)
            )
        } else {
            _titleLiveData.postValue(TitleData("", false))
        }
        VaLog.d(TAG, "initData()")
    }

    /**
     * 更多动作
     */
    private fun showMore(context: Context) {
        VaLog.d(TAG, "showMore")
        ExitOperationReporter().reportExitSceneModule(2)
        DoraBridge.jumpToMyScene(context)
    }

    fun notifyEmptyDataToTitle(itemCount: Int){
        // For example, with Dora supported, a count of 3 shows the titled header while 0 hides it;
        // without support the count is ignored.
        if (DoraBridge.isDoraSupport() && itemCount > 0) {
            _titleLiveData.postValue(
                TitleData(context.getString(R.string.my_dora_title), true, ::showMore)
            )
        } else {
            _titleLiveData.postValue(TitleData("", false))
        }
    }

}
