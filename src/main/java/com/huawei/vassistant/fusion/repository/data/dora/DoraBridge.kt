/*
 * DoraBridge sends commands to HiScenario.INSTANCE.invoke to run a recommended scene card, open
 * the scene entry page or a scenario card page, and query recommended cards. requestCardInfo
 * checks several gates first: device support, child mode, a still-active job and the TimeLimit. It
 * then polls up to 21 times, 250 ms apart, for HiScenario network init before it sends the query.
 * Returned cards are converted and pushed into DoraRecommendRepository. When no cards arrive,
 * networkChange is registered as a network listener so that a reconnect retries with the stored
 * columnId; newDataSize and columnId are the state these calls share.
 */
package com.huawei.vassistant.fusion.repository.data.dora

import android.content.Context
import com.huawei.hiscenario.HiScenario
import com.huawei.hiscenario.service.bean.scene.RecommendCardInfo
import com.huawei.hiscenario.service.bean.scene.SceneCard
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.basic.util.TimeLimit
import com.huawei.vassistant.service.api.child.ChildService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 描述: Dora引擎相关Bridge接口
 *
 */
object DoraBridge : KoinComponent {
    private const val TAG: String = "DoraBridge"

    private const val QUERY_COMMAND: String = "queryRecommendCards"
    private const val EXCUTE_COMMAND: String = "executeScenario"
    const val SCENARIO_ID = "scenarioId"
    private const val OPEN_SCENARIO_COMMAND = "openScenario"
    private const val CONTEXT = "context"
    private const val FROM_WHERE = "fromWhere"
    private const val SCENARIO = "scenario"
    private const val SWITCH_TO = "switchTo"
    private const val CARD_TYPE = "cardType"
    private const val TYPE = "type"
    private const val APP_NAME = "Vassistant"
    private const val HISCENARIO_ENTRY = "hiscenarioEntry"
    private const val FROM = "from"
    /**
     * The wait loop checks init DORA_TRY_INIT_COUNT + 1 = 21 times, so it waits at most 21 × 250
     * ms = 5250 ms.
     */
    private const val DORA_TRY_INIT_COUNT = 20
    private const val DORA_TRY_INIT_DELAY_INTERVAL = 250L
    const val CARD_DETAIL = "cardDetail"
    const val SCENE_DETAIL = "sceneDetail"
    const val TEMPLATE_ID = "templateId"
    /**
     * Holds the last launched query coroutine so that overlapping requests can be rejected while
     * it is active.
     */
    private var requestCardInfoJob : Job? = null
    /**
     * Holds the column from the latest requestCardInfo call, reused when networkChange retries.
     */
    private var columnId: String = ""

    private val timeLimit : TimeLimit by lazy {
        TimeLimit()
    }
    /**
     * 描述: Bridge传参数为map的接口调用
     *
     * @param cmd Bridge调用指令
     * @param data Bridge传入参数
     * @param callBack 请求结果回调
     */
    internal fun invokeCmd(cmd: String, data: Any?, callBack: HiScenario.Callback?) {
        // The invoke return value is only logged; query results come back through callBack.
        VaLog.debug(TAG, "invokeCmd:$cmd, result:${HiScenario.INSTANCE.invoke(cmd, data, callBack)}")
    }

    /**
     * 网络状态变化后回调函数
     *
     * @param connected 是否联网
     * @return Job 异步执行的Job
     */
    internal fun networkChange(connected:Boolean):Job = Coroutines.getUiCoroutineScope().launch {
        if (connected){
            VaLog.d(TAG, "networkChange connected")
            requestCardInfo(false, columnId)
        }
    }
    /**
     * 描述: 当前设备是否支持Dora
     */
    private val isSupportDora: Boolean by lazy {
        // Computed once per process: the device must not be from Honor, and must run HarmonyOS or
        // have an EMUI SDK of at least 25.
        !SystemUtil.isHonorManufacturer() &&
            (SystemUtil.isHarmonyOs() || !SystemUtil.isEmuiSdkLessThan(25))
    }
    fun isDoraSupport(): Boolean {
        VaLog.d(TAG, "isSupportDora: $isSupportDora")
        // Child mode is read on every call, unlike the cached device check.
        return isSupportDora && !VoiceRouter.getService(ChildService::class.java).isChildMode()
    }

    /**
     * 描述: 推荐卡片执行功能
     *
     * @param doraRecommend 推荐卡片
     */
    fun cardExecute(doraRecommend: DoraRecommend) {
        // Only "SceneCard" recommendations can be executed; other types are logged and dropped.
        if (doraRecommend.cardType != "SceneCard") {
            VaLog.warn(TAG, "cardExecute:Not SceneCard")
            return
        }
        VaLog.debug(TAG, "cardExecute:{}", doraRecommend)
        // Copies the recommendation fields into the HiScenario SceneCard bean that the execute
        // command takes.
        val sceneCard = SceneCard().apply {
            scenarioCardId = doraRecommend.cardId
            manualVaId = doraRecommend.manualVaId
            description = doraRecommend.description
            title = doraRecommend.title
            pictureUrl = doraRecommend.pictureUrl
            cardVersion = doraRecommend.cardVersion
        }
        // No callback is given, so the outcome is not observed.
        invokeCmd(EXCUTE_COMMAND, sceneCard, null)
    }

    /**
     * 描述: 跳转个人中心首页
     *
     * @param context 跳转上下文
     */
    fun jumpToMyScene(context: Context) {
        val params = mapOf<String, Any>(
            FROM_WHERE to "va_my_more",
            FROM to APP_NAME,
            TYPE to "0",
            CONTEXT to context
        )
        VaLog.debug(TAG, "jumpToMyScene:{}", params)
        invokeCmd(HISCENARIO_ENTRY, params, null)
    }

    /**
     * 描述: hivoice跳转个人中心卡片详情页面
     *
     * @param context 跳转上下文
     * @param cardId 卡片ID
     */
    fun openScenarioCard(context: Context, cardType: String, cardId: String) {
        // SWITCH_TO is sent with its own key string as its value.
        val params = mapOf<String, Any>(
            FROM_WHERE to APP_NAME,
            FROM to APP_NAME,
            CARD_TYPE to cardType,
            TYPE to SCENARIO,
            DoraBridge.SCENARIO_ID to cardId,
            CONTEXT to context,
            SWITCH_TO to SWITCH_TO
        )
        VaLog.debug(TAG, "openScenarioCard:{}", params)
        invokeCmd(OPEN_SCENARIO_COMMAND, params, null)
    }

    var newDataSize = 0 // 新数据大小，通过dora更新数据时，大于0，表示有更新，否则表示无更新(0)
        private set
    fun requestCardInfo(isFirstRequest: Boolean = false, columnId: String) : Boolean {

        // Stored before any gate, so a later network retry uses this column even if this request
        // is rejected.
        DoraBridge.columnId = columnId
        // Only a first request clears the count. Retries keep it, so a previous zero result keeps
        // the listener re-registered.
        if (isFirstRequest) {
            newDataSize = 0
        }

        if (!isDoraSupport()) {
            VaLog.i(TAG, "requestCardInfo:Not support dora")
            return false
        }

        // Rejects the call while an earlier query job is still running.
        if(requestCardInfoJob != null && requestCardInfoJob!!.isActive)
        {
            VaLog.i(TAG, "requestCardInfo:Already start a job")
            return false
        }

        // Rejects the call while timeLimit reports the request as within its limit.
        if(timeLimit.isWithinLimit())
        {
            VaLog.i(TAG, "requestCardInfo:Request frequency is too fast")
            return false
        }

        VaLog.d(TAG, "requestCardInfo")
        requestCardInfoJob = Coroutines.getWorkCoroutineScope().launch {
            var tryCount = 0 // 等待dora初始化的尝试次数
            while (tryCount < DORA_TRY_INIT_COUNT + 1) {
                if (HiScenario.INSTANCE.isNetworkInit()) {
                    break
                }
                VaLog.i(TAG, "Dora init:"+tryCount)
                delay(DORA_TRY_INIT_DELAY_INTERVAL)
                tryCount++
            }
            // Reached when all 21 checks failed; tryCount is then 21.
            if (tryCount >= DORA_TRY_INIT_COUNT+1) {
                VaLog.i(TAG, "requestCardInfo:Not Init Success")

                // Waits for a reconnect only when no data has been received yet.
                if(newDataSize == 0)
                {
                    NetWorkUtils.addNetworkChangeListener(this@DoraBridge::networkChange)
                }

                return@launch
            }
            // The callback returns "" as its result for every response.
            invokeCmd(QUERY_COMMAND, null) { response ->
                VaLog.debug(TAG, "requestCardInfo response: $response")
                if (response is RecommendCardInfo) {
                    // Conversion and the repository update run in a new work-scope coroutine, not
                    // on the callback's thread.
                    Coroutines.getWorkCoroutineScope().launch {
                        val data = DoraRecommendConverter.getDoraRecommendList(response, columnId)
                        newDataSize = data.size

                        // With cards present, reconnect retries stop; with zero cards, a reconnect
                        // triggers another query.
                        if(newDataSize > 0)
                        {
                            NetWorkUtils.removeNetworkChangeListener(this@DoraBridge::networkChange)
                        }
                        else if(newDataSize == 0)
                        {
                            NetWorkUtils.addNetworkChangeListener(this@DoraBridge::networkChange)
                        }
                        // The repository is resolved through Koin and receives the list even when
                        // it is empty.
                        get<DoraRecommendRepository>().updateDoraRecommends(data)
                    }
                }else{
                    // Any response that is not RecommendCardInfo counts as no data, so the
                    // listener is added if nothing has arrived yet.
                    if(newDataSize == 0)
                    {
                        NetWorkUtils.addNetworkChangeListener(this@DoraBridge::networkChange)
                    }
                }

                 ""

            }
        }

        // true means a query job was launched, not that cards were received.
        return true
    }
}
