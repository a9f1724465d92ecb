/*
 * Fetches suggestion requests from HiSuggestionClient on the UI coroutine scope and drops any that
 * already appear in the cached FA column list. It then turns the remaining requests into forms on
 * the work scope and posts them as FormItemView items through data. Forms from the previous round
 * are matched by serviceId: matches are reused and flagged to be kept, the rest are acquired
 * through FormAcquire, and old forms not kept are deleted. lastRequestedFormData,
 * lastRespondFormDataList and isDestroyed are shared between updates, onDestroy() and recreate().
 * Cached report data is flushed at the start of every form update.
 */
package com.huawei.vassistant.fusion.views.suggestion.data

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.huawei.basicviewhisuggestion.data.FormItemView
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
import com.huawei.vassistant.fusion.repository.data.fa.FaCloudList
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.views.suggestion.view.SuggestionReporter
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Fetches suggestion forms, reuses the ones created before by serviceId, deletes the rest, and
 * publishes the result as view items through data.
 */
@Keep
class SuggestionDataFetcher : KoinComponent {
    companion object {
        private const val TAG = "HiSuggestionDataFetcher"
    }

    /**
     * Resolved from Koin on first use, which is inside the first coroutine launched by init.
     */
    private val context by lazy { get<Context>() }

    private val hiSuggestionClient: HiSuggestionClient by lazy { HiSuggestionClient(context) }

    /**
     * Holds the last request list only when every request in it got a form. doUpdateForms uses it
     * to skip an unchanged update, and recreate() replays it.
     */
    private var lastRequestedFormData: List<RequestedFormData>? = null

    /**
     * Last Form list fetched from system
     */
    private var lastRespondFormDataList: List<RespondFormData>? = null

    /**
     * Within this data, can render views now
     */
    private val formListLiveData: MutableLiveData<List<FormItemView>> = MutableLiveData()

    private val formAcquire: FormAcquire by lazy { get<FormAcquire>() }

    private val notifyHiSuggestionReportRepository: NotifyHiSuggestionReportRepository by lazy { get<NotifyHiSuggestionReportRepository>() }

    /**
     * Whether SuggestionDataFetcher has been destroyed,
     * already created Forms will be deleted when HiSuggestionDataFetcher been destroyed
     */
    private var isDestroyed = false

    /**
     * column id from view
     */
    private var columnId: String = ""

    /**
     * Constructing the fetcher starts the first fetch at once, so setColumnId() may come later
     * than this first update.
     */
    init {
        updateData()
    }

    /**
     * Runs on the UI scope and hands off to doUpdateForms on the work scope. On an empty result it
     * posts an empty list only when no forms were shown before, so existing items stay visible
     * when the source returns nothing.
     */
    fun updateData() {
        VaLog.d(TAG, "updateData")
        Coroutines.getUiCoroutineScope().launch {
            val hiSuggestionFaList = hiSuggestionClient.getHiSuggestionFaList()
            val precisionClearList = duplicateDataFromFaColumn(hiSuggestionFaList)
            VaLog.d(TAG, "update from hisuggestion, size:" + precisionClearList.size + "!")
            SuggestionReporter.reportSuggestionDataSize(precisionClearList.size)
            if (precisionClearList.isEmpty()) {
                VaLog.warn(TAG, "hisuggestion no data returned!")
                if (lastRespondFormDataList.isNullOrEmpty()) {
                    formListLiveData.postValue(emptyList())
                }
                return@launch
            }
            doUpdateForms(precisionClearList)
        }
    }

    /**
     * Returns the launched Job. The order matters: flush reports, skip empty input, compare with
     * the last request unless forced, reuse or fetch forms, record state, delete stale forms, then
     * post.
     */
    private fun doUpdateForms(requestList: List<RequestedFormData>, isForceCreate: Boolean = false) =
            Coroutines.getWorkCoroutineScope().launch {
                reportCachedReportData()

                if (requestList.isEmpty()) {
                    VaLog.d(TAG, "requestList is empty, do not update")
                    return@launch
                }

                var newRespondFormDataList: List<RespondFormData>
                if (!isForceCreate) {
                    // List equality compares element by element in order, so the same requests in
                    // a different order still count as a change.
                    if (lastRequestedFormData == requestList) {
                        VaLog.d(TAG, "data not changed, ignore update")
                        return@launch
                    } else {
                        VaLog.d(TAG, "data changed, request size:" + requestList.size)
                        newRespondFormDataList = getRespondListFromLastRespond(requestList) ?: return@launch
                    }
                } else {
                    /**
                     * 强制更新，销毁了又被拉起的时更新form数据
                     */
                    VaLog.d(TAG, "force update, request size:" + requestList.size)
                    newRespondFormDataList = fetchForms(requestList) ?: return@launch
                }
                // Example: 3 requests but only 2 forms acquired gives null here. A later identical
                // list is then processed again, and recreate() falls back to updateData().
                lastRequestedFormData = requestList.takeIf { newRespondFormDataList.size == requestList.size }
                // This must follow the reuse step, because getFormFromList marks reused old
                // entries as retained and only unmarked ones are deleted here.
                updateLastRespondFormDataList(newRespondFormDataList)
                postRespondList(newRespondFormDataList)
            }

    /**
     * Runs synchronously on the caller's thread. If the client returns replacement requests, a
     * refresh is launched without waiting, and the returned info is not changed by it.
     */
    fun callDislike(respondFormData: RespondFormData): HiSuggestionClient.DislikeInfo {
        VaLog.d(TAG, "callDislike $respondFormData")
        val dislikeInfo = hiSuggestionClient.callDislike(respondFormData)
        if (dislikeInfo.requestedList.isNotEmpty()) {
            VaLog.d(TAG, "update after dislike forms")
            updateForDislike(dislikeInfo.requestedList)
        }
        return dislikeInfo
    }

    /**
     * update for dislike
     */
    private fun updateForDislike(requestedListAfterDislike: List<RequestedFormData>) {
        VaLog.d(TAG, "update for dislike, size:" + requestedListAfterDislike.size + "!")
        doUpdateForms(requestedListAfterDislike)
    }

    /**
     * Report clicked data through HiSuggestionClient
     */
    fun callClick(respondFormData: RespondFormData) {
        // Fire and forget: the caller does not wait for the click report.
        Coroutines.getWorkCoroutineScope().launch {
            hiSuggestionClient.callClick(respondFormData)
        }
    }

    /**
     * Read-only view of the posted items. Because values arrive through postValue, observers get
     * them later on the main thread, and only the latest of quickly posted values is delivered.
     */
    val data: LiveData<List<FormItemView>>
        get() = formListLiveData

    fun isUserAgreementCard(respondFormData: RespondFormData): Boolean {
        return hiSuggestionClient.isUserAgreementCard(respondFormData)
    }

    /**
     * Reuse forms of the last respond list with the same data id, fetch the others
     */
    private suspend fun getRespondListFromLastRespond(requestList: List<RequestedFormData>): List<RespondFormData>? {
        // The property is copied into a local so the null check below holds for the rest of the
        // method.
        val reusableRespondFormDataList = lastRespondFormDataList
        // Null on the first update and after onDestroy(), so every request is fetched then.
        if (reusableRespondFormDataList == null) {
            VaLog.d(TAG, "no reusable data")
            return fetchForms(requestList)
        }
        // Matching is by serviceId only. A request whose serviceId is null is never treated as created,
        // so it is always fetched again.
        val unCreatedRequestList = getUncreatedRequestList(reusableRespondFormDataList, requestList)
        VaLog.d(TAG, "last size : " + reusableRespondFormDataList.size
                + ",unCreated size : " + unCreatedRequestList.size)
        // fetchForms drops requests whose form could not be acquired, so this list can be shorter
        // than unCreatedRequestList.
        val unCreatedRespondFormDataList = fetchForms(unCreatedRequestList)
        val initRespondList = ArrayList<RespondFormData>()
        // Iterating the request list keeps request order in the output. Requests with no form
        // found are skipped, which makes the result shorter and clears lastRequestedFormData
        // later.
        for (requestedFormData in requestList) {
            val requestDimensions = getFormFromList(reusableRespondFormDataList, unCreatedRespondFormDataList, requestedFormData)
            requestDimensions?.let {
                initRespondList.add(RespondFormData(requestedFormData, it))
            }
        }
        return initRespondList
    }

    /**
     * Collects the non-null serviceIds of the last round and returns the requests whose serviceId
     * is not among them. Example: last [a, b], new [b, c, null] gives [c, null]. A request with
     * serviceId b reuses the old form even if its other fields differ.
     */
    private fun getUncreatedRequestList(
            lastRespond: List<RespondFormData>,
            newRequest: List<RequestedFormData>): List<RequestedFormData> {
        val requestedList = ArrayList<String>()
        for (respondData in lastRespond) {
            respondData.requestedFormData.extraFormData.serviceId?.let { requestedList.add(it) }
        }
        val list = ArrayList<RequestedFormData>()
        for (requestData in newRequest) {
            if (!requestedList.contains(requestData.extraFormData.serviceId)) {
                list.add(requestData)
            }
        }
        return list
    }

    private fun getFormFromList(
            lastRespondList: List<RespondFormData>,
            newRespondList: List<RespondFormData>,
            target: RequestedFormData
    ): Form? {
        // The first entry with an equal serviceId wins, so two requests sharing a serviceId get the same
        // form. A request with a null serviceId takes only the form fetched for it, or else the last
        // form of an equal request.
        newRespondList.find {
            // The newly fetched list is searched first, by identity for a null serviceId, so a
            // fresh form takes priority over an old one.
            if (target.extraFormData.serviceId == null) it.requestedFormData === target
            else target.extraFormData.serviceId == it.requestedFormData.extraFormData.serviceId
        }?.let {
            // This return leaves getFormFromList itself, not only the lambda.
            return it.form
        } ?: run {
            lastRespondList.find {
                if (target.extraFormData.serviceId == null) it.requestedFormData == target
                else target.extraFormData.serviceId == it.requestedFormData.extraFormData.serviceId
            }?.let {
                // Reused from the last respond list, keep it from being deleted in updateLastRespondFormDataList()
                it.shouldBeRetained = true
                return it.form
            }
        }
        // Reached only when neither list holds a match, typically because acquiring the form
        // failed in fetchForms.
        VaLog.i(TAG, "getFormFromList:May be target not create successfully from fetchForms()")
        return null
    }

    /**
     * Fetch form which will be used to render view on screen
     * @param requestList fetch form data param
     * @return respond Form list
     */
    private suspend fun fetchForms(requestList: List<RequestedFormData>): List<RespondFormData> {
        VaLog.d(TAG, "fetchForms() origin size: " + requestList.size)
        // isDestroyed is checked once, before the loop; forms acquired after a mid-loop destroy
        // are deleted in updateLastRespondFormDataList.
        if (isDestroyed) {
            VaLog.d(TAG, "fetchForms() stop,isDestroyed")
            return emptyList()
        }
        val result: MutableList<RespondFormData> = ArrayList()
        // Forms are requested one at a time, each a suspending call, in request order.
        for (requestedFormData in requestList) {
            val form = formAcquire.requestFormViewByFormDataAndDimension(requestedFormData)
            if (form == null) {
                VaLog.warn(TAG, "fetchForms:Drop fetch failed form: " + requestedFormData)
                continue
            }
            result.add(RespondFormData(requestedFormData, form))
        }
        VaLog.d(TAG, "fetchForms() result size: " + result.size)
        return result
    }

    private fun postRespondList(finalRespondList: List<RespondFormData>) {
        val formItemViewList = getFormItemViewsFromRespondList(finalRespondList)
        // An empty item list is not posted, so the view keeps its previous items. For example, a
        // single 1x2 form yields no item.
        if (formItemViewList.isNotEmpty()) {
            formListLiveData.postValue(formItemViewList)
        }
    }

    private fun updateLastRespondFormDataList(newRespondFormDataList: List<RespondFormData>) {
        // On an empty result the old forms are neither deleted nor replaced, so they stay shown
        // and reusable.
        if (newRespondFormDataList.isEmpty()) {
            VaLog.d(TAG, "new respond is empty,do not update last!")
            return
        }

        VaLog.d(TAG, "updateLastRespondFormDataList:" + "new size:" + newRespondFormDataList.size + ",last size:" + lastRespondFormDataList?.size)
        // Every previous form that was not reused by serviceId is deleted here.
        lastRespondFormDataList?.forEach { respondFormData ->
            if (!respondFormData.shouldBeRetained) {
                VaLog.d(TAG, "delete " + respondFormData.requestedFormData.baseFormData)
                formAcquire.deleteForm(respondFormData)
            } else {
                VaLog.d(TAG, "retain " + respondFormData.requestedFormData.baseFormData)
            }
        }

        // Checked after the stale forms are deleted, so a destroy during fetching still removes
        // both the old and the new forms.
        if (isDestroyed) {
            VaLog.d(TAG, "isDataCleared delete size :" + newRespondFormDataList.size)
            // Destroyed meanwhile: delete the forms just created
            newRespondFormDataList.forEach { formAcquire.deleteForm(it) }
        } else {
            lastRespondFormDataList = newRespondFormDataList
        }
    }

    /**
     * Writes the current columnId into each request before mapping. Only the 2x2, 2x4 and 1x2
     * dimensions produce items. Example: [1x2 A, 2x2 B, 1x2 C, 1x2 D] gives [TwoByTwo(B),
     * TwoOneByTwo(A, C)]. D has no partner and is left out.
     */
    private fun getFormItemViewsFromRespondList(finalRespondFormDataList: List<RespondFormData>): List<FormItemView> {
        val formItemViewList = ArrayList<FormItemView>()
        var twoByOne1: RespondFormData? = null
        finalRespondFormDataList.forEach {
            it.requestedFormData.baseFormData.columnId = columnId
            if (it.requestedFormData.requestedDimension == Dimension2by2) {
                formItemViewList.add(TwoByTwoFormData(it))
            } else if (it.requestedFormData.requestedDimension == Dimension2by4) {
                formItemViewList.add(TwoByFourFormData(it))
            } else if (it.requestedFormData.requestedDimension == Dimension1by2) {
                // Two 1x2 forms are shown together as one item
                val pending = twoByOne1
                if (pending == null) {
                    twoByOne1 = it
                } else {
                    formItemViewList.add(TwoOneByTwoFormData(pending, it))
                    twoByOne1 = null
                }
            }
        }
        return formItemViewList
    }

    /**
     * The flag is set first so a running fetch stops or deletes what it creates.
     * lastRequestedFormData is kept so recreate() can rebuild the same forms.
     */
    fun onDestroy() {
        VaLog.d(TAG, "onDestroy() called size :" + lastRespondFormDataList?.size)
        isDestroyed = true
        lastRespondFormDataList?.forEach { formAcquire.deleteForm(it) }
        lastRespondFormDataList = null
    }

    /**
     * With a complete last request, a forced update re-acquires every form, skipping the equality
     * check. Otherwise a full fetch from the client starts.
     */
    fun recreate() {
        isDestroyed = false
        VaLog.d(TAG, "recreate,force update forms! size:" + lastRequestedFormData?.size + "!")
        if (lastRequestedFormData.isNullOrEmpty()) {
            updateData()
        } else {
            lastRequestedFormData?.let { doUpdateForms(it, true) }
        }
    }

    /**
     * The store is cleared before the data is sent, so each stored batch is read and sent once.
     */
    private suspend fun reportCachedReportData() {
        notifyHiSuggestionReportRepository.getNotifyHiSuggestionReportData().takeIf { it.isNotEmpty() }?.let {
            // Serializes the pending report entries to JSON for notifyReport.
            val reportData: String = Gson().toJson(it) ?: ""
            notifyHiSuggestionReportRepository.clearNotifyHiSuggestionReportData()
            VaLog.verbose(TAG, "reportCachedReportData: $reportData")
            hiSuggestionClient.notifyReport(reportData)
        }
    }

    /**
     * Reads JSON stored under the "fa_data" preference, parses it into FaCloudList, and filters
     * out requests already present there. A missing or empty list returns the input unchanged.
     */
    private fun duplicateDataFromFaColumn(requestedList: List<RequestedFormData>): List<RequestedFormData> {
        if (requestedList.isEmpty()) {
            return emptyList()
        }
        val faListData = SharedPreferencesUtil.getStringData(context, "fa_data")
        val faCloudList: FaCloudList? = faListData?.toData<FaCloudList>(FaCloudList::class.java)

        if (faCloudList.isNullOrEmpty()) {
            VaLog.verbose(TAG, "faCloudList is Empty")
            return requestedList
        }
        VaLog.verbose(TAG, "duplicateDataFromFaColumn:$faCloudList")
        val resultRequestedList: List<RequestedFormData> = requestedList.filter { !hasRepeatData(it, faCloudList) }
        return resultRequestedList
    }

    /**
     * A request matches when bundle, module and ability names all equal an entry's package, module
     * and service names. Missing entry fields compare as "", and TextUtils.equals treats two nulls
     * as equal.
     */
    private fun hasRepeatData(requestedFormData: RequestedFormData, faCloudList: FaCloudList): Boolean {
        val appPkgName = requestedFormData.baseFormData.bundleName
        val moduleName = requestedFormData.baseFormData.moduleName
        val serviceName = requestedFormData.baseFormData.abilityName
        faCloudList.forEach {
            val packageName = it?.basicInfo?.packageName ?: ""
            val serviceModuleName = it?.basicInfo?.moduleName ?: ""
            val serviceName2 = it?.basicInfo?.serviceName ?: ""
            if (TextUtils.equals(appPkgName, packageName) && TextUtils.equals(moduleName, serviceModuleName) && TextUtils.equals(serviceName, serviceName2)) {
                VaLog.d(TAG, "delete suggestion data: ${requestedFormData.baseFormData}")
                return true
            }
        }
        return false
    }

    /**
     * Only stored here. It is applied to items built in later updates; items already posted keep
     * their old value.
     */
    fun setColumnId(columnId: String) {
        this.columnId = columnId
    }
}
