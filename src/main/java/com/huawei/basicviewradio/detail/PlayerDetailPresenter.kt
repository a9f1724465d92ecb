/*
 * Presenter for the player detail screen that hands playback to a SimplePlayerContract presenter
 * from Koin, forwards that presenter's view callbacks to the detail view, and reports user actions
 * through RadioReporter. create() has to run first: it reads the basic radio data, fills
 * PlayListController with empty group lists if its groups are not loaded, resolves the inner
 * presenter, and pushes the list and progress to the view. attachDetailView only has an effect
 * after that. Play actions set the playing flag and call listenProgress, a loop that polls once a
 * second and pushes progress to the view until the player stops or the activity is destroyed.
 */
package com.huawei.basicviewradio.detail

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.huawei.basicviewradio.RadioReportConstants
import com.huawei.basicviewradio.RadioReporter
import com.huawei.basicviewradio.data.RadioGroupData
import com.huawei.basicviewradio.data.RadioGroupDataWhole
import com.huawei.basicviewradio.data.RadioModelData
import com.huawei.basicviewradio.player.PlayListController
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.basicviewradio.simple.SimplePlayerContract
import com.huawei.basicviewradio.util.HwMusicState
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.views.radio.data.RadioDataFetcher
import com.huawei.vassistant.fusion.views.radio.player.HwMediaPlayer
import com.huawei.vassistant.fusion.views.radio.player.Player
import com.huawei.vassistant.fusion.views.radio.util.PlayModeUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * 播放详情页UI界面P层
 */
class PlayerDetailPresenter(private val context: Context) :
    DetailPlayerContract.Presenter, KoinComponent {

    /**
     * Set by attachDetailView. Every use is null-safe, so view updates made before attaching are
     * dropped.
     */
    private var view: DetailPlayerContract.View? = null
    /**
     * Resolved from Koin on first use. changeGroup, create and the play paths all read group and
     * list state from it.
     */
    private val playListController: PlayListController by lazy {
        getKoin().get<PlayListController>()
    }
    /**
     * Resolved in create(). While it is null, every delegating method and attachView does nothing.
     */
    private var presenter: SimplePlayerContract.Presenter? = null
    /**
     * Play actions set this to true before calling listenProgress so the loop starts; the loop
     * then overwrites it every tick with the player's real state.
     */
    private var playing = false

    /**
     * True while a listenProgress loop runs; a later call that sees it set returns instead of
     * starting a second loop.
     */
    private var progressListening = false
    private val radioReporter: RadioReporter by lazy { RadioReporter(true) }

    override fun attachDetailView(view: DetailPlayerContract.View) {
        this.view = view
        // attachView suspends, so it is launched on the UI scope; true asks the inner presenter to
        // use its cache.
        Coroutines.getUiCoroutineScope().launch {
            attachView(view, true)
        }
    }

    override suspend fun attachView(view: SimplePlayerContract.View, useCache: Boolean) {
        presenter?.run {
            // Adapter that forwards each callback to the detail view unchanged; only
            // setPlayViewStatus adds behaviour.
            presenter?.attachView(object : SimplePlayerContract.View {
                override fun setFavoriteView(isFavorite: Boolean) {
                    view.setFavoriteView(isFavorite)
                }

                override fun setAppearance(groupType: GroupType) {
                    view.setAppearance(groupType)
                }

                override fun setAlbum(album: String) {
                    view.setAlbum(album)
                }

                override fun setPhoto(photoBitmap: Bitmap) {
                    view.setPhoto(photoBitmap)
                }

                override fun setPhoto(photoUrl: String) {
                    view.setPhoto(photoUrl)
                }

                override fun setTitleArtist(title: String, artist: String) {
                    view.setTitleArtist(title, artist)
                }

                override fun setPlayModeView(playMode: PlayMode) {
                    view.setPlayModeView(playMode)
                }

                override fun setPlayViewStatus(isPlaying: Boolean) {
                    view.setPlayViewStatus(isPlaying)
                    // Starts a progress loop in a new coroutine when playback begins from the
                    // inner presenter's side, because the detail view's own play actions are not
                    // involved then.
                    if (isPlaying) {
                        triggerProgressListenInCoroutine()
                    }
                }

                override fun setAllGroup(allGroup: List<GroupType>, currentGroupType: GroupType) {
                    view.setAllGroup(allGroup, currentGroupType)
                }

                override fun setCurrentGroupType(currentGroupType: GroupType) {
                    view.setCurrentGroupType(currentGroupType)
                }

                override fun notifyNoNetwork(notifyText: String) {
                    view.notifyNoNetwork(notifyText)
                }

                override fun notifyNoHwMusicAgreementToView(needToast: Boolean) {
                    view.notifyNoHwMusicAgreementToView(needToast)
                }

                override fun setBuffering() {
                    view.setBuffering()
                }

                override fun resumeTimeRelatedView() {
                    view.resumeTimeRelatedView()
                }

                override fun setPlayProgress(played: Long, duration: Long) {
                    view.setPlayProgress(played, duration)
                }

                override fun notifyPlayComplete() {
                    view.notifyPlayComplete()
                }
            }, useCache)
        }
    }

    override suspend fun changeGroup(groupPosition: Int): Boolean {
        val fromTmp = playListController.getCurrentGroupPosition()
        val endTmp = playListController.getTotalGroupCount() - 1
        // The code is built from the current group index, the target index and the last index, for
        // example resolveSwitchCode(1, 2, 4) for a move from group 1 to group 2 with five groups.
        val switchRadioCode = RadioReportConstants.resolveSwitchCode(fromTmp, groupPosition, endTmp)
        // Captured before the switch so the report can pair the state before and after it.
        val currentMotionData = radioReporter.createCurrentMotionReportData(switchRadioCode)
        val result = changeGroupInternal(groupPosition)
        // Reported only when the group really changed; an unchanged group returns false with no
        // report.
        if (result) {
            val afterSwitchMotionData = radioReporter.createAfterSwitchMotionReportData(switchRadioCode)
            radioReporter.reportChangeGroup(switchRadioCode, currentMotionData, afterSwitchMotionData)
        }
        return result
    }

    override suspend fun changeGroupByType(groupType: GroupType): Boolean {
        VaLog.d(TAG, "changeGroupByType {}", groupType.id)
        // Groups are matched by id, not by identity. The first match is switched through
        // changeGroup, and false is returned when no id matches.
        playListController.getAllGroupTypes().forEachIndexed { index, type ->
            if (type.id == groupType.id) {
                VaLog.d(TAG, "changeGroupByType index {}", index)
                return changeGroup(index)
            }
        }
        return false
    }

    override fun create() {
        // Returns without any effect when the data path gives no fetcher or no RadioModelData;
        // presenter then stays null.
        val dataFetcher = DataFetcherFactory.fetchByPath("Data.Path.BASIC_RADIO_DATA") ?: return
        val radioModelData = extractRadioModelData(dataFetcher) ?: return
        if (!playListController.areAllGroupsLoaded()) {
            VaLog.i(TAG, "playListController initData first")
            playListController.initialize(
                RadioGroupDataWhole(radioModelData.group.map {
                    RadioGroupData(
                        groupType = it.groupType,
                        playList = listOf()
                    )
                }.toMutableList()))
        }
        // The inner presenter receives this presenter's context as its Koin parameter.
        presenter = getKoin().get(parameters = { parametersOf(context) })
        Coroutines.getUiCoroutineScope().launch {
            val list = playListController.getRadioList()
            view?.setPlayList(list)
            // Falls back to 0 when no player is running, so the view gets 0/0.
            val played = getRunningPlayer()?.getPlayedPosition() ?: 0
            val duration = getRunningPlayer()?.getDuration() ?: 0
            view?.setPlayProgress(played = played, duration = duration)
        }
    }

    override suspend fun getRunningPlayer(): Player? = presenter?.getRunningPlayer()

    override suspend fun last() {
        // The same code is used for the motion data before and after the switch.
        val currentMotionData = radioReporter.createCurrentMotionReportData(4)
        resetProgress()
        presenter?.last()
        playing = true
        // listenProgress suspends until its loop ends, or returns after one second if a loop is
        // already running, so the report below is sent only then; next, play, resume and seekTo
        // follow the same order.
        listenProgress()
        val afterSwitchMotionData = radioReporter.createAfterSwitchMotionReportData(4)
        radioReporter.reportClickLast(currentMotionData, afterSwitchMotionData)
    }

    override suspend fun next() {
        val currentMotionData = radioReporter.createCurrentMotionReportData(3)
        resetProgress()
        presenter?.next()
        playing = true
        listenProgress()
        val afterSwitchMotionData = radioReporter.createAfterSwitchMotionReportData(3)
        radioReporter.reportClickNext(currentMotionData, afterSwitchMotionData)
    }

    override suspend fun pause() {
        presenter?.pause()
        // Clearing the flag makes a running progress loop stop on its next tick.
        playing = false
        radioReporter.reportPause()
    }

    override fun play(position: Int) {
        Coroutines.getUiCoroutineScope().launch {
            val currentMotionData = radioReporter.createCurrentMotionReportData(8)
            playListController.chooseItem(position)
            play(true)
            // A position of -1 still goes through chooseItem and play but sends no switch report.
            if (position != -1) {
                val afterSwitchMotionData = radioReporter.createAfterSwitchMotionReportData(8)
                radioReporter.reportClickToSwitchMusic(currentMotionData, afterSwitchMotionData)
            }
        }
    }

    override fun preLoadFirstRadio(groupPosition: Int, autoPlay: Boolean) {
        Coroutines.getUiCoroutineScope().launch {
            playListController.chooseItem(groupPosition)
            // autoPlay seeds the flag so listenProgress polls at once; if it is false, the loop
            // asks the player once whether it is playing.
            playing = autoPlay
            preLoadFirstRadio(true)
            radioReporter.reportShow()
        }
    }

    override suspend fun release() {
        presenter?.release()
    }

    override suspend fun resume() {
        presenter?.resume()
        playing = true
        listenProgress()
        radioReporter.reportPlayOrResume()
    }

    override suspend fun seekTo(position: Long) {
        // A HwMediaPlayer without HwMusic agreement only gets the agreement notice: no seek, no
        // progress loop, no report.
        if (presenter?.getRunningPlayer() is HwMediaPlayer &&
            !HwMusicState.isAgreed(context)) {
            view?.notifyNoHwMusicAgreementToView()
            return
        }
        presenter?.seekTo(position)
        playing = true
        listenProgress()
        radioReporter.reportClickProgress()
    }

    override suspend fun setFavorite(isFavorite: Boolean) {
        presenter?.setFavorite(isFavorite)
        if (isFavorite) { radioReporter.reportClickLike() } else { radioReporter.reportClickDislike() }
    }

    override suspend fun setPlayMode(playMode: PlayMode) {
        presenter?.setPlayMode(playMode)
        radioReporter.reportSwitchMode(playMode)
    }

    override suspend fun showDetail() {
        VaLog.i(TAG, "detail do nothing")
    }

    override suspend fun updateViewWithCurrentPlayer(tryTime: Int) {}

    private suspend fun changeGroupInternal(groupPosition: Int): Boolean {
        // 切分组
        val from = playListController.getCurrentGroupType()
        val to = playListController.getGroupTypeAt(groupPosition)
        VaLog.i(TAG, "changeGroup $groupPosition, from: $from to $to")
        // Compares by identity, so only the same group object counts as unchanged.
        if (from === to) {
            VaLog.i(TAG, "group not changed, ignore")
            return false
        }
        playing = true
        presenter?.changeGroup(groupPosition)
        // The list and group type are read again after the inner presenter switched, so the view
        // shows the new group.
        val list = playListController.getRadioList()
        view?.setPlayList(list)
        view?.setAppearance(playListController.getCurrentGroupType())
        PlayModeUtil.applyPlayMode(to, view)
        return true
    }

    override suspend fun preLoadFirstRadio(needQueryFavorite: Boolean, isAutoPlay: Boolean) {
        val isCurrentLandscape: Boolean = ScreenUtil.isLandscape(context)
        // True on the first call or when the orientation equals the one seen at the last call. For
        // example, landscape last time and portrait now gives false.
        val isLastLandScape: Boolean = lastLandscape == isCurrentLandscape || lastLandscape == null
        VaLog.i(TAG, "isLastLandscape: $lastLandscape isCurrentLandscape: $isCurrentLandscape")
        lastLandscape = isCurrentLandscape
        presenter?.preLoadFirstRadio(needQueryFavorite, isLastLandScape)
        listenProgress()
    }

    private fun extractRadioModelData(dataFetcher: DataFetcher): RadioModelData? {
        // Both type checks are needed; any other fetcher or model gives null.
        return if (dataFetcher is RadioDataFetcher && dataFetcher.dataModel is RadioModelData) {
            dataFetcher.dataModel as RadioModelData
        } else null
    }

    private suspend fun listenProgress() {
        // The first poll comes one second after the call, and the running-loop guard is checked
        // only after that wait.
        delay(1000)
        if (progressListening) {
            VaLog.i(TAG, "progress listen isProgressListening, ignore trigger")
            return
        }
        if (!playing) { playing = presenter?.getRunningPlayer()?.isPlaying() ?: false }
        VaLog.i(TAG, "progress listen start: $playing")
        progressListening = true
        while (playing) {
            val position = presenter?.getRunningPlayer()?.getPlayedPosition() ?: 0
            val duration = presenter?.getRunningPlayer()?.getDuration() ?: 0
            VaLog.i(TAG, "position: $position duration: $duration")
            // Values of 0 are skipped, so a reset bar is not overwritten until the player reports
            // real numbers; for example 30000 of 180000 is pushed as is.
            if (position > 0 && duration > 0) {
                view?.setPlayProgress(position, duration)
            }
            delay(1000)
            playing = when {
                // A destroyed activity ends the loop whatever the player reports.
                context is Activity && context.isDestroyed -> {
                    VaLog.i(TAG, "activity destroyed, listen stop")
                    false
                }
                else -> presenter?.getRunningPlayer()?.isPlaying() ?: false
            }
            // Sent every tick, including the final false that ends the loop.
            view?.setPlayViewStatus(playing)
        }
        // Cleared so the next play action can start a new loop.
        progressListening = false
        VaLog.i(TAG, "progress listen end")
    }

    /**
     * The returned Job is not kept; the loop stops only through the playing flag.
     */
    private fun triggerProgressListenInCoroutine(): Job = Coroutines.getUiCoroutineScope().launch { listenProgress() }

    override suspend fun play(isForcePlay: Boolean) {
        resetProgress()
        presenter?.play(isForcePlay)
        playing = true
        listenProgress()
        radioReporter.reportPlayOrResume()
    }

    private fun resetProgress() {
        // Shows zero progress with a duration of 1 rather than 0 before a track change.
        view?.setPlayProgress(0, 1)
    }

    companion object {
        private const val TAG = "PlayerDetailPresenter"

        /**
         * Kept in the companion, so the last orientation carries over between presenter instances;
         * it is null until preLoadFirstRadio first runs.
         */
        private var lastLandscape: Boolean? = null
    }
}
