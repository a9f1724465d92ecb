/*
 * Keeps a LiveData list of form cards built from the forms HiSuggestion asks for, and refreshes it
 * on a work coroutine at init, on resume, after a dislike and when dark mode changes. Each update
 * first sends any cached report data. It then acquires forms through FormAcquire, reusing forms
 * from the last response whose serviceId is requested again and fetching only the rest.
 * lastRequestedFormData and lastRespondFormDataList hold the previous round. Old forms that are
 * not reused are deleted once the new list is stored, and the result is grouped into card views
 * before it is posted.
 */
package com.huawei.vassistant.fusion.views.suggestion.data

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.basicviewhisuggestion.data.FormItemView
import com.huawei.basicviewhisuggestion.data.FormListLiveData
import com.huawei.basicviewhisuggestion.data.TwoByFourFormData
import com.huawei.basicviewhisuggestion.data.TwoByTwoFormData
import com.huawei.basicviewhisuggestion.data.TwoOneByTwoFormData
import com.huawei.basicviewhisuggestion.data.client.HiSuggestionClient
import com.huawei.ohos.localability.Form
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.FormAcquire
import com.huawei.vassistant.fusion.basic.form.RequestedFormData
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.basic.form.dimension.Dimension1by2
import com.huawei.vassistant.fusion.basic.form.dimension.Dimension2by2
import com.huawei.vassistant.fusion.basic.form.dimension.Dimension2by4
import com.huawei.vassistant.fusion.basic.util.isDarkMode
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * The client is built from context on first use, and FormAcquire and the report repository are
 * looked up through Koin on first use too.
 */
@Keep
class HiSuggestionDataFetcher : BasicDataFetcher(), KoinComponent {

    /**
     * Written only with postValue, because every writer runs on a worker coroutine.
     */
    private val formListLiveData = MutableLiveData<List<FormItemView>>()

    private val hiSuggestionClient by lazy { HiSuggestionClient(context) }
    private val formAcquire: FormAcquire by lazy { getKoin().get<FormAcquire>() }
    private val notifyHiSuggestionReportRepository: NotifyHiSuggestionReportRepository by lazy {
        getKoin().get<NotifyHiSuggestionReportRepository>() }
    /**
     * The request list of the last successful update. An equal new list is ignored, and a
     * dark-mode change refetches exactly this list.
     */
    private var lastRequestedFormData: List<RequestedFormData>? = null
    /**
     * The forms held right now. Each is deleted when a newer list replaces it, unless it is marked
     * shouldBeRetained, or when removeOldForms runs.
     */
    private var lastRespondFormDataList: List<RespondFormData>? = null

    private var lastIsDarkMode: Boolean = false

    override fun path(): InjectPath {
        return SuggestionDataPath
    }

    /**
     * Each read wraps the same MutableLiveData in a new FormListLiveData, so every observer sees
     * the same posts.
     */
    override val data: Data? get() {
        return FormListLiveData(formListLiveData)
    }

    override fun doInitData() {
        lastIsDarkMode = context.resources.configuration.isDarkMode()
        VaLog.i(TAG, "init data, lastIsDarkMode:$lastIsDarkMode")
        updateFromHiSuggestion()
    }

    override fun recreate() {
        val currentIsDarkMode = context.resources.configuration.isDarkMode()
        VaLog.i(TAG, "recreate! lastIsDarkMode:$lastIsDarkMode " +
                "currentIsDarkMode:$currentIsDarkMode")
        // Only a real theme switch forces every form to be fetched again, so other recreate calls
        // keep the current forms.
        if (currentIsDarkMode != lastIsDarkMode) {
            VaLog.i(TAG, "dark mode changed,force update forms!")
            updateForDarkModeChange()
            lastIsDarkMode = currentIsDarkMode
        }
    }

    override fun updateData() {
        VaLog.i(TAG, "updateData for pause and resume")
        updateFromHiSuggestion()
    }

    override fun clearData() {
        VaLog.i(TAG, "clearData!")
        removeOldForms()
    }

    /**
     * Returns the freshly acquired form for this key if there is one, else the form from the last
     * response, marking that entry shouldBeRetained so updateLastRespondFormDataList keeps it. A request
     * with a null serviceId takes only the form fetched for it. Throws if the key is in neither list.
     */
    private fun getFormFromLastAndRealRespond(lastRespondList: List<RespondFormData>,
        realFetchRespond: List<RespondFormData>, requestedFormData: RequestedFormData): Form =
         realFetchRespond.firstOrNull {
             // getUnreusableRequestList always sends a request with a null serviceId to be
             // fetched, so it is matched to its own fetched entry by identity rather than by id.
             if (requestedFormData.extraFormData.serviceId == null) it.requestedFormData === requestedFormData
             else requestedFormData.extraFormData.serviceId == it.requestedFormData.extraFormData.serviceId
         }?.form
            ?: lastRespondList.firstOrNull { requestedFormData.extraFormData.serviceId ==
                it.requestedFormData.extraFormData.serviceId }?.apply {
                // The flag stops updateLastRespondFormDataList from deleting a form that the new
                // list still uses.
                shouldBeRetained = true
            }?.form ?: throw IllegalStateException("should not be here!")

    private fun getFormItemViewsFromRespondList(finalRespondFormDataList: List<RespondFormData>)
        : List<FormItemView> {
        val result = mutableListOf<FormItemView>()
        // 1x2 forms are paired in the order they arrive, and they need not be next to each other.
        // For example, [1x2 A, 2x2 B, 1x2 C] gives [TwoByTwo(B), TwoOneByTwo(A, C)].
        var half1by2Data: RespondFormData? = null
        finalRespondFormDataList.forEach {
            when {
                it.requestedFormData.requestedDimension == Dimension2by2 -> {
                    result.add(TwoByTwoFormData(it))
                }
                it.requestedFormData.requestedDimension == Dimension2by4 -> {
                    result.add(TwoByFourFormData(it))
                }
                it.requestedFormData.requestedDimension == Dimension1by2 -> {
                    if (half1by2Data == null) {
                        half1by2Data = it
                    } else {
                        result.add(TwoOneByTwoFormData(half1by2Data!!, it))
                        half1by2Data = null
                    }
                }
            }
        }
        // A leftover unpaired 1x2 form, or a form of any other dimension, adds no item.
        return result
    }

    private suspend fun getRespondListFromLastRespond(requestList: List<RequestedFormData>):
            List<RespondFormData>? {
        val lastRespondFormDataListTemp = lastRespondFormDataList
        if (lastRespondFormDataListTemp == null) {
            VaLog.i(TAG, "no reusable data")
            return fetchForms(requestList)
        }
        // For example, if the last response held serviceIds a and b and the new request is a and
        // c, only c is fetched. a keeps its old form, and b is deleted later in
        // updateLastRespondFormDataList.
        val unreusableRequestList = getUnreusableRequestList(lastRespondFormDataListTemp, requestList)
        VaLog.i(TAG, "last respond size : ${lastRespondFormDataListTemp.size}," +
                "unreusable size : ${unreusableRequestList.size}")
        // If any fetch fails, null is returned and the caller keeps the previous caches untouched.
        val realFetchRespond = fetchForms(unreusableRequestList) ?: return null
        // The output follows requestList order, whichever list each form came from.
        return requestList.map {
            RespondFormData(it, getFormFromLastAndRealRespond(lastRespondFormDataListTemp,
                realFetchRespond, it))
        }
    }

    private fun getUnreusableRequestList(lastRespond: List<RespondFormData>,
        faListRequest: List<RequestedFormData>): List<RequestedFormData> {
        // Null ids are dropped here, so a request without a serviceId never counts as reusable.
        val oldIds = lastRespond.mapNotNull { it.requestedFormData.extraFormData.serviceId }
        return faListRequest.filter { !oldIds.contains(it.extraFormData.serviceId) }
    }

    private fun postRespondList(finalRespondList: List<RespondFormData>) {
        val formItemViewsFromRespondList = getFormItemViewsFromRespondList(finalRespondList)
        // An empty result is not posted, so the cards already shown stay visible.
        if (formItemViewsFromRespondList.isNotEmpty()) {
            formListLiveData.postValue(formItemViewsFromRespondList)
        }
    }

    private suspend fun fetchForms(requestList: List<RequestedFormData>)
        : List<RespondFormData>? {
        val result = mutableListOf<RespondFormData>()
        // Forms are fetched one at a time and all or nothing. An empty request list returns an
        // empty list.
        requestList.forEach {
            val form = formAcquire.requestFormViewByFormDataAndDimension(it)
            if (form == null) {
                VaLog.e(TAG, "fetch $it failed, delete all temp forms!")
                formListLiveData.postValue(emptyList())
                // Only forms acquired in this call are deleted here, while the held forms in
                // lastRespondFormDataList stay held.
                result.forEach { data -> formAcquire.deleteForm(data) }
                return null
            }
            result.add(RespondFormData(it, form))
        }
        return result
    }

    private fun removeOldForms() {
        VaLog.i(TAG, "removeOldForms() called size :${lastRespondFormDataList?.size}")
        lastRespondFormDataList?.forEach { formAcquire.deleteForm(it) }
        lastRespondFormDataList = null
        // Clearing the request cache too means the next update is not skipped as unchanged and
        // reuses nothing.
        lastRequestedFormData = null
    }

    private suspend fun reportCachedReportData() {
        val notifyHiSuggestionReportData =
            notifyHiSuggestionReportRepository.getNotifyHiSuggestionReportData()
        if (notifyHiSuggestionReportData.isNotEmpty()) {
            val json = Gson().toJson(notifyHiSuggestionReportData) ?: ""
            // The cache is cleared before notifyReport, so these entries are sent once even if the
            // notify fails.
            notifyHiSuggestionReportRepository.clearNotifyHiSuggestionReportData()
            VaLog.i(TAG, "reportCachedReportData: $json")
            hiSuggestionClient.notifyReport(json)
        }
    }

    private fun updateForDarkModeChange() {
        VaLog.i(TAG, "update for dark mode change, size:${lastRequestedFormData?.size}!")
        lastRequestedFormData?.let {
            // force skips both the unchanged check and the reuse, so every form is acquired again.
            doUpdateForms(it, true)
        }
    }

    private fun updateForDislike(requestedListAfterDislike: List<RequestedFormData>) {
        VaLog.i(TAG, "update for dislike, size:${requestedListAfterDislike.size}!")
        doUpdateForms(requestedListAfterDislike)
    }

    private fun updateFromHiSuggestion() {
        Coroutines.getWorkCoroutineScope().launch {
            val hiSuggestionFaList = hiSuggestionClient.getHiSuggestionFaList()
            VaLog.i(TAG, "update from hisuggestion, size:${hiSuggestionFaList.size}!")
            if (hiSuggestionFaList.isEmpty()) {
                VaLog.e(TAG, "hisuggestion no data returned!")
                // An empty list is posted only when no forms are held, so existing cards survive
                // an empty answer.
                if (lastRespondFormDataList.isNullOrEmpty()) {
                    formListLiveData.postValue(emptyList())
                }
                return@launch
            }
            doUpdateForms(hiSuggestionFaList)
        }
    }

    fun isUserAgreementCard(respondFormData: RespondFormData): Boolean {
        return hiSuggestionClient.isUserAgreementCard(respondFormData)
    }

    fun callClick(respondFormData: RespondFormData) {
        Coroutines.getWorkCoroutineScope().launch {
            hiSuggestionClient.callClick(respondFormData)
        }
    }

    fun callDislike(respondFormData: RespondFormData): HiSuggestionClient.DislikeInfo {
        VaLog.i(TAG, "callDislike $respondFormData")
        // The client returns the request list to show after the dislike. When that list is
        // non-empty, it goes through the normal unforced update path.
        return hiSuggestionClient.callDislike(respondFormData).apply {
            if (requestedList.isNotEmpty()) {
                VaLog.i(TAG, "update after dislike forms")
                updateForDislike(requestedList)
            }
        }
    }

    private fun doUpdateForms(requestList: List<RequestedFormData>, force: Boolean = false) =
        Coroutines.getWorkCoroutineScope().launch {
            // The report runs first, even when the request list is empty or unchanged.
            reportCachedReportData()
            if (requestList.isEmpty()) {
                VaLog.i(TAG, "requestList is empty, do not update")
                return@launch
            }
            val finalRespondFormDataList = if (force) {
                VaLog.i(TAG, "force update, request size:${requestList.size}")
                fetchForms(requestList) ?: run {
                    // When a forced fetch fails, all held forms are deleted and both caches are
                    // reset, because the old forms were fetched for the previous theme.
                    removeOldForms()
                    return@launch
                }
            } else {
                // This uses list equality, so it relies on RequestedFormData's equals.
                if (this@HiSuggestionDataFetcher.lastRequestedFormData == requestList) {
                    VaLog.i(TAG, "data not changed, ignore update")
                    return@launch
                }
                VaLog.i(TAG, "data changed, request size:${requestList.size}")
                getRespondListFromLastRespond(requestList)
            } ?: return@launch
            // The request is recorded before the old forms are released, and the new list is
            // posted only after the old forms are released.
            this@HiSuggestionDataFetcher.lastRequestedFormData = requestList
            updateLastRespondFormDataList(finalRespondFormDataList)
            postRespondList(finalRespondFormDataList)
        }

    private fun updateLastRespondFormDataList(newRespondFormDataList: List<RespondFormData>) {
        // An empty response keeps the old list, which matches postRespondList not posting it.
        if (newRespondFormDataList.isEmpty()) {
            VaLog.i(TAG, "new respond is empty,do not update last!")
            return
        }
        VaLog.i(TAG, "new respond size:${newRespondFormDataList.size}," +
                "update new to last,and current last size:${lastRespondFormDataList?.size}")
        //回收所有不再使用的form
        lastRespondFormDataList?.forEach {
            // Only entries that getFormFromLastAndRealRespond marked as reused survive, and every
            // other held form is deleted.
            if (!it.shouldBeRetained) {
                VaLog.i(TAG, "delete ${it.requestedFormData.baseFormData.formName}")
                formAcquire.deleteForm(it)
            } else {
                VaLog.i(TAG, "retain ${it.requestedFormData.baseFormData.formName}")
            }
        }
        lastRespondFormDataList = newRespondFormDataList
    }

    companion object {
        const val TAG = "HiSuggestionDataFetcher"
    }
}
