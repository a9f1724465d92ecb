/*
 * Sends the home-entry event 541 from a coroutine on the UI scope and returns its Job. The account
 * uid is read only when user experience is enabled, and the network state is stored as 1 or 0.
 */
package com.huawei.operationapi.reportapi

import android.content.Context
import com.google.gson.Gson
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class HomeEnterReporter(private val context: Context) : KoinComponent {

    /**
     * 进入首页上报
     * @param reportType 进入类型
     */
    fun reportEnterHome(reportType: Int, wordId: String = "") : Job = Coroutines.getUiCoroutineScope().launch {
        VaLog.d(TAG, "reportEnterHome report type=$reportType wordId=$wordId")
        // If the privacy service is missing, this counts as disabled, so an empty uid is sent.
        val userExperienceEnable = AppUtil.getPrivacyService()?.isUserExperienceEnabled() ?: false
        VaLog.d(TAG, "user experience enable=$userExperienceEnable")
        // 上报加入的Uid
        val uid = if (userExperienceEnable) {
                // The account lookup runs in the work scope's context and then resumes on the UI
                // scope. A null anywhere in the call chain gives an empty string.
                withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
                AppUtil.getHmsService()?.getAccount()?.getUid() ?: ""
            }
        } else {
            ""
        }
        val netWorkStatus = when (NetWorkUtils.isNetworkAvailable()) {
            true -> 1
            false -> 0
        }
        // The uid goes into content and the network flag into callCenterStatus.
        val reportData = ReportData(reportType = reportType, wordId = wordId, content = uid, callCenterStatus = netWorkStatus)
        val reportJson = Gson().toJson(reportData)
        get<ReportApi>().report(541, reportJson)
    }

    companion object {
        private const val TAG = "HomeEnterReporter"
    }
}
