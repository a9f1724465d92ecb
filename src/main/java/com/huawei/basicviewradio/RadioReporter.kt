/*
 * Turns radio player interactions into analytics events. Most handlers take the current track,
 * group and page origin from the shared PlayListController and put them in a RadioReportData. They
 * send it as JSON under event 552, and user clicks also send a reduced copy to CommonDataReporter.
 * A track switch needs two snapshots taken in order: one from createCurrentMotionReportData before
 * the switch and one from createAfterSwitchMotionReportData after it. createSwitchReportData then
 * merges the two into one record. Play completion uses its own payload type and event 553.
 */
package com.huawei.basicviewradio

import com.google.gson.Gson
import com.huawei.basicviewradio.player.PlayListController
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.RadioData
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonDataReporter
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * 播放器操作上报
 * @param isDetail 是否为详情页
 */
internal class RadioReporter(private val isDetail: Boolean): KoinComponent {
    // 播放器页面来源, 主页=1; 详情页=2.
    private val reportType: Int
        get() = if (isDetail) 2 else 1

    /**
     * Koin resolves these dependencies on first use, not at construction, so a reporter can be
     * created before they are needed. Each one is then reused for the rest of the instance's
     * lifetime.
     */
    private val playListController by lazy { getKoin().get<PlayListController>() }
    private val reportApi by lazy { getKoin().get<ReportApi>() }
    /**
     * The CardClickReporter is built with the parameters true and false. Only reportClickToDetail
     * uses it.
     */
    private val cardClickReporter by lazy {
        getKoin().get<CardClickReporter> {
            parametersOf(true, false)
        }
    }

    companion object {
        private const val TAG = "RadioReporter"
    }

    /**
     * 点击增加进度
     */
    suspend fun reportClickProgress() {
        VaLog.i(TAG, "reportClickProgress")
        // Motion 14 is the progress click. The snapshot describes the track that is playing when
        // the call is made.
        val data: RadioReportData = createCurrentMotionReportData(motion = 14)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }

    /**
     * 点击切换页面
     */
    suspend fun reportClickToDetail() {
        VaLog.i(TAG, "reportClickToDetail")
        val data: RadioReportData = createCurrentMotionReportData(motion = 15)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        // Opening the detail page sends three more reports besides event 552: a home card click,
        // an exit operation with code 2 from a new ExitOperationReporter, and the common click
        // record.
        val cardClickData: ReportData = createHomeCardClickReportData()
        cardClickReporter.report(cardClickData)
        ExitOperationReporter().report(2)
        reportToCommon(data)
    }

    /**
     * 关闭播放列表
     */
    suspend fun reportCloseList() {
        // Opening and closing the list go only to event 552, with no common click record.
        VaLog.i(TAG, "reportCloseList")
        val data: RadioReportData = createCurrentMotionReportData(motion = 19)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
    }

    /**
     * 打开播放列表
     */
    suspend fun reportOpenList() {
        VaLog.i(TAG, "reportOpenList")
        val data: RadioReportData = createCurrentMotionReportData(motion = 7)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
    }

    /**
     * 点击暂停
     */
    suspend fun reportPause() {
        VaLog.i(TAG, "reportPause")
        val data: RadioReportData = createCurrentMotionReportData(motion = 2)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }


    /**
     * 播放结束
     */
    suspend fun reportPlayComplete() {
        // A null radio still produces a report. Duration falls back to 0 and artist and title to
        // empty strings, so completion is recorded even with nothing loaded.
        val radioData: RadioData? = playListController.getCurrentRadio()
        VaLog.i(TAG, "reportPlayComplete: $radioData")
        val data = RadioPlayCompleteReportData(
            from = reportType,
            time = radioData?.duration ?: 0,
            program = getGroupTypeName(playListController.currentGroupType),
            artist = radioData?.artist ?: "",
            songName = radioData?.title ?: ""
        )
        // Completion is sent under event 553 with RadioPlayCompleteReportData, not the
        // motion-based payload the other methods use.
        reportApi.report(
            553,
            Gson().toJson(data) ?: ""
        )
    }

    /**
     * 暂停播放状态，点击播放或者暂停
     */
    suspend fun reportPlayOrResume() {
        VaLog.i(TAG, "reportPlayOrResume")
        val data: RadioReportData = createCurrentMotionReportData(motion = 1)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }

    /**
     * 上报展示
     */
    suspend fun reportShow() {
        VaLog.i(TAG, "reportShow")
        val data: RadioReportData = createCurrentMotionReportData(motion = 0)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        // The show event uses position_id 1 and carries only the song title. reportToCommon uses
        // position 2 and adds the artist and motion.
        CommonDataReporter.reportShow(
            reportData = ReportData(items_id = data.songName),
            module_id = "2",
            position_id = "1",
            pos = "1",
            pageId = "HomeFragment"
        )
    }


    /**
     * 点击不喜欢
     */
    suspend fun reportClickDislike() {
        VaLog.i(TAG, "reportClickDislike")
        val data: RadioReportData = createCurrentMotionReportData(motion = 6)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }

    /**
     *  点击喜欢
     */
    suspend fun reportClickLike() {
        VaLog.i(TAG, "reportClickLike")
        val data: RadioReportData = createCurrentMotionReportData(motion = 5)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }

    /**
     * 点击详情页返回
     */
    suspend fun reportClickBackInDetail() {
        VaLog.i(TAG, "reportClickBackInDetail")
        val data: RadioReportData = createCurrentMotionReportData(motion = 16)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }

    /**
     * Fills the before-switch fields (program, artist, songName) from the controller's current
     * state. A group type with no mapping gives an empty program, and a missing radio gives an
     * empty artist and title.
     */
    suspend fun createCurrentMotionReportData(motion: Int): RadioReportData = RadioReportData(
        from = reportType,
        motion = motion,
        program = getGroupTypeName(playListController.currentGroupType),
        artist = playListController.getCurrentRadio()?.artist ?: "",
        songName = playListController.getCurrentRadio()?.title ?: ""
    )

    /**
     * Reads the same sources as createCurrentMotionReportData but writes into the switch* fields.
     * Call it after the player has moved, so it captures the destination track.
     */
    suspend fun createAfterSwitchMotionReportData(motion: Int): RadioReportData = RadioReportData(
        from = reportType,
        motion = motion,
        switchProgram = getGroupTypeName(playListController.currentGroupType),
        switchArtist = playListController.getCurrentRadio()?.artist ?: "",
        switchSongName = playListController.getCurrentRadio()?.title ?: ""
    )

    /**
     * 点击切换上一曲
     */
    fun reportClickLast(currentData: RadioReportData, afterSwitchData: RadioReportData) {
        // Does not suspend because the caller builds both snapshots. Motion 4 is the
        // previous-track click.
        VaLog.i(TAG, "reportClickLast")
        val data: RadioReportData = createSwitchReportData(
            motion = 4,
            currentData = currentData,
            afterSwitchData = afterSwitchData
        )
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }

    /**
     * 点击切换下一曲
     */
    fun reportClickNext(currentData: RadioReportData, afterSwitchData: RadioReportData) {
        VaLog.i(TAG, "reportClickNext")
        val data: RadioReportData = createSwitchReportData(
            motion = 3,
            currentData = currentData,
            afterSwitchData = afterSwitchData
        )
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
        reportToCommon(data)
    }

    /**
     * 点击切换歌曲
     */
    fun reportClickToSwitchMusic(currentData: RadioReportData, afterSwitchData: RadioReportData) {
        // Picking a track from the list (motion 8) is sent only to event 552.
        VaLog.i(TAG, "reportClickToSwitchMusic")
        val data: RadioReportData = createSwitchReportData(
            motion = 8,
            currentData = currentData,
            afterSwitchData = afterSwitchData
        )
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
    }

    /**
     * 切换分类播放模式
     */
    fun reportChangeGroup(motion: Int, currentData: RadioReportData, afterSwitchData: RadioReportData) {
        // The caller supplies the motion code, so this method does not decide which kind of group
        // change is reported.
        VaLog.i(TAG, "reportChangeGroup")
        val data: RadioReportData = createSwitchReportData(
            motion = motion,
            currentData = currentData,
            afterSwitchData = afterSwitchData
        )
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
    }

    /**
     * 切换列表播放模式
     */
    suspend fun reportSwitchMode(mode: PlayMode) {
        VaLog.i(TAG, "reportSwitchMode")
        // For example, PLAY_MODE_RANDOM gives motion 13. The snapshot still describes the current
        // track, not a switch.
        val motion: Int = getPlayModeCode(mode)
        val data: RadioReportData = createCurrentMotionReportData(motion = motion)
        reportApi.report(
            552,
            Gson().toJson(data) ?: ""
        )
    }

    /**
     * Takes the before fields from currentData and the switch fields from afterSwitchData, and
     * ignores the rest of each. Two before-snapshots would therefore not carry the destination
     * track.
     */
    private fun createSwitchReportData(
        motion: Int, currentData: RadioReportData, afterSwitchData: RadioReportData
    ) = RadioReportData(
        from = reportType,
        motion = motion,
        program = currentData.program,
        artist = currentData.artist,
        songName = currentData.songName,
        switchProgram = afterSwitchData.switchProgram,
        switchArtist = afterSwitchData.switchArtist,
        switchSongName = afterSwitchData.switchSongName
    )


    /**
     * Random maps to 13 and repeat-current-song to 11. Every other mode falls through to 12.
     */
    private fun getPlayModeCode(mode: PlayMode): Int {
        return when (mode) {
            PlayMode.PLAY_MODE_RANDOM -> 13
            PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG -> 11
            else -> 12
        }
    }

    /**
     * Turns a group into the program label used in reports; for example, SLEEP_MUSIC gives
     * "sleep". Unlisted groups report an empty string.
     */
    private fun getGroupTypeName(type: GroupType): String {
        return when (type) {
            GroupType.MORNING_RADIO -> "hotsports"
            GroupType.RECOMMENDED_MUSIC -> "music"
            GroupType.LISTEN_VOICE -> "audiobook"
            GroupType.SLEEP_MUSIC -> "sleep"
            else -> ""
        }
    }

    /**
     * ReportData takes positional arguments here. The current title fills two slots, and both are
     * empty when no radio is loaded. The timestamp is taken when the data is built.
     */
    private suspend fun createHomeCardClickReportData(): ReportData {
        return ReportData(
            "serviceRecommend",
            "celiaBroadcast",
            "",
            playListController.getCurrentRadio()?.title ?: "",
            playListController.getCurrentRadio()?.title ?: "",
            2,
            0,
            0,
            "",
            System.currentTimeMillis()
        )
    }

    /**
     * Reduces a motion record to the common click format: the title becomes the item id, the
     * artist the item name and the motion the action type, so a pause yields action_type 2. The
     * page id is HomeFragment even when isDetail is true.
     */
    private fun reportToCommon(data: RadioReportData) {
        val reportData = ReportData(
            items_id = data.songName,
            items_name = data.artist,
            action_type = data.motion,
        )
        CommonDataReporter.reportClick(reportData,
            module_id = "2",
            position_id = "2",
            pageId = "HomeFragment")
    }

}
