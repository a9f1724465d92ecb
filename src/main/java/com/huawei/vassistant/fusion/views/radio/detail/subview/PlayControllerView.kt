/*
 * Drives the play/pause, previous, next and play-mode controls of a radio detail screen: it binds
 * activity views lazily and forwards clicks to a DetailPlayerContract.Presenter inside UI
 * coroutines. The click listeners exist only after initActions runs. Every click handler first
 * checks whether the content is not news and the music app is unavailable, and if so shows a
 * download dialog and stops there. Playback state lives in the play button's tag, which
 * updatePlayStatus writes and onPlayBtnClick reads to choose between play, resume and pause.
 */
package com.huawei.vassistant.fusion.views.radio.detail.subview

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.ext.applyDisabledTint
import com.huawei.vassistant.fusion.basic.ext.applyEnabledTint
import com.huawei.vassistant.fusion.views.radio.RadioReporter
import com.huawei.vassistant.fusion.views.radio.detail.DetailPlayerContract
import com.huawei.vassistant.fusion.views.radio.player.PlayMode
import com.huawei.vassistant.fusion.views.radio.player.PlayModeController
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.fusion.views.radio.util.TimeRelatedPlayerResources
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * A controller for play pause next last
 *
 */
class PlayControllerView : KoinComponent {
    val activity: Activity
    val presenter: DetailPlayerContract.Presenter

    /**
     * Last position passed to setProgress, starting at 0; it is reported as the played position
     * when the user skips with next or previous.
     */
    private var progress = 0

    /**
     * Views are looked up on first use; the !! throws if the activity's layout has no view with
     * that id.
     */
    private val playBtn by lazy {
        activity.findViewById<View>(R.id.play_btn)!!
    }

    private val playLastBtn by lazy {
        activity.findViewById<ImageView>(R.id.play_last_btn)!!
    }

    private val playNextBtn by lazy {
        activity.findViewById<ImageView>(R.id.play_next_btn)!!
    }

    private val playModeLayout by lazy {
        activity.findViewById<LinearLayout>(R.id.play_mode_btn_layout)!!
    }

    private val playModeBtn by lazy {
        activity.findViewById<ImageView>(R.id.play_mode_btn)!!
    }

    private val playBtnInnerIcon by lazy {
        activity.findViewById<ImageView>(R.id.play_btn_inner_icon)!!
    }

    private val loadingView by lazy {
        activity.findViewById<ImageView>(R.id.play_loading_view)!!
    }

    /**
     * Resolved from Koin on first access; its playMode and icon and text resources feed both
     * updatePlayModeIcon and presenter.setPlayMode.
     */
    private val playModeController: PlayModeController by lazy {
        get<PlayModeController>()
    }

    private val radioReporter: RadioReporter by lazy {
        RadioReporter(true)
    }

    /**
     * Optional; updatePlayModeIcon notifies it only when one has been set.
     */
    private var playModeChangeListener: PlayModeChangeListener? = null

    companion object {
        /**
         * Content type for which the music-app availability check is skipped.
         */
        private const val NEWS_TYPE = "newsFm"
    }

    constructor(activity: Activity, presenter: DetailPlayerContract.Presenter) {
        this.activity = activity
        this.presenter = presenter
    }

    /**
     * The loading view is always made visible, but its background animation starts only when that
     * background is an AnimationDrawable.
     */
    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        val loadingAnimation = loadingView.background
        if (loadingAnimation is AnimationDrawable) {
            loadingAnimation.start()
        }
    }

    /**
     * Used by refreshTheme to give the next, previous and mode buttons the same color.
     */
    private fun tintControls(@ColorRes primaryColorId: Int) {
        playNextBtn.imageTintList = activity.getColorStateList(primaryColorId)
        playLastBtn.imageTintList = activity.getColorStateList(primaryColorId)
        playModeBtn.imageTintList = activity.getColorStateList(primaryColorId)
    }

    /**
     * Called from updatePlayStatus, so any play status update ends the buffering spinner started
     * by showBuffering.
     */
    private fun hideLoading() {
        loadingView.visibility = View.GONE
        val loadingAnimation = loadingView.background
        if (loadingAnimation is AnimationDrawable) {
            loadingAnimation.stop()
        }
    }

    private fun onPlayBtnClick(v: View) {
        // Non-news content needs the music app; without it only the download dialog appears and
        // the presenter is not called.
        if (presenter.getCurrentType() != NEWS_TYPE && !HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }
        // The button tag is null before the first play, otherwise it holds whether playback is running
        val playValue = if (playBtn.tag == null) {
            Coroutines.getUiCoroutineScope().launch {
                presenter.play(-1)
            }
            true
        } else if (playBtn.tag is Boolean && !(playBtn.tag as Boolean)) {
            Coroutines.getUiCoroutineScope().launch {
                presenter.resume()
            }
            true
        } else {
            Coroutines.getUiCoroutineScope().launch {
                presenter.pause()
            }
            false
        }

        // The button shows the intended state at once, without waiting for the launched presenter
        // call, which may run later.
        updatePlayStatus(playValue)
        Coroutines.getUiCoroutineScope().launch {
            val eleId =
                AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_btn)
            // The click is reported with the button's resource entry name as element id and the
            // new playing state.
            presenter.reportClick("1", eleId, playValue)
        }
    }

    private fun onPlayNextClick(v: View) {
        if (presenter.getCurrentType() != NEWS_TYPE && !HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }
        Coroutines.getUiCoroutineScope().launch {
            // The skipped item is reported as not completed, with the last stored progress, before
            // the presenter moves to the next item.
            radioReporter.reportPlayComplete(false, progress)
            presenter.next()
            val eleId =
                AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_next_btn)
            presenter.reportClick("1", eleId, true)
        }
    }

    private fun onPlayLastClick(v: View) {
        if (presenter.getCurrentType() != NEWS_TYPE && !HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }
        Coroutines.getUiCoroutineScope().launch {
            // Same reporting as for next: the current item is marked not completed before moving
            // back.
            radioReporter.reportPlayComplete(false, progress)
            presenter.last()
            val eleId =
                AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_last_btn)
            presenter.reportClick("1", eleId, true)
        }
    }

    private fun onPlayModeClick(v: View) {
        VaLog.info("PlayControllerView", "change play mode")
        if (presenter.getCurrentType() != NEWS_TYPE && !HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }
        // The mode changes synchronously before the coroutine reads playModeController.playMode,
        // so the presenter receives the new mode; the icon is not refreshed here.
        playModeController.switchToNextPlayMode()
        Coroutines.getUiCoroutineScope().launch {
            presenter.setPlayMode(playModeController.playMode)
            val eleId =
                AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_mode_btn_layout)
            presenter.reportClick("1", eleId, true)
        }
    }

    /**
     * Set control clickable
     *
     * @param clickable clickable
     */
    fun setControlsClickable(clickable: Boolean) {
        // The layout takes the taps, and the inner mode button is made non-clickable in both cases
        // so clicks reach the layout's listener.
        playModeLayout.setClickable(clickable)
        playModeBtn.isClickable = false
        if (clickable) {
            playModeBtn.imageTintList =
                activity.getColorStateList(TimeRelatedPlayerResources.getPrimaryTextColorRes())
            playLastBtn.applyEnabledTint(
                TimeRelatedPlayerResources.getPrimaryTextColorRes()
            )
            playNextBtn.applyEnabledTint(
                TimeRelatedPlayerResources.getPrimaryTextColorRes()
            )
        } else {
            playModeBtn.imageTintList =
                activity.getColorStateList(TimeRelatedPlayerResources.getDisabledTextColorRes())
            playLastBtn.applyDisabledTint(
                TimeRelatedPlayerResources.getDisabledTextColorRes()
            )
            playNextBtn.applyDisabledTint(
                TimeRelatedPlayerResources.getDisabledTextColorRes()
            )
        }
    }

    fun setPlayModeChangeListener(listener: PlayModeChangeListener) {
        playModeChangeListener = listener
    }

    /**
     * True stores true in the tag and shows the pause icon; false stores false and shows the play
     * icon, which the next click reads to decide between pause and resume.
     */
    fun updatePlayStatus(isPlaying: Boolean) {
        VaLog.d("PlayControllerView", "setPlayViewStatus: $isPlaying")
        if (isPlaying) {
            playBtn.tag = true
            playBtnInnerIcon.setImageResource(R.drawable.ic_public_pause_white)
            playBtnInnerIcon.contentDescription =
                activity.resources.getString(R.string.media_stopped)
        } else {
            playBtn.tag = false
            playBtnInnerIcon.setImageResource(R.drawable.ic_public_play_white)
            playBtnInnerIcon.contentDescription =
                activity.resources.getString(R.string.media_playing)
        }
        // Re-enables the play button and restores its normal tint, undoing what showBuffering set.
        playBtn.isClickable = true
        playBtn.backgroundTintList =
            activity.getColorStateList(TimeRelatedPlayerResources.getPlayColorRes())
        hideLoading()
    }

    fun setProgress(currentProgress: Int) {
        progress = currentProgress
    }

    /**
     * Uses the controller's current icon and text resources and passes the same pair to the
     * listener, if any.
     */
    fun updatePlayModeIcon() {
        playModeBtn.setImageResource(playModeController.playModeIconRes)
        playModeBtn.contentDescription =
            activity.resources.getString(playModeController.playModeTextRes)
        playModeChangeListener?.onPlayModeChange(
            playModeController.playModeIconRes,
            playModeController.playModeTextRes
        )
    }

    /**
     * The controller is updated first so that updatePlayModeIcon reads the new mode's resources.
     */
    fun setPlayMode(playMode: PlayMode) {
        playModeController.setPlayMode(playMode)
        updatePlayModeIcon()
    }

    /**
     * Reapplies the time-related colors to the play button and the other controls, for example
     * after the theme resources change.
     */
    fun refreshTheme() {
        playBtn.backgroundTintList =
            activity.getColorStateList(TimeRelatedPlayerResources.getPlayColorRes())
        tintControls(TimeRelatedPlayerResources.getPrimaryTextColorRes())
    }

    /**
     * Must be called once the views exist; before that, taps do nothing.
     */
    fun initActions() {
        playBtn.setOnClickListener { v: View -> this.onPlayBtnClick(v) }
        playNextBtn.setOnClickListener { v: View -> this.onPlayNextClick(v) }
        playLastBtn.setOnClickListener { v: View -> this.onPlayLastClick(v) }
        playModeLayout.setOnClickListener { v: View -> this.onPlayModeClick(v) }
    }

    /**
     * Sends the controller's current mode to the presenter without changing it, unlike
     * onPlayModeClick.
     */
    fun initPlayMode() {
        Coroutines.getUiCoroutineScope().launch {
            presenter.setPlayMode(playModeController.playMode)
        }
    }

    /**
     * While buffering, the play button shows the pause icon but is not clickable and uses the
     * disabled tint until updatePlayStatus is called.
     */
    fun showBuffering() {
        VaLog.d("PlayControllerView", "setBuffering")
        playBtnInnerIcon.setImageResource(R.drawable.ic_public_pause_white)
        playBtnInnerIcon.contentDescription =
            activity.resources.getString(R.string.media_stopped)
        showLoading()
        playBtn.isClickable = false
        playBtn.backgroundTintList = activity.getColorStateList(
            TimeRelatedPlayerResources.getPlayDisabledColorRes()
        )
    }

    /**
     * Receives the drawable and string resource ids of the mode just shown.
     */
    fun interface PlayModeChangeListener {
        fun onPlayModeChange(
            @DrawableRes modeIconId: Int,
            @StringRes modeNameId: Int
        )
    }
}
