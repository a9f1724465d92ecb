/*
 * Supplies Dora recommendation cards to a view and passes card actions on to DoraBridge. The view
 * reads the repository's LiveData list, wrapped anew on each read. Loading goes through doRequest,
 * which always asks DoraBridge on init, but on recreate asks only when no new data is waiting. The
 * repository comes lazily from Koin and backs both the list and deletion, which runs on a work
 * coroutine and may trigger a delayed refresh.
 */
package com.huawei.vassistant.fusion.views.dora.data.recommend

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommend
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendRepository
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

@Keep
class BasicDoraRecommendDataFetcher: BasicDataFetcher(), KoinComponent {
    companion object {
        const val TAG = "BasicDoraDataFetcher"

        const val DELETE_REFRESH_SIZE = 7

        const val DELETE_REFRESH_TIME = 500L
    }

    /**
     * Resolved from Koin on first use, so Koin must be started before data or deleteScenes is
     * used.
     */
    private val doraRecommendRepository: DoraRecommendRepository by lazy {
        getKoin().get(DoraRecommendRepository::class)
    }

    private val doraListLiveData: LiveData<MutableList<DoraRecommend>> by lazy {
        doraRecommendRepository.doraRecommendsLiveData
    }

    override fun doInitData() {
        VaLog.info(TAG, "doInitData")
        doRequest(true)
    }

    override val data: Data get() =
        DoraRecommendLiveData(doraListLiveData)

    override fun recreate() {
        VaLog.info(TAG, "recreate")
        doRequest()
    }

    /**
     * On recreate, the request is skipped while DoraBridge holds unread data; e.g. a new-data size
     * of 3 returns early, while size 0 falls through to a plain request.
     */
    private fun doRequest(isFirstRequest: Boolean = false) {
        if (isFirstRequest) {
            DoraBridge.requestCardInfo(true)
            return
        }
        if (DoraBridge.getNewDataSize() > 0) {
            VaLog.info(TAG, "No need request")
            return
        }
        DoraBridge.requestCardInfo()
    }

    fun openScenarioCard(context: Context, cardType: String, cardId: String) {
        DoraBridge.openScenarioCard(context, cardType, cardId)
    }

    fun cardExecute(doraRecommend: DoraRecommend) {
        DoraBridge.cardExecute(doraRecommend)
    }

    fun deleteScenes(doraRecommend: DoraRecommend) {
        Coroutines.getWorkCoroutineScope().launch {
            doraRecommendRepository.deleteDoraRecommend(doraRecommend)
            // Few cards left after the deletion: fetch fresh ones shortly after
            val dataSize = doraListLiveData.value?.size ?: 0
            // A null list counts as 0; e.g. 6 cards (6 < 7) wait 500 ms and then force a request,
            // while 7 or more request nothing.
            if (dataSize < DELETE_REFRESH_SIZE) {
                delay(DELETE_REFRESH_TIME)
                DoraBridge.requestCardInfo(true)
            }
        }
    }

    override fun path(): InjectPath = DoraRecommendDataPath.instance

}
