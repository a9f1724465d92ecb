/*
 * Shows a list of forms for the FaInfo entries that the repository reports, one form per entry.
 * Each new repository list starts a worker-coroutine request that asks FormAcquire for each form.
 * Finished results are posted to formListLiveData, which the view observes. A shared generation
 * counter, guarded by the provider's lock, makes sure only the newest request's forms are kept.
 * Forms that are replaced, superseded or cleared are handed back to FormAcquire for deletion.
 */
package com.huawei.vassistant.fusion.views.fa

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.FormAcquire
import com.huawei.vassistant.fusion.repository.data.fa.FaInfo
import com.huawei.vassistant.fusion.repository.data.fa.FaRepository
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.fa.data.bean.FaViewBean
import com.huawei.vassistant.fusion.views.fa.view.FaView
import com.huawei.vassistant.router.Router
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * FA putout
 */
@Router(path = "View.Path.BASIC_FA_VIEW")
@Keep
class FaViewProvider : BasicViewProvider(), KoinComponent {
    /**
     * Posted from the worker coroutine and observed in doBindData.
     */
    @JvmField
    val formListLiveData = MutableLiveData<MutableList<FaViewBean>>()

    /**
     * Forms currently on display; only read or replaced under the provider's lock, and deleted
     * through FormAcquire when replaced or cleared.
     */
    private var formList: MutableList<FaViewBean>? = null

    private var faInfoList: List<FaInfo>? = null

    private val faView: FaView by inject()

    private val repository: FaRepository by inject()

    private val formAcquire: FormAcquire by inject()

    /**
     * Request counter; getForms and clearData both increment it. For example, request A takes 1
     * and request B takes 2, so when A finishes, 1 != 2 and A's forms are deleted instead of
     * shown.
     */
    private var generation = 0

    private fun getForms(requestList: List<FaInfo>): Job {
        // The number is taken before launching, so a later call or a clear always supersedes this
        // request.
        val requestGeneration = synchronized(this) { ++generation }
        return Coroutines.getWorkCoroutineScope().launch {
            if (requestList.isEmpty()) {
                VaLog.d(TAG, "requestList is empty, do not update")
                return@launch
            }
            val faList = fetchForms(requestList)
            synchronized(this@FaViewProvider) {
                if (requestGeneration != generation) {
                    // Results of a superseded request are deleted rather than shown.
                    faList.forEach { formAcquire.deleteFormFromFa(it) }
                    return@launch
                }
                formListLiveData.postValue(faList)
                // The previous forms are deleted only after the new list is posted.
                formList?.forEach { formAcquire.deleteFormFromFa(it) }
                formList = faList
            }
        }
    }

    /**
     * Requests forms one at a time, in list order, pairing each FaInfo with its form.
     */
    private suspend fun fetchForms(requestList: List<FaInfo>): MutableList<FaViewBean> {
        VaLog.debug(TAG, "fetchForms() origin size: ${requestList.size}")
        val result = ArrayList<FaViewBean>()
        requestList.forEach {
            val form = formAcquire.requestFormViewByFaInfo(it)
            result.add(FaViewBean(it, form))
        }
        VaLog.debug(TAG, "fetchForms() result size: ${result.size}")
        return result
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.debug(TAG, "pauseShow")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        VaLog.d(TAG, "destroy")
        clearData()
    }

    override fun path(): String {
        return "View.Path.BASIC_FA_VIEW"
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        return faView.createView(context, parent)
    }

    override fun doBindData() {
        repository.queryDataList().observe(viewLifeCycleOwner) {
            VaLog.debug(TAG, "doBindData:" + it.size)
            if (!it.isEmpty()) {
                // An unchanged list does not trigger a refetch, and an empty list is ignored, so
                // the current forms stay.
                if (faInfoList != null && faInfoList == it) {
                    VaLog.debug(TAG, "faInfoList not change")
                    return@observe
                }
                faInfoList = it
                getForms(it)
            }
        }
        formListLiveData.observe(viewLifeCycleOwner) {
            VaLog.debug(TAG, "formListLiveData:" + it.size)
            // The parent is told to show before the view gets the new data.
            notifyParentShow()
            faView.setData(it)
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        VaLog.debug(TAG, "notifyVisible: $isVisible $isChangedByScroll")
        if (isVisible) {
            faView.notifyShow(isChangedByScroll)
        } else {
            faView.notifyHide(isChangedByScroll)
        }
    }

    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            faView.onColumnShow()
        }
    }

    override fun clearData() {
        VaLog.d(TAG, "clearData()")
        synchronized(this) {
            // Bumping the counter makes any request still in flight discard its result.
            generation++
            formList?.forEach {
                formAcquire.deleteFormFromFa(it)
            }
            formList = null
        }
        // Reset so that the next repository list, even an identical one, fetches again.
        faInfoList = null
    }

    companion object {
        const val TAG = "FaViewProvider"
    }

}
