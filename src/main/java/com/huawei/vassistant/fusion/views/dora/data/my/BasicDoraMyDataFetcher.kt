/*
 * Feeds the "my Dora" section through two LiveData holders: one for the list content and one for
 * the section title. doInitData posts an empty list entry, then posts a visible or hidden title
 * depending on DoraBridge.isDoraSupport(). notifyEmptyDataToTitle later switches the title by item
 * count. The title's click action reports an exit event and then opens the Dora scene.
 */
package com.huawei.vassistant.fusion.views.dora.data.my

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.basicviewapi.data.basic.MyTitleData
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class BasicDoraMyDataFetcher :
    BasicDataFetcher(), KoinComponent, TitleDataFetcher {
    val doraListLiveData: MutableLiveData<MyDoraData> = MutableLiveData()
    private val titleLiveData: MutableLiveData<MyTitleData> =
        MutableLiveData()

    override fun doInitData() {
        // postValue delivers on the main thread later, so the value can still be null right after
        // this call.
        doraListLiveData.postValue(MyDoraData(null))
        if (DoraBridge.isDoraSupport()) {
            // The lambda receives a Context when the title is clicked and passes it to showMore.
            titleLiveData.postValue(MyTitleData(getContext().getString(R.string.my_dora_title), true) {
                showMore(it)
            })
        } else {
            titleLiveData.postValue(MyTitleData("", false))
        }
        VaLog.info(TAG, "initData() called with: context = $context")
    }

    override fun path(): InjectPath {
        return DoraMyDataPath.instance
    }

    override val data: Data? get() {
        // A non-null value only means an earlier post has already been delivered. The wrapper is
        // returned in either case.
        if (doraListLiveData.value != null) {
            VaLog.info(TAG, "already init!")
        }
        return MyDoraLiveDataWrapper(doraListLiveData)
    }

    override fun getTitleLiveData(): LiveData<MyTitleData> {
        return titleLiveData
    }

    /**
     * 通知标题是否应当显示
      */
    fun notifyEmptyDataToTitle(itemCount: Int) {
        // For example, 0 hides the title, while 3, or any negative count, shows it with the click
        // action.
        if (itemCount == 0) {
            titleLiveData.postValue(MyTitleData("", false))
        } else {
            titleLiveData.postValue(MyTitleData(getContext().getString(R.string.my_dora_title), true) {
                showMore(it)
            })
        }
    }

    private fun showMore(context: Context) {
        VaLog.info(TAG, "showMore")
        // The report is sent before the jump, so it is recorded even if the navigation fails.
        ExitOperationReporter().report(2)
        DoraBridge.jumpToMyScene(context)
    }

    companion object {
        const val TAG = "BasicDoraDataFetcher"
    }
}
