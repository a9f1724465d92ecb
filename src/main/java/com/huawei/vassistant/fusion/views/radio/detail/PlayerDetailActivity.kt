/*
 * Drives the full-screen radio player detail screen. It picks a layout for the current window and
 * device, builds its sub-views lazily and wires them to a PlayerDetailPresenter, which calls back
 * through the DetailPlayerContract.View setters below. Intent extras seed the presenter in
 * onCreate. The presenter then pushes title, progress, groups and play list into the setters,
 * which forward them to the matching sub-view. PlayListController, resolved through Koin, and the
 * play list sheet's expanded state are shared between handlers: the sheet state decides what back
 * and list refreshes do. setContentView must run before any lazy view property is touched, and the
 * message bus listener registered in onCreate is removed in onDestroy.
 */
package com.huawei.vassistant.fusion.views.radio.detail

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.ToastUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.ext.applyDisabledTint
import com.huawei.vassistant.fusion.basic.ext.applyEnabledTint
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.RadioReportUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.views.radio.RadioReporter
import com.huawei.vassistant.fusion.views.radio.detail.subview.PlayControllerView
import com.huawei.vassistant.fusion.views.radio.detail.subview.PlayItemInfoView
import com.huawei.vassistant.fusion.views.radio.detail.subview.PlayListView
import com.huawei.vassistant.fusion.views.radio.detail.subview.PlayPhotoGalleryView
import com.huawei.vassistant.fusion.views.radio.detail.subview.PlayProgressView
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.player.PlayMode
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerMenu
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerView
import com.huawei.vassistant.fusion.views.radio.simple.GroupInfoHelper
import com.huawei.vassistant.fusion.views.radio.simple.PlayerEventManager
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.fusion.views.radio.util.TimeRelatedPlayerResources
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Implements the presenter's view contract; KoinComponent lets it resolve PlayListController,
 * PlayerEventManager and GroupInfoHelper with get.
 */
class PlayerDetailActivity : BaseFragmentActivity(), DetailPlayerContract.View, KoinComponent {
    companion object {
        private const val TAG = "PlayerDetailActivity"
    }

    /**
     * These lookups run on first access and throw through !! if the chosen layout lacks the id, so
     * every layout returned by getCurrentPresentLayoutId must contain each of these ids.
     */
    private val layoutView: View by lazy { findViewById<View>(R.id.player_detail_layout)!! }
    private val backView: View by lazy { findViewById<View>(R.id.player_detail_back)!! }
    private val backViewInnerIcon: ImageView by lazy { findViewById<ImageView>(R.id.player_detail_back_inner_icon)!! }
    private val playListBtn: ImageView by lazy { findViewById<ImageView>(R.id.play_list_btn)!! }
    /**
     * Sub-views share the single presenter below; most are first created when initActions touches
     * them.
     */
    private val playListView: PlayListView by lazy { PlayListView(this, presenter) }
    private val playPhotoGalleryView: PlayPhotoGalleryView by lazy { PlayPhotoGalleryView(this) }
    private val playControllerView: PlayControllerView by lazy { PlayControllerView(this, presenter) }
    private val playProgressView: PlayProgressView by lazy { PlayProgressView(this, presenter) }
    private val playItemInfoView: PlayItemInfoView by lazy { PlayItemInfoView(this, presenter) }
    private val rulerView: RulerView by lazy { findViewById<RulerView>(R.id.ruler_view)!! }
    private val presenter: PlayerDetailPresenter by lazy { PlayerDetailPresenter(this) }
    /**
     * Its data decides whether the favorite control is shown and whether the list controls stay
     * enabled after a group change.
     */
    private val playListController: PlayListController by lazy { get<PlayListController>() }
    /**
     * The manager is built with this activity as parameter; the same lazily held instance supplies
     * the listener both when registering and when unregistering.
     */
    private val playerEventManager: PlayerEventManager by lazy {
        get<PlayerEventManager>(parameters = { parametersOf(this) })
    }
    
    /**
     * Latest percent computed in setPlayProgress and handed to the play controller.
     */
    private var playProgressPercent: Int = 0
    /**
     * Caller tag from the "ref" extra, defaulting to "HomeFragment"; sent with the duration report
     * in onStop.
     */
    private var refSource: String = ""

    override fun shouldLimitFontScale(): Boolean = true
    override fun shouldForceChineseLocale(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        VaLog.d(TAG, "onCreate")
        // Passes null instead of savedInstanceState, so the base class restores no saved state and
        // the screen is always rebuilt from the intent extras.
        super.onCreate(null)
        setContentView(getCurrentPresentLayoutId())
        adjustWindow()
        resetOrientation()
        // Defaults are -1 for the item and false for playing when the extras are absent; both go
        // straight to preLoadFirstRadio.
        val currentPlayItem = intent.getIntExtra("currentPlayItem", -1)
        val isPlaying = intent.getBooleanExtra("isPlaying", false)
        refSource = intent.getStringExtra("ref") ?: "HomeFragment"
        // Balanced by the unregister call in onDestroy.
        VaMessageBus.register(FusionUnitName.FUSION, playerEventManager.getEventListener())
        initPresenters(currentPlayItem, isPlaying)
        initActions()
        setupRulerView()
        notifyMainActivity()
    }

    /**
     * The checks are ordered: multi-window wins over tablet, tablet over the fold main screen, and
     * that over landscape, so a landscape tablet gets the pad layout and a portrait phone the
     * default one.
     */
    private fun getCurrentPresentLayoutId(): Int {
        return when {
            ScreenUtil.isActivityInMultiWindow(this) -> R.layout.activity_player_detail_multi_window
            ScreenUtil.isTablet(this) -> R.layout.activity_player_detail_pad
            ScreenUtil.isDxdMainScreen(this) -> R.layout.activity_player_detail_fold
            ScreenUtil.isLandscape(this) -> R.layout.activity_player_detail_land
            else -> R.layout.activity_player_detail
        }
    }

    private fun adjustWindow() {
        WindowUtil.applyImmersiveStyle(window, this)
    }

    fun resetOrientation() {
        VaLog.d(TAG, "set orientation unspecified")
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * The presenter is created and given this view before preLoadFirstRadio runs, so that the
     * preload comes last.
     */
    private fun initPresenters(currentPlayItem: Int, isPlaying: Boolean) {
        presenter.create()
        presenter.attachDetailView(this)
        presenter.preLoadFirstRadio(currentPlayItem, isPlaying)
    }

    /**
     * The ruler scroll reported by the controller is forwarded to the play list, and taps on the
     * photo or the background go through performArrowClick on the list.
     */
    private fun initActions() {
        backView.setOnClickListener { onBackClick(it) }
        playControllerView.setPlayModeChangeListener { progress, fromUser ->
            onRulerScroll(progress, fromUser)
        }
        playControllerView.initPlayMode()
        playControllerView.initActions()
        playProgressView.initAction()
        playItemInfoView.initAction()
        playListView.bindListeners()
        playListBtn.setOnClickListener { onPlayListClick(it) }
        rulerView.setOnItemSelectedChangeListener { menu ->
            onGroupSelected(menu)
        }
        // Shown only for music FM; re-evaluated after each group change in onGroupSelected.
        playItemInfoView.setFavoriteVisible(playListController.isMusicFm())
        playPhotoGalleryView.setPhotoClickListener {
            onListDismissed()
        }
        layoutView.setOnClickListener { onLayoutClick(it) }
    }

    /**
     * isFastClick debounces repeated taps, and the same guard is used on the list, photo and
     * background handlers.
     */
    private fun onBackClick(view: View) {
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        backToSimpleView()
    }

    private fun onRulerScroll(progress: Int, fromUser: Int) {
        playListView.setPlayMode(progress, fromUser)
    }

    private fun onPlayListClick(view: View) {
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        // Any type other than "newsFm" needs the music app; without it a download dialog is shown
        // instead of the list.
        if (presenter.getCurrentType() != "newsFm" &&
            !HwMusicState.isMusicAppAvailable
        ) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }
        // A snapshot of the whole layout becomes the list's blurred backdrop before it is shown,
        // and the current duration text is copied so the list matches the seek bar.
        val screenBitmap = BitmapUtil.getBitmapFromView(layoutView)
        playListView.updateBlurBitmap(screenBitmap)
        playListView.showList()
        val seekBarProgress = playProgressView.getDurationText()
        playListView.updateDuration(seekBarProgress)
        Coroutines.getUiCoroutineScope().launch {
            presenter.reportClick(
                "1",
                AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_list_btn),
                true
            )
        }
    }

    /**
     * Runs in the UI scope because the presenter and controller calls suspend.
     */
    private fun onGroupSelected(menu: RulerMenu) {
        Coroutines.getUiCoroutineScope().launch {
            val isDoChange = presenter.changeGroupByType(menu.label)
            if (!isDoChange) {
                // Logged when the presenter reports no change, but the favorite and control
                // updates below still run.
                VaLog.warn(TAG, "isDoChange")
            }
            playItemInfoView.setFavoriteVisible(playListController.isMusicFm())
            val currentPlayList = playListController.getData()
            // A single-item list disables the controls, greys out the list button and triggers
            // performArrowClick; an empty list takes the else branch and re-enables everything.
            if (currentPlayList.size == 1) {
                playControllerView.setControlsClickable(false)
                playListBtn.applyDisabledTint(TimeRelatedPlayerResources.getDisabledTextColorRes())
                playListView.performArrowClick()
            } else {
                playListBtn.applyEnabledTint(TimeRelatedPlayerResources.getPlayColorRes())
                playControllerView.setControlsClickable(true)
            }
            presenter.reportClick(
                "1",
                AppConfig.getAppContext().resources.getResourceEntryName(R.id.ruler_view),
                true
            )
        }
    }

    /**
     * 5 needles per side on a phone in portrait, 8 in every other case.
     */
    private fun setupRulerView() {
        if (ScreenUtil.isPhoneLayout(this) && ScreenUtil.isPortrait(this)) {
            rulerView.setOneSideNeedleCount(5)
        } else {
            rulerView.setOneSideNeedleCount(8)
        }
    }

    /**
     * The caller receives RESULT_OK with "lastPageView" set to this screen's name when the
     * activity finishes.
     */
    private fun notifyMainActivity() {
        val intent = Intent()
        intent.putExtra("lastPageView", "PlayerDetailActivity")
        setResult(Activity.RESULT_OK, intent)
    }

    private fun onListDismissed() {
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        playListView.performArrowClick()
    }

    private fun onLayoutClick(view: View) {
        if (AppUtil.isFastClick()) {
            VaLog.warn(TAG, "click too quick")
            return
        }
        playListView.performArrowClick()
    }

    /**
     * Back first collapses an expanded list; only a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (playListView.isSheetExpanded()) {
            playListView.performArrowClick()
        } else {
            backToSimpleView()
        }
    }

    /**
     * The report is launched asynchronously, so finish does not wait for it; the exit uses a fade
     * in with a slide down.
     */
    fun backToSimpleView() {
        Coroutines.getUiCoroutineScope().launch {
            RadioReporter(true).reportClickBackInDetail()
        }
        finish()
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_down)
    }

    override fun onActivityDestroy() {}

    /**
     * Only the gallery columns are recalculated here; the layout chosen in onCreate is not picked
     * again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        playPhotoGalleryView.updateColumnLayout()
    }

    /**
     * The presenter drops this view before the bus listener is removed and the gallery released,
     * and super.onDestroy runs after all three.
     */
    override fun onDestroy() {
        presenter.destroyDetailView()
        VaMessageBus.unregister(FusionUnitName.FUSION, playerEventManager.getEventListener())
        playPhotoGalleryView.release()
        super.onDestroy()
        VaLog.d(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        VaLog.d(TAG, "onPause")
    }

    /**
     * Theme colours, gallery columns and ruler colours are reapplied on every resume, so they
     * follow any change in the time-related resources while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        VaLog.d(TAG, "onResume")
        VaLog.d(TAG, "onResume isInPictureInPictureMode $isInPictureInPictureMode")
        resumeTimeRelatedView()
        playPhotoGalleryView.updateColumnLayout()
        applyRulerColors()
    }

    override fun resumeTimeRelatedView() {
        applyTimeRelatedResources()
    }

    /**
     * Sets the background, asks each sub-view to refresh its theme, then tints the back icon and
     * list button with the play colour.
     */
    private fun applyTimeRelatedResources() {
        val backgroundResId = TimeRelatedPlayerResources.getSimpleBackgroundRes(this)
        layoutView.setBackgroundResource(backgroundResId)
        playControllerView.refreshTheme()
        playProgressView.applyThemeResources()
        playItemInfoView.applyThemeColors()
        applyTintColor(TimeRelatedPlayerResources.getPlayColorRes())
    }

    fun applyTintColor(primaryColorId: Int) {
        backViewInnerIcon.imageTintList = getColorStateList(primaryColorId)
        playListBtn.imageTintList = getColorStateList(primaryColorId)
    }

    fun applyRulerColors() {
        // The middle text and the middle needle share one colour resource; the other labels and
        // needles use their own.
        rulerView.setMiddleTextColor(resources.getColor(TimeRelatedPlayerResources.getRulerMiddleColorRes(), theme))
        rulerView.setNormalTextColor(resources.getColor(TimeRelatedPlayerResources.getRulerNormalColorRes(), theme))
        rulerView.setRulerMiddleNeedleColor(resources.getColor(TimeRelatedPlayerResources.getRulerMiddleColorRes(), theme))
        rulerView.setRulerNeedleColor(resources.getColor(TimeRelatedPlayerResources.getRulerNeedleColorRes(), theme))
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.reportPageStart(TAG)
        CommonReporter.reportEnter(TAG)
    }

    override fun onStop() {
        super.onStop()
        CommonReporter.reportExit("1")
        CommonReporter.reportEnd(TAG, "1")
        // startTimeMillis comes from the base class; the duration is tagged with refSource from
        // the intent.
        CommonReporter.reportDuration(TAG, startTimeMillis, "", refSource)
    }

    override fun setTitleArtist(title: String, artist: String) {
        playItemInfoView.setTitle(title)
        playItemInfoView.setArtist(artist)
        // While the sheet is open, the list is reloaded from the controller so it reflects the new
        // current item.
        if (playListView.isSheetExpanded()) {
            Coroutines.getUiCoroutineScope().launch {
                val currentPlayList = playListController.getData()
                setPlayList(currentPlayList)
            }
        }
    }

    override fun setAlbum(album: String) {
        playItemInfoView.setAlbum(album)
    }

    override fun setPlayViewStatus(isPlaying: Boolean) {
        VaLog.d(TAG, "setPlayViewStatus: $isPlaying")
        playControllerView.updatePlayStatus(isPlaying)
    }

    override fun setPlayProgress(played: Long, duration: Long) {
        // Progress is shown only while HwMusicState reports playing; otherwise the bar is reset to
        // 0 of 0 and playProgressPercent keeps its last value.
        if (HwMusicState.isStatePlaying) {
            playProgressView.updateProgress(played, duration)
            if (playListView.isSheetExpanded()) {
                val seekBarProgress = playProgressView.getDurationText()
                playListView.updateDuration(seekBarProgress)
            }
            playProgressPercent = RadioReportUtil.calculatePercent(played, duration)
            playControllerView.setProgress(playProgressPercent)
        } else {
            playProgressView.updateProgress(0, 0)
        }
    }

    override fun setFavoriteView(isFavorite: Boolean) {
        playItemInfoView.updateFavoriteView(isFavorite)
    }

    override fun setPlayModeView(playMode: PlayMode) {
        playControllerView.setPlayMode(playMode)
    }

    /**
     * An empty group list hides the ruler. Otherwise selectIndex is the last matching position, or
     * 0 if nothing matches; for example groups ["a","b","c"] with current "b" select index 1.
     */
    override fun setAllGroup(allGroup: List<String>, currentGroupType: String) {
        if (allGroup.isEmpty()) {
            rulerView.visibility = View.GONE
            return
        }
        val groupMenus = ArrayList<RulerMenu>(allGroup.size)
        var selectIndex = 0
        allGroup.forEachIndexed { index, groupType ->
            if (currentGroupType == groupType) {
                selectIndex = index
            }
            val groupName = get<GroupInfoHelper>().getGroupName(groupType)
            val menu = RulerMenu(groupName, groupType)
            groupMenus.add(menu)
        }
        rulerView.updateData(groupMenus, selectIndex)
        rulerView.visibility = View.VISIBLE
    }

    override fun setAppearance(groupType: String) {
        VaLog.d(TAG, "setAppearance: $groupType")
        // getGroupName returns a string resource id here; a value of 0 or less is treated as an
        // unknown type and the album text is left unchanged.
        val key = get<GroupInfoHelper>().getGroupName(groupType)
        if (key > 0) {
            val appearance = getString(key)
            setAlbum(appearance)
        } else {
            VaLog.d(TAG, "setAppearance album invalid type, ignore")
        }
    }

    override fun setPhotoFromMediaSession(photoBitmap: Bitmap) {
        VaLog.d(TAG, "photoBitmap: $photoBitmap")
        playPhotoGalleryView.setPhotoFromMediaSession(photoBitmap)
    }

    override fun setPhotoFromClick(photoUrl: String) {
        VaLog.d(TAG, "photoUrl")
        playPhotoGalleryView.setPhotoFromClick(photoUrl)
    }

    override fun setPlayList(list: List<RadioData>) {
        playListView.setPlayList(list)
    }

    override fun setBuffering() {
        VaLog.d(TAG, "setBuffering")
        playControllerView.showBuffering()
    }

    override fun setCurrentGroupType(currentGroupType: String) {
        // nothing to do
    }

    override fun notifyNoNetwork(notifyText: String) {
        ToastUtil.showToast(this, notifyText)
    }

    override fun notifyPlayComplete() {
        // Completion is reported with 100 as the final percent.
        Coroutines.getUiCoroutineScope().launch {
            RadioReporter(true)
            .reportPlayComplete(true, 100)
        }
    }

    /**
     * setPlayProgress(0, 1) resets the bar to 0 of 0 when the state is not playing; if the state
     * still reads playing, it shows 0 of 1 instead.
     */
    override fun notifyNoHwMusicAgreementToView(needToast: Boolean) {
        setPlayViewStatus(false)
        setPlayProgress(0, 1)
        if (needToast) {
            HwMusicState.showAgreementToast()
        }
    }
}
