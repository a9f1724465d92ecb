/*
 * Runs a detailed radio player screen by handing playback to a SimplePlayerContract.Presenter from
 * Koin, and adds a progress poller and motion reporting on top. create() has to run before the
 * playback calls, because it resolves that delegate. attachDetailView() passes the view to the
 * delegate wrapped in SimplePlayerViewStub, so when the delegate reports a playing state, progress
 * polling restarts. Each playback action resets the bar, calls the delegate, sets playing and
 * restarts a main-handler runnable that pushes the running player's position to the detail view.
 * Switch actions take a RadioReporter snapshot before and after the change and report both.
 */
package com.huawei.vassistant.fusion.views.radio.detail

import android.content.Context
import android.graphics.Bitmap
import android.widget.LinearLayout
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.tools.AppExecutors
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.views.radio.RadioReportConstants
import com.huawei.vassistant.fusion.views.radio.RadioReportDataCreator
import com.huawei.vassistant.fusion.views.radio.RadioReporter
import com.huawei.vassistant.fusion.views.radio.data.RadioDataFetcher
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupData
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupDataWhole
import com.huawei.vassistant.fusion.views.radio.player.HwMediaPlayer
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.player.PlayMode
import com.huawei.vassistant.fusion.views.radio.player.Player
import com.huawei.vassistant.fusion.views.radio.simple.SimplePlayerContract
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.fusion.views.radio.util.PlayModeUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Every view update goes through detailView?.…, so view calls made before attachDetailView() do
 * nothing.
 */
class PlayerDetailPresenter(private val context: Context) : DetailPlayerContract.Presenter, KoinComponent {
    companion object {
        private const val TAG = "PlayerDetailPresenter"
        /**
         * Lives in the companion, so all instances share it: each poll is posted 1000 ms after the
         * previous one, giving roughly one progress update per second.
         */
        private var progressIntervalMs = 1000L
        /**
         * Shared across instances and null until the first detail-page preload, so a new presenter
         * can still compare against the orientation an earlier one saw.
         */
        private var lastLandscape: Boolean? = null
    }

    private val playListController: PlayListController by inject()
    /**
     * On first access the reporter is initialised with a single creator built from an empty
     * string; create() later calls init again with the real play list.
     */
    private val visibleChangeReporter: HomeVisibleChangeReporter by lazy {
        get<HomeVisibleChangeReporter>().apply {
            init(listOf(RadioReportDataCreator("")))
        }
    }

    private val radioReporter: RadioReporter by lazy {
        RadioReporter(true)
    }

    /**
     * Null until attachDetailView() sets it.
     */
    private var detailView: DetailPlayerContract.View? = null
    /**
     * Null until create() resolves it; every delegating call uses ?., so playback calls made
     * earlier silently do nothing.
     */
    private var simplePresenter: SimplePlayerContract.Presenter? = null
    /**
     * Set to true as soon as an action is issued, then overwritten on each poll with the player's
     * real isPlaying() state.
     */
    private var playing = false
    /**
     * Kept so stopProgressListener() can remove the pending post from the main handler.
     */
    private var progressRunnable: Runnable? = null

    override fun attachDetailView(view: DetailPlayerContract.View) {
        detailView = view
        // Launched on the UI scope because attachView suspends and this interface method does not;
        // the cache is always allowed here.
        Coroutines.getUiCoroutineScope().launch {
            attachView(view, true)
        }
    }

    override suspend fun attachView(view: SimplePlayerContract.View, useCache: Boolean) {
        // The stub forwards calls to the real view and, whenever play status turns true, restarts
        // progress polling.
        simplePresenter?.attachView(SimplePlayerViewStub(view, { triggerProgressListenInCoroutine() }), useCache)
    }

    override suspend fun changeGroup(groupPosition: Int): Boolean {
        // The arguments are the current position, the target and the last index; with 5 groups the
        // last index is 4.
        val reportAction = RadioReportConstants.getReportType(
            playListController.getCurrentGroupPosition(), groupPosition, playListController.getTotalGroup() - 1)
        // The snapshot must be taken before changeGroupInternal, because that call moves the
        // controller to the new group.
        val reportInitData = radioReporter.createCurrentMotionReportData(reportAction)
        return changeGroupInternal(groupPosition).also {
            if (it) { // 控制正常切换情况下才上报
                val reportData = radioReporter.createAfterSwitchMotionReportData(reportAction)
                radioReporter.reportChangeGroup(reportAction, reportInitData, reportData)
            }
        }
    }

    override suspend fun changeGroupByType(groupType: String): Boolean {
        VaLog.debug(TAG, "changeGroupByType {}", groupType)
        // Both keys are written before the lookup, so they are overwritten even when no group
        // matches.
        MemoryCache.put("cachedOrigRadioCategory", playListController.getCurrentGroupType())
        MemoryCache.put("cachedRadioCategory", groupType)

        // The return inside the inline forEachIndexed leaves the whole function, so the first
        // matching index wins and later duplicates are never tried.
        playListController.getAllGroup().forEachIndexed { index, currentGroupType ->
            if (currentGroupType == groupType) {
                VaLog.debug(TAG, "changeGroupByType index {}", index)
                return changeGroup(index)
            }
        }
        return false
    }

    override fun create() {
        val data = RadioDataFetcher.dataModel
        // The controller is seeded with one empty-item group per group type from the data model,
        // so group lookups work before any item lists exist.
        if (!playListController.isReadyToPlay()) {
            VaLog.d(TAG, "playListController initData first")
            playListController.init(RadioGroupDataWhole(data.group.map {
                RadioGroupData(emptyList(), it.groupType)
            }.toMutableList()))
        }

        // The delegate gets this presenter's context as a Koin parameter.
        simplePresenter = get<SimplePlayerContract.Presenter> { parametersOf(context) }

        Coroutines.getUiCoroutineScope().launch {
            val playList = playListController.getData()
            detailView?.setPlayList(playList)
            // With no running player, both values fall back to 0L, so the bar shows 0 of 0.
            val playedPosition = getRunningPlayer()?.getPlayedPosition() ?: 0L
            val duration = getRunningPlayer()?.getDuration() ?: 0L
            detailView?.setPlayProgress(playedPosition, duration)
            visibleChangeReporter.init(playList)
            // A new LinearLayout that is not attached to anything is passed only to satisfy the
            // parameter.
            radioReporter.initDataPageConfig(playList, LinearLayout(context)) // 上报首个节目单
        }
    }

    override fun destroyDetailView() {
        // Only polling stops here; the delegate is released separately through release().
        stopProgressListener()
    }

    override fun getCurrentType(): String = playListController.getCurrentGroupType()

    override suspend fun getRunningPlayer(): Player? {
        return simplePresenter?.getRunningPlayer()
    }

    override suspend fun last() {
        // The same action code, 4, is passed to both snapshot calls so the before and after data
        // describe one action; next() uses 3 and play(itemId) uses 8.
        val reportInitData = radioReporter.createCurrentMotionReportData(4)
        // The bar is reset before the switch, so the old track's position is not shown while the
        // new one loads.
        resetProgress()
        simplePresenter?.last()
        playing = true
        startProgressListener()
        val reportData = radioReporter.createAfterSwitchMotionReportData(4)
        radioReporter.reportClickLast(reportInitData, reportData)
    }

    class SimplePlayerViewStub(val view: SimplePlayerContract.View?, val progressListenTrigger: () -> Unit) :
        SimplePlayerContract.View {
        override fun resumeTimeRelatedView() {
            view?.resumeTimeRelatedView()
        }

        override fun onActivityDestroy() {
        }

        override fun notifyPlayComplete() {
            view?.notifyPlayComplete()
        }

        override fun notifyNoNetwork(notifyText: String) {
            view?.notifyNoNetwork(notifyText)
        }

        override fun notifyNoHwMusicAgreementToView(needToast: Boolean) {
            view?.notifyNoHwMusicAgreementToView(needToast)
        }

        override fun setPhotoFromMediaSession(photoBitmap: Bitmap) {
            view?.setPhotoFromMediaSession(photoBitmap)
        }

        override fun setPhotoFromClick(photoUrl: String) {
            view?.setPhotoFromClick(photoUrl)
        }

        override fun setAlbum(album: String) {
            view?.setAlbum(album)
        }

        override fun setTitleArtist(title: String, artist: String) {
            view?.setTitleArtist(title, artist)
        }

        override fun setPlayViewStatus(isPlaying: Boolean) {
            view?.setPlayViewStatus(isPlaying)
            if (isPlaying) progressListenTrigger()
        }

        override fun setBuffering() {
            view?.setBuffering()
        }

        override fun setPlayModeView(playMode: PlayMode) {
            view?.setPlayModeView(playMode)
        }

        override fun setFavoriteView(isFavorite: Boolean) {
            view?.setFavoriteView(isFavorite)
        }

        override fun setPlayProgress(played: Long, duration: Long) {
            view?.setPlayProgress(played, duration)
        }

        override fun setAllGroup(allGroup: List<String>, currentGroupType: String) {
            view?.setAllGroup(allGroup, currentGroupType)
        }

        override fun setAppearance(groupType: String) {
            view?.setAppearance(groupType)
        }

        override fun setCurrentGroupType(currentGroupType: String) {
            view?.setCurrentGroupType(currentGroupType)
        }
    }

    private suspend fun changeGroupInternal(groupPosition: Int): Boolean {
        val oldGroupType = playListController.getCurrentGroupType()
        val groupType = playListController.getGroupTypeAt(groupPosition)
        VaLog.d(TAG, "changeGroup $groupPosition, from: $oldGroupType to $groupType")
        // Types are compared rather than positions, and returning false makes changeGroup() skip
        // its report.
        if (oldGroupType == groupType) {
            // 若切换频道为当前播控频道不响应
            VaLog.d(TAG, "group not changed, ignore")
            return false
        }

        playing = true

        // The delegate must switch first: getData() afterwards returns the new group's list, which
        // is what the view receives.
        simplePresenter?.changeGroup(groupPosition)

        val playList = playListController.getData()
        detailView?.setPlayList(playList)
        detailView?.setAppearance(playListController.getCurrentGroupType())

        // 切换节目单时更新播放模式
        PlayModeUtil.updatePlayModeView(groupType, detailView)
        return true
    }

    override suspend fun next() {
        val reportInitData = radioReporter.createCurrentMotionReportData(3)
        resetProgress()
        simplePresenter?.next()
        playing = true
        startProgressListener()
        val reportData = radioReporter.createAfterSwitchMotionReportData(3)
        radioReporter.reportClickNext(reportInitData, reportData)
    }

    override suspend fun pause() {
        simplePresenter?.pause()
        playing = false
        radioReporter.reportPause()
    }

    override fun play(itemId: Int) {
        Coroutines.getUiCoroutineScope().launch {
            val reportInitData = radioReporter.createCurrentMotionReportData(8)
            // The item is chosen before play() runs, so play() starts that item.
            playListController.chooseItem(itemId)
            play()
            // An itemId of -1 skips the switch report, but play() still sends its play/resume
            // report.
            if (itemId != -1) {
                val reportData = radioReporter.createAfterSwitchMotionReportData(8)
                radioReporter.reportClickToSwitchMusic(reportInitData, reportData)
            }
        }
    }

    override fun preLoadFirstRadio(itemId: Int, isAuto: Boolean) {
        Coroutines.getUiCoroutineScope().launch {
            playListController.chooseItem(itemId)
            // playing mirrors the auto flag until the first poll replaces it with the player's
            // real state.
            playing = isAuto
            preLoadFstRadioForDetailPage()
        }
    }

    override suspend fun preLoadFstRadioForMainPage() {
    }

    override suspend fun preLoadFstRadioForDetailPage(isAutoPlay: Boolean) {
        // 预加载节目单第一首
        val isCurrentLandscape = ScreenUtil.isLandscape(context)
        // A first call (lastLandscape null) counts as unchanged. Staying in portrait (false then
        // false) also counts as unchanged, while false then true counts as changed.
        val isPlayListUnchanged = lastLandscape == isCurrentLandscape || lastLandscape == null
        VaLog.d(TAG, "isLastLandscape: $lastLandscape isCurrentLandscape: $isCurrentLandscape")
        // Stored after the comparison, so the next preload compares against this orientation.
        lastLandscape = isCurrentLandscape
        simplePresenter?.preLoadFstRadioForDetailPage(isPlayListUnchanged)
        // Polling starts even when nothing is playing; each tick then only refreshes the playing
        // flag.
        startProgressListener()
    }

    override suspend fun play() {
        resetProgress()
        simplePresenter?.play()
        playing = true
        startProgressListener()
        radioReporter.reportPlayOrResume()
    }

    private fun stopProgressListener() {
        progressRunnable?.let {
            // Only the pending post is removed; a coroutine already launched by run() still
            // finishes.
            AppExecutors.getMainHandler().removeCallbacks(it)
        }
    }

    private fun resetProgress() {
        // 重置进度条
        detailView?.setPlayProgress(0, 1)
    }

    override suspend fun release() {
        simplePresenter?.release()
    }

    override suspend fun reportClick(clickType: String, viewId: String, isPlaying: Boolean) {
        simplePresenter?.reportClick(clickType, viewId, isPlaying)
    }

    override suspend fun resume() {
        simplePresenter?.resume()
        playing = true
        startProgressListener()
        radioReporter.reportPlayOrResume()
    }

    private suspend fun startProgressListener() {
        // Stopping first keeps at most one runnable pending per presenter, so repeated triggers
        // replace each other instead of stacking.
        stopProgressListener()
        progressRunnable = object : Runnable {
            override fun run() {
                Coroutines.getUiCoroutineScope().launch {
                    // If there is no delegate or no running player, playing becomes false and the
                    // view is left untouched.
                    playing = simplePresenter?.getRunningPlayer()?.isPlaying() ?: false
                    if (playing) {
                        val position = simplePresenter?.getRunningPlayer()?.getPlayedPosition() ?: 0L
                        val duration = simplePresenter?.getRunningPlayer()?.getDuration() ?: 0L
                        VaLog.d(TAG, "position: $position duration: $duration")
                        // Only positive pairs are shown: at 0 ms during buffering the reset 0/1
                        // bar stays; at 5000 of 180000 the bar moves.
                        if (position > 0 && duration > 0) {
                            detailView?.setPlayProgress(position, duration)
                        }
                    }
                }
                // The runnable reposts itself at once, without waiting for the coroutine and
                // whether or not playback is running, so polling continues while paused until
                // stopProgressListener() runs.
                AppExecutors.getMainHandler().postDelayed(this, progressIntervalMs)
            }
        }
        // The first tick comes one interval after the start, not immediately.
        AppExecutors.getMainHandler().postDelayed(progressRunnable!!, progressIntervalMs)
    }

    override suspend fun seekTo(position: Long) {
        val running = simplePresenter?.getRunningPlayer();
        // For an HwMediaPlayer whose agreement is not accepted, the seek is refused: the view is
        // notified and no seek, polling restart or report happens.
        if (running is HwMediaPlayer) {
            if (!HwMusicState.agreementAccepted) {
                detailView?.notifyNoHwMusicAgreementToView()
                return
            }
        }
        simplePresenter?.seekTo(position)
        playing = true
        startProgressListener()
        radioReporter.reportClickProgress()
    }

    override suspend fun setFavorite(isFavorite: Boolean) {
        simplePresenter?.setFavorite(isFavorite)
        // The report follows the requested state, true being a like and false a dislike.
        if (isFavorite) {
            radioReporter.reportClickLike()
        } else {
            radioReporter.reportClickDislike()
        }
    }

    override suspend fun setPlayMode(playMode: PlayMode) {
        simplePresenter?.setPlayMode(playMode)
        radioReporter.reportSwitchMode(playMode)
    }

    override suspend fun showDetail() {
        VaLog.d(TAG, "detail do nothing")
    }

    override suspend fun updateViewWithCurrentPlayer(tryTime: Int) {
    }

    /**
     * Launched because startProgressListener suspends and the stub's callback cannot; the stub
     * ignores the returned Job.
     */
    private fun triggerProgressListenInCoroutine(): Job {
        return Coroutines.getUiCoroutineScope().launch {
            startProgressListener()
        }
    }
}
