/*
 * Hosts the detailed radio player screen: it picks a layout for the device, builds the sub views
 * around one shared presenter and wires their listeners. The presenter pushes playback state back
 * through the DetailPlayerContract.View methods, and those methods forward it to the sub views.
 * Switching groups from the ruler runs on a work coroutine, and the resulting view changes are
 * posted back with runOnUiThread. Theme colours that depend on the time are applied again on every
 * resume, and the page's enter, exit and duration are reported between onStart and onStop.
 */
package com.huawei.basicviewradio.detail

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import com.huawei.basicviewradio.RadioReporter
import com.huawei.basicviewradio.detail.subview.PlayControllerView
import com.huawei.basicviewradio.detail.subview.PlayItemInfoView
import com.huawei.basicviewradio.detail.subview.PlayListView
import com.huawei.basicviewradio.detail.subview.PlayPhotoGalleryView
import com.huawei.basicviewradio.detail.subview.PlayProgressView
import com.huawei.basicviewradio.player.PlayListController
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.basicviewradio.simple.GroupInfoHelper
import com.huawei.basicviewradio.util.HwMusicState
import com.huawei.basicviewradio.util.TimeRelatedPlayerResources
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.RadioData
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.ext.disableWithTint
import com.huawei.vassistant.fusion.basic.ext.enableWithTint
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.ToastUtils
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonDataReporter
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerMenu
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerView
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class PlayerDetailActivity : BaseFragmentActivity(), DetailPlayerContract.View, KoinComponent {

    // ---- View references (lazy) ----
    private val layoutView: View by lazy { findViewById<View>(R.id.player_detail_layout)!! }
    private val backView: View by lazy { findViewById<View>(R.id.player_detail_back)!! }
    private val backViewInnerIcon: ImageView by lazy { findViewById<ImageView>(R.id.player_detail_back_inner_icon)!! }
    private val playListBtn: ImageView by lazy { findViewById<ImageView>(R.id.play_list_btn)!! }
    /**
     * The sub views are created lazily, mostly with the presenter, so the first access in onCreate
     * or bindListeners builds them against the same presenter instance.
     */
    private val playListView: PlayListView by lazy { PlayListView(this, presenter) }
    private val playPhotoGalleryView: PlayPhotoGalleryView by lazy { PlayPhotoGalleryView(this) }
    private val playControllerView: PlayControllerView by lazy { PlayControllerView(this, presenter) }
    private val playProgressView: PlayProgressView by lazy { PlayProgressView(this, presenter) }
    private val playItemInfoView: PlayItemInfoView by lazy { PlayItemInfoView(this, presenter) }
    private val rulerView: RulerView by lazy { findViewById<RulerView>(R.id.ruler_view)!! }

    /**
     * Left empty, so group type changes sent through the contract have no effect on this screen.
     */
    override fun setCurrentGroupType(currentGroupType: GroupType) {}
    /**
     * Created on first use, which in onCreate is presenter.create(), before the view is attached
     * and the first radio is preloaded.
     */
    private val presenter: PlayerDetailPresenter by lazy { PlayerDetailPresenter(this) }
    private val playListController by inject<PlayListController>()

    // ---- Lifecycle ----
    override fun onCreate(savedInstanceState: Bundle?) {
        VaLog.info(TAG, "onCreate")
        // Passes null rather than savedInstanceState, so the base class is given no saved state to
        // restore.
        super.onCreate(null)
        // Tablet is checked before fold screen, so a device that reports both gets the pad layout.
        setContentView(
            when {
                ScreenUtil.isTabletDevice() -> R.layout.activity_player_detail_pad
                ScreenUtil.isFoldScreen(this) -> R.layout.activity_player_detail_fold
                else -> R.layout.activity_player_detail
            }
        )
        WindowUtil.initWindow(window, this)
        setUnspecifiedOrientation()

        // With no extras the index defaults to -1 and the playing flag to false, and both are
        // passed to the presenter's preload.
        val playIndex = intent.getIntExtra("currentPlayItem", -1)
        val isPlaying = intent.getBooleanExtra("isPlaying", false)
        // The presenter is created, then given this view, and only then asked to preload, so the
        // callbacks from preloading have a view to reach.
        presenter.create()
        presenter.attachDetailView(this)
        presenter.preLoadFirstRadio(playIndex, isPlaying)

        bindListeners()
        // Landscape multi-window gives 5 needles per side; every other case, including portrait
        // multi-window, gives 8.
        rulerView.setOneSideNeedleCount(
            if (ScreenUtil.isLandscape(this) && ScreenUtil.isMultiWindow(this)) 5 else 8
        )
    }

    override fun onDestroy() {
        // The gallery is released before super.onDestroy runs.
        playPhotoGalleryView.release()
        super.onDestroy()
        VaLog.info(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        VaLog.info(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        VaLog.info(TAG, "onResume")
        // Runs on every resume, so the background, controls and icon tints pick up the current
        // time-related resources after the screen was away.
        resumeTimeRelatedView()
        playPhotoGalleryView.applyColumnLayout()
        updateRulerColors()
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.startPageTimer(TAG)
        CommonDataReporter.reportSceneEnter(TAG)
    }

    override fun onStop() {
        super.onStop()
        CommonDataReporter.reportExit("1")
        CommonDataReporter.reportSceneExit(TAG, "1")
        // The duration comes from the page timer started under TAG in onStart.
        CommonDataReporter.reportSceneDuration(TAG, getReportSource(), ReportUtil.getPageDuration(TAG))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        playPhotoGalleryView.applyColumnLayout()
    }

    override fun onBackPressed() {
        // Back first collapses an expanded play list; only a second back leaves the screen.
        if (playListView.isBottomSheetExpanded()) {
            playListView.clickPlayListArrow()
        } else {
            backToSimpleView()
        }
    }

    override val isFullScreenSupported get() = true
    override val isTitleBarHidden get() = false

    // ---- UI helpers ----
    private fun setUnspecifiedOrientation() {
        VaLog.info(TAG, "set orientation unspecified")
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    private fun bindListeners() {
        backView.setOnClickListener(::onBackClick)
        // The controller's (mode, state) pair is forwarded unchanged to the play list display
        // through onPlayProgressSeek.
        playControllerView.setPlayModeChangeListener { mode, state -> onPlayProgressSeek(mode, state) }
        playControllerView.initPlayMode()
        playControllerView.bindActions()
        playProgressView.initSeekBar()
        playItemInfoView.setupListeners()
        playListView.initListeners()
        playListBtn.setOnClickListener(::onCaptureClick)
        rulerView.setOnItemSelectedChangeListener(::onRulerItemSelected)
        playPhotoGalleryView.setClickListener(::onGalleryClick)
        layoutView.setOnClickListener(::onLayoutClick)
    }

    private fun updateRulerColors() {
        rulerView.apply {
            // The middle text and the middle needle use the same colour resource.
            setMiddleTextColor(resources.getColor(TimeRelatedPlayerResources.getRulerMiddleColor(), theme))
            setNormalTextColor(resources.getColor(TimeRelatedPlayerResources.getRulerNormalColor(), theme))
            setRulerMiddleNeedleColor(resources.getColor(TimeRelatedPlayerResources.getRulerMiddleColor(), theme))
            setRulerNeedleColor(resources.getColor(TimeRelatedPlayerResources.getRulerNeedleColor(), theme))
        }
    }

    private fun applyTimeRelatedTheme() {
        layoutView.setBackgroundResource(TimeRelatedPlayerResources.getDetailBackground(this))
        playControllerView.refreshPlayControls()
        playProgressView.initResources()
        playItemInfoView.applyThemeColors()
        setIconTint(TimeRelatedPlayerResources.getTextPrimaryColor())
    }

    /**
     * Resolves the colour resource once and applies that same state list to the back icon and to
     * the play list button.
     */
    private fun setIconTint(@ColorRes color: Int) {
        val tint = getColorStateList(color)
        backViewInnerIcon.imageTintList = tint
        playListBtn.imageTintList = tint
    }

    private fun backToSimpleView() {
        // The report is launched on the work scope and finish() does not wait for it.
        Coroutines.getWorkCoroutineScope().launch {
            RadioReporter(true).reportClickBackInDetail()
        }
        finish()
        // Called right after finish() to replace the exit animation with a fade in and a slide
        // down.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_down)
    }

    // ---- DetailPlayerContract.View ----
    override fun notifyPlayComplete() {
        Coroutines.getWorkCoroutineScope().launch {
            RadioReporter(true).reportPlayComplete()
        }
    }

    override fun setPlayModeView(playMode: PlayMode) {
        playControllerView.setPlayMode(playMode)
    }

    override fun setFavoriteView(isFavorite: Boolean) {
        playItemInfoView.setFavoriteState(isFavorite)
    }

    override fun setAlbum(album: String) {
        playItemInfoView.setAlbum(album)
    }

    override fun setTitleArtist(title: String, artist: String) {
        playItemInfoView.setTitle(title)
        playItemInfoView.setArtist(artist)
        // Only an expanded list is refreshed; the list is read off the main thread and rendered on
        // the UI thread, while a collapsed list keeps its old content.
        if (playListView.isBottomSheetExpanded()) {
            Coroutines.getWorkCoroutineScope().launch {
                val radioList = playListController.getRadioList()
                runOnUiThread { setPlayList(radioList) }
            }
        }
    }

    override fun setPlayViewStatus(isPlaying: Boolean) {
        VaLog.info(TAG, "setPlayViewStatus: $isPlaying")
        playControllerView.updatePlayStatus(isPlaying)
    }

    override fun setPlayProgress(played: Long, duration: Long) {
        playProgressView.updateProgress(played, duration)
        // The duration text reaches the list only while the sheet is expanded; onCaptureClick
        // fills it when the list is opened.
        if (playListView.isBottomSheetExpanded()) {
            playListView.updateCurrentDuration(playProgressView.getDurationText())
        }
    }

    override fun setBuffering() {
        VaLog.info(TAG, "setBuffering")
        playControllerView.setBuffering()
    }

    override fun setAppearance(groupType: GroupType) {
        VaLog.info(TAG, "setAppearance: $groupType")
        val groupInfoHelper = get<GroupInfoHelper>()
        val groupNameRes = groupInfoHelper.getGroupNameRes(groupType)
        // Only a positive resource id is used; otherwise the album text stays as it was.
        if (groupNameRes > 0) {
            val title = getString(groupNameRes)
            setAlbum(title)
        } else {
            VaLog.info(TAG, "setAppearance album invalid type, ignore")
        }
    }

    override fun setPlayList(list: List<RadioData>) {
        playListView.renderPlayList(list)
    }

    override fun setPhoto(photoBitmap: Bitmap) {
        VaLog.info(TAG, "photoBitmap: $photoBitmap")
        playPhotoGalleryView.setPhotoBitmap(photoBitmap)
    }

    override fun setPhoto(photoUrl: String) {
        VaLog.info(TAG, "photoUrl")
        playPhotoGalleryView.setPhotoUrl(photoUrl)
    }

    override fun notifyNoNetwork(notifyText: String) {
        ToastUtils.showToast(this, notifyText)
    }

    /**
     * Shows the player as stopped with zero progress, and shows the agreement toast only when
     * needToast is set.
     */
    override fun notifyNoHwMusicAgreementToView(needToast: Boolean) {
        setPlayViewStatus(false)
        setPlayProgress(0, 1)
        if (needToast) {
            HwMusicState.showAgreementToast(this)
        }
    }

    override fun resumeTimeRelatedView() {
        applyTimeRelatedTheme()
    }

    override fun setAllGroup(allGroup: List<GroupType>, currentGroupType: GroupType) {
        // An empty group list hides the ruler and keeps the menu data it had.
        if (allGroup.isEmpty()) {
            rulerView.visibility = View.GONE
            return
        }
        // Ends as the index of the last group whose id matches the current one, or 0 if none
        // match; ids [3, 5, 7] with current 5 give 1.
        var currentPos = 0
        val rulerList = allGroup.mapIndexed { index: Int, groupType: GroupType ->
            if (currentGroupType.id == groupType.id) currentPos = index
            RulerMenu(get<GroupInfoHelper>().getGroupNameRes(groupType), groupType.id)
        }
        rulerView.setMenuData(rulerList, currentPos)
        rulerView.visibility = View.VISIBLE
    }

    // ---- Click handlers ----
    private fun onBackClick(view: View) {
        // Each click handler drops clicks that AppUtil reports as too fast and only logs them.
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        backToSimpleView()
    }

    private fun onLayoutClick(view: View) {
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        playListView.clickPlayListArrow()
    }

    private fun onCaptureClick(view: View) {
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        // The current layout is captured as a bitmap and passed to the list before it is shown;
        // the duration is set here because setPlayProgress skips a collapsed list.
        val blurBitmap = BitmapUtil.viewToBitmap(layoutView)
        playListView.applyBlurBitmap(blurBitmap)
        playListView.showList()
        playListView.updateCurrentDuration(playProgressView.getDurationText())
    }

    private fun onGalleryClick() {
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        playListView.clickPlayListArrow()
    }

    private fun onPlayProgressSeek(progress: Int, state: Int) {
        playListView.updatePlayModeDisplay(progress, state)
    }
    private fun onRulerItemSelected(pos: Int) {
        Coroutines.getWorkCoroutineScope().launch {
            // pos indexes the ruler's menu data, whose groupId is mapped back to a GroupType
            // through valueOf.
            val menuModel = rulerView.getData()[pos] as RulerMenu
            val isDoChange = presenter.changeGroupByType(GroupType.valueOf(menuModel.groupId))
            // A group change that is not done is only logged; the favourite and list state below
            // are still refreshed.
            if (!isDoChange) {
                VaLog.warn(TAG, "isDoChange")
            }
            val favoriteVisible = playListController.isRecommendedOrSleepGroup()

            val radios = playListController.getRadioList()
            runOnUiThread {
                playItemInfoView.setFavoriteVisible(favoriteVisible)
                // With exactly one radio the secondary controls and the list button are disabled
                // and clickPlayListArrow is called; any other count, zero included, enables them.
                if (radios.size == 1) {
                    playControllerView.setSecondaryControlsEnabled(false)
                    playListBtn.disableWithTint(TimeRelatedPlayerResources.getTextDisabledColor())
                    playListView.clickPlayListArrow()
                } else {
                    playListBtn.enableWithTint(TimeRelatedPlayerResources.getTextPrimaryColor())
                    playControllerView.setSecondaryControlsEnabled(true)
                }
            }
        }
    }

    companion object {
        /**
         * Used as the log tag and also as the page key for the report timer and the scene reports.
         */
        private const val TAG = "PlayerDetailActivity"
    }
}
