/*
 * Turns radio player events into analytics records. Most methods read the current item and group
 * type from the injected PlayListController, wrap them in a RadioReportData, serialise it with
 * Gson and send it to ReportApi under event id 552; play completion goes out as
 * RadioPlayCompleteReportData under 553. A switch event needs two snapshots:
 * createCurrentMotionReportData taken before the change and createAfterSwitchMotionReportData
 * taken after it, which combineReportData merges into one record. Many events also send a click
 * record through CommonReporter. initDataPageConfig separately enriches each RadioData's context
 * JSON before calling initPageCfg.
 */
package com.huawei.vassistant.fusion.views.radio

import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.player.PlayMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 上报类
 */
class RadioReporter constructor(
    private val isDetail: Boolean
) : KoinComponent {
    companion object {
        private const val TAG = "RadioReporter"

        /**
         * Shared by the card-click record and the common click record, so both carry the same
         * category and column id.
         */
        private const val COLUMN_ID_RECOMMEND = "celiaBroadcast"
        private const val COLUMN_CATEGORY_RECOMMEND = "serviceRecommend"

        //曝光参数
        private const val CARD_EXPOSE_TYPE = 0

        //点击参数
        private const val CARD_MODE: Int = 2
        private const val CARD_COLUMN_INDEX = 0
    }

    /**
     * Resolved lazily through Koin on first use, not at construction; every snapshot below reads
     * the current item and group from this controller.
     */
    private val playListController: PlayListController by lazy {
        get<PlayListController>()
    }

    /**
     * The two booleans are handed through parametersOf to the Koin definition that builds this
     * reporter; it is created only when reportClickToDetail first needs it.
     */
    private val cardClickReporter: CardClickReporter by lazy {
        get<CardClickReporter> {
            parametersOf(true, false)
        }
    }

    /**
     * Yields 2 when the reporter was built for the detail view and 1 otherwise; it is the first
     * field of every record, so one reporter instance always tags its events with the same source.
     */
    val sourceType: Int
        get() = if (isDetail) {
            2
        } else {
            1
        }

    /**
     * Unlike pause, play or like, a mode switch sends no common click record.
     */
    suspend fun reportSwitchMode(playMode: PlayMode) {
        VaLog.debug(TAG, "reportSwitchMode")
        val reportData = createCurrentMotionReportData(getMotionByPlayMode(playMode))
        // If toJson yields null, an empty string is sent instead.
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)
    }

    /**
     * PLAY_MODE_RANDOM gives 13 and PLAY_MODE_REPEAT_CURRENT_SONG gives 11; every other mode falls
     * through to 12.
     */
    private fun getMotionByPlayMode(playMode: PlayMode): Int {
        return when (playMode) {
            PlayMode.PLAY_MODE_RANDOM -> 13
            PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG -> 11
            else -> 12
        }
    }

    /**
     * Unknown group types, including an empty one, map to an empty string, and the record is still
     * sent with a blank program.
     */
    private fun getGroupName(groupType: String) = when (groupType) {
        "musicFm" -> "music"
        "voiceFm" -> "audiobook"
        "newsFm" -> "hotsports"
        "sleepMusicFm" -> "sleep"
        else -> ""
    }

    /**
     * Each field calls getCurrentItem again; with no current item every text field becomes an
     * empty string. Only program, artist and songName are filled, not the switch fields.
     */
    suspend fun createCurrentMotionReportData(motion: Int): RadioReportData {
        return RadioReportData(
            sourceType, motion,
            program = getGroupName(playListController.getCurrentGroupType()),
            artist = playListController.getCurrentItem()?.artist ?: "",
            songName = playListController.getCurrentItem()?.title ?: "",
            columnId = playListController.getCurrentItem()?.columnId ?: "",
            tag = playListController.getCurrentItem()?.extInfo ?: "",
            contentId = playListController.getCurrentItem()?.contentId ?: ""
        )
    }

    /**
     * 组装即将播放的上报
     */
    suspend fun createAfterSwitchMotionReportData(motion: Int): RadioReportData {
        // Call this after the player has moved, so the current item is the new one. It fills the
        // switch fields instead, and combineReportData keeps only those switch fields from it.
        return RadioReportData(
            sourceType,
            motion,
            switchProgram = getGroupName(playListController.getCurrentGroupType()),
            switchArtist = playListController.getCurrentItem()?.artist ?: "",
            switchSongName = playListController.getCurrentItem()?.title ?: "",
            columnId = playListController.getCurrentItem()?.columnId ?: "",
            tag = playListController.getCurrentItem()?.extInfo ?: "",
            contentId = playListController.getCurrentItem()?.contentId ?: ""
        )
    }

    /**
     * isEnd true is sent as 1 and false as 2; currentProcess is passed through unchanged.
     */
    suspend fun reportPlayComplete(isEnd: Boolean, currentProcess: Int) {

        // The item is read once, so duration, artist and title all come from one snapshot.
        val radioItem = playListController.getCurrentItem()
        VaLog.debug(TAG, "reportPlayComplete: $radioItem")

        // Duration falls back to 0 when there is no current item.
        val radioPlayComplete = RadioPlayCompleteReportData(
            sourceType,
            radioItem?.duration ?: 0,
            if (isEnd) 1 else 2,
            AppUtil.getCurMusicApp(),
            getGroupName(playListController.getCurrentGroupType()),
            radioItem?.artist ?: "",
            radioItem?.title ?: "",
            currentProcess
        )

        val result = Gson().toJson(radioPlayComplete) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(553, result)
    }

    suspend fun reportPause() {
        VaLog.debug(TAG, "reportPause")
        // Motion 2. The same record is reused for the common click, so both reports describe the
        // same item.
        val reportData = createCurrentMotionReportData(2)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(reportData)
    }

    suspend fun reportPlayOrResume() {
        VaLog.debug(TAG, "reportPlayOrResume")
        val reportData = createCurrentMotionReportData(1)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(reportData)
    }

    suspend fun reportClickDislike() {
        VaLog.debug(TAG, "reportClickDislike")
        val reportData = createCurrentMotionReportData(6)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(reportData)
    }

    suspend fun reportClickLike() {
        VaLog.debug(TAG, "reportClickLike")
        val reportData = createCurrentMotionReportData(5)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(reportData)
    }

    /**
     * Not suspending because both snapshots come from the caller. The common click uses the
     * combined record, so its ids and names are those of the item before the switch.
     */
    fun reportClickNext(
        currentData: RadioReportData,
        afterSwitchData: RadioReportData,
    ) {
        VaLog.debug(TAG, "reportClickNext")
        val motionReportData =
            combineReportData(3, currentData, afterSwitchData)
        val result = Gson().toJson(motionReportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(motionReportData)
    }


    /**
     * Same flow as reportClickNext, with motion 4.
     */
    fun reportClickLast(
        currentData: RadioReportData,
        afterSwitchData: RadioReportData,
    ) {
        VaLog.debug(TAG, "reportClickLast")
        val motionReportData =
            combineReportData(4, currentData, afterSwitchData)
        val result = Gson().toJson(motionReportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(motionReportData)
    }

    /**
     * 切换专辑播放：  Motion切换类型
     */
    fun reportChangeGroup(
        motion: Int,
        currentData: RadioReportData,
        afterSwitchData: RadioReportData,
    ) {
        // The motion comes from the caller. No common click is sent for a group change.
        VaLog.debug(TAG, "reportChangeGroup")
        val motionReportData = combineReportData(
            motion,
            currentData,
            afterSwitchData
        )
        val result = Gson().toJson(motionReportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

    }

    /**
     * 切换即将播放的节目:Motion切换类型
     */
    fun reportClickToSwitchMusic(
        currentData: RadioReportData,
        afterSwitchData: RadioReportData,
    ) {
        VaLog.debug(TAG, "reportClickToSwitchMusic")
        // Motion is fixed at 8, and no common click follows.
        val motionReportData = combineReportData(
            8,
            currentData,
            afterSwitchData
        )
        val result = Gson().toJson(motionReportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)
    }

    /**
     * 点击回到上一个界面
     */
    suspend fun reportClickBackInDetail() {
        VaLog.debug(TAG, "reportClickBackInDetail")
        val reportData = createCurrentMotionReportData(16)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(reportData)
    }

    /**
     * 点击进入详情页
     */
    suspend fun reportClickToDetail() {
        VaLog.debug(TAG, "reportClickToDetail")

        val reportData = createCurrentMotionReportData(15)

        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        //卡片点击上报
        val reportClickData = createHomeCardClickReportData()
        cardClickReporter.reportCardClick(reportClickData)

        //用户离开用户模块上报
        ExitOperationReporter().reportExitUserModule(CARD_MODE)

        reportCommonClick(reportData)
    }

    /**
     * Motion 7 here and 19 in reportCloseList; neither sends a common click.
     */
    suspend fun reportOpenList() {
        VaLog.debug(TAG, "reportOpenList")

        val reportData = createCurrentMotionReportData(7)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)
    }

    suspend fun reportCloseList() {
        VaLog.debug(TAG, "reportCloseList")

        val reportData = createCurrentMotionReportData(19)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)
    }

    suspend fun reportClickProgress() {
        VaLog.debug(TAG, "reportClickProgress")
        val reportData = createCurrentMotionReportData(14)
        val result = Gson().toJson(reportData) ?: ""
        val reportApi: ReportApi = get()
        reportApi.report(552, result)

        reportCommonClick(reportData)
    }

    /**
     * sourceType comes from this reporter, not from the inputs. Example: current item A and next
     * item B give program, artist, songName, columnId, tag and contentId from A's snapshot and the
     * three switch fields from B's.
     */
    private fun combineReportData(
        motionType: Int,
        curRadioReportData: RadioReportData,
        afterSwitchRadioReportData: RadioReportData
    ): RadioReportData {
        return RadioReportData(
            sourceType,
            motionType,
            program = curRadioReportData.program,
            artist = curRadioReportData.artist,
            songName = curRadioReportData.songName,
            switchProgram = afterSwitchRadioReportData.switchProgram,
            switchArtist = afterSwitchRadioReportData.switchArtist,
            switchSongName = afterSwitchRadioReportData.switchSongName,
            columnId = curRadioReportData.columnId,
            tag = curRadioReportData.tag,
            contentId = curRadioReportData.contentId
        )
    }

    /**
     * The title fills both name positions. Mode 2, column index 0 and exposure type 0 are fixed,
     * and the timestamp is taken in milliseconds at call time.
     */
    private suspend fun createHomeCardClickReportData(): ReportData {
        return ReportData(
            COLUMN_CATEGORY_RECOMMEND,
            COLUMN_ID_RECOMMEND,
            "",
            playListController.getCurrentItem()?.title ?: "",
            playListController.getCurrentItem()?.title ?: "",
            CARD_MODE,
            CARD_COLUMN_INDEX,
            CARD_EXPOSE_TYPE,
            playListController.getCurrentItem()?.extInfo ?: "",
            System.currentTimeMillis(),
            colId = playListController.getCurrentItem()?.columnId ?: "",
            contentId = playListController.getCurrentItem()?.contentId ?: ""
        )
    }

    /**
     * Fields are moved into other slots: motion becomes pageNum, tag becomes programId and artist
     * becomes containerName. "2", "1" and "HomeFragment" are fixed for every call.
     */
    private fun reportCommonClick(data: RadioReportData) {
        CommonReporter.reportClick(
            ReportData(
                COLUMN_CATEGORY_RECOMMEND,
                COLUMN_ID_RECOMMEND,
                colId = data.columnId,
                contentName = data.songName,
                contentId = data.contentId,
                containerName = data.artist,
                programId = data.tag,
                pageNum = data.motion
            ),
            "2",
            "1",
            "HomeFragment"
        )
    }

    // 遍历数据列表并初始化每一项数据的PageCfg配置管理
    suspend fun initDataPageConfig(radioDataList: List<RadioData>, containerView: ViewGroup) {
        // An empty list does nothing; each item's context is mutated in place and then handed on.
        for (data in radioDataList) {
            val extInfo = data.initContextInfo()

            // An existing operInfo is reused only when it is a JSON object; a missing or
            // non-object value is replaced by a fresh object.
            val dataObj = if (extInfo.get("operInfo")?.isJsonObject == true) {
                extInfo.get("operInfo").asJsonObject
            } else {
                JsonObject()
            }
            dataObj.addProperty("operateColumnId", data.columnId)
            dataObj.addProperty("operateContentId", data.contentId)
            dataObj.addProperty("colType", CommonReportCache.getDisplayType(data.extInfo))
            // Needed when a fresh object was made; when operInfo already existed, this stores the
            // same object again.
            extInfo.add("operInfo", dataObj)

            // columnIndex is the rank that CommonReportCache derives from the item's extInfo and
            // columnId.
            extInfo.addProperty("columnIndex", CommonReportCache.getColumnRank(data.extInfo, data.columnId))

            // The page name is always "HomeFragment", whatever isDetail is.
            data.initPageCfg(
                containerView, "HomeFragment", "", extInfo
            )
        }
    }
}
