/*
 * Drives the play, previous, next and play-mode buttons of a player detail screen and keeps their
 * icons, tints and loading spinner in step with playback. Each click hands its presenter call to a
 * work coroutine scope, while the views change at once on the calling thread. The play button's
 * tag records what is shown: null before anything has played, true while the pause icon is up and
 * false while the play icon is up. updatePlayStatus writes that tag and the click handler reads
 * it. Play mode is held by a PlayModeController obtained from Koin; it is pushed to the presenter
 * and shown on the mode button and an optional listener.
 */
package com.huawei.basicviewradio.detail.subview

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.huawei.basicviewradio.detail.DetailPlayerContract
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.basicviewradio.player.PlayModeController
import com.huawei.basicviewradio.util.TimeRelatedPlayerResources
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.ext.setDisabledTint
import com.huawei.vassistant.fusion.basic.ext.setEnabledTint
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * Player Controller
 */
class PlayControllerView(
    val activity: Activity,
    val presenter: DetailPlayerContract.Presenter
) : KoinComponent {
    /**
     * Every view is looked up on first use, so the activity's layout must already be set; the !!
     * throws if the id is absent.
     */
    private val playBtn: View by lazy {
        activity.findViewById<View>(R.id.play_btn)!!
    }

    private val playLastBtn: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.play_last_btn)!!
    }

    private val playNextBtn: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.play_next_btn)!!
    }

    private val playModeBtn: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.play_mode_btn)!!
    }

    private val playBtnInnerIcon: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.play_btn_inner_icon)!!
    }

    private val loadingView: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.play_loading_view)!!
    }

    /**
     * Fetched from Koin on first access and shared by every mode method here.
     */
    private val playModeController: PlayModeController by lazy {
        getKoin().get<PlayModeController>(PlayModeController::class)
    }

    /**
     * Null means mode changes only update the mode button.
     */
    private var modeChangeListener: PlayModeChangeListener? = null

    /**
     * Bind Actions on views
     */
    fun bindActions() {
        playBtn.setOnClickListener {
            // A null tag means updatePlayStatus has never run, so play(-1) starts playback instead
            // of resuming.
            if (playBtn.tag == null) {
                Coroutines.getWorkCoroutineScope().launch {
                    presenter.play(-1)
                }
                // The icon flips without waiting for the coroutine, so it shows the request, not
                // the presenter's result.
                updatePlayStatus(true)
            } else {
                // Only a Boolean false tag resumes; true or any non-Boolean tag falls through to
                // pause.
                if (playBtn.tag is Boolean && !(playBtn.tag as Boolean)) {
                    Coroutines.getWorkCoroutineScope().launch {
                        presenter.resume()
                    }
                    updatePlayStatus(true)
                } else {
                    Coroutines.getWorkCoroutineScope().launch {
                        presenter.pause()
                    }
                    updatePlayStatus(false)
                }
            }
        }

        playNextBtn.setOnClickListener {
            Coroutines.getWorkCoroutineScope().launch {
                presenter.next()
            }
        }

        playLastBtn.setOnClickListener {
            Coroutines.getWorkCoroutineScope().launch {
                presenter.last()
            }
        }

        playModeBtn.setOnClickListener {
            // Advances the mode locally first, so the coroutine below sends the new mode; this
            // handler does not redraw the mode button.
            playModeController.switchToNextMode()
            // sync play mode to presenter
            Coroutines.getWorkCoroutineScope().launch {
                presenter.setPlayMode(playModeController.getPlayMode())
            }
        }
    }

    // init local play mode to presenter, set presenter play mode equal to local play mode value.
    fun initPlayMode() {
        // Sends the controller's current mode so the presenter and the local setting agree.
        Coroutines.getWorkCoroutineScope().launch {
            presenter.setPlayMode(playModeController.getPlayMode())
        }
    }

    /**
     * Switch inner view to Pause icon and show loading view in the play button, and set the play
     * button can not click until content is set
     */
    fun setBuffering() {
        VaLog.log(TAG, "setBuffering")
        playBtnInnerIcon.setImageResource(R.drawable.ic_public_pause_white)
        playBtnInnerIcon.contentDescription = activity.resources.getString(R.string.media_stopped)

        // Show loading view
        showLoadingView()

        // Clicks stay blocked until updatePlayStatus sets isClickable back to true; the tag is
        // left as it was.
        playBtn.isClickable = false
        playBtn.backgroundTintList = activity.getColorStateList(
            TimeRelatedPlayerResources.getPlayDisableColor())
    }

    /**
     * For loading view visible and start loading animation
     */
    fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        val background = loadingView.background
        // The animation starts only when the background is an AnimationDrawable; any other
        // background is just made visible.
        if (background is AnimationDrawable) {
            background.start()
        }
    }

    /**
     * For loading view invisible and stop loading animation
     */
    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        val background = loadingView.background
        if (background is AnimationDrawable) {
            background.stop()
        }
    }

    fun refreshPlayModeView() {
        // The icon and name come from the controller's current mode; the listener receives the raw
        // resource ids, not resolved strings.
        playModeBtn.setImageResource(playModeController.getPlayModeIcon())
        playModeBtn.contentDescription =
            activity.resources.getString(playModeController.getPlayModeName())
        modeChangeListener?.onPlayModeChange(
            playModeController.getPlayModeIcon(), playModeController.getPlayModeName())
    }

    /***
     * Refresh play control view
     */
    fun refreshPlayControls() {
        // Reapplies the current colors to the play button and the three secondary icons;
        // clickability and the loading view are untouched.
        val playColor = TimeRelatedPlayerResources.getPlayColor()
        playBtn.backgroundTintList = activity.getColorStateList(playColor)
        setIconTint(TimeRelatedPlayerResources.getTextPrimaryColor())
    }

    fun setPlayModeChangeListener(listener: PlayModeChangeListener) {
        modeChangeListener = listener
    }

    /**
     * Set play view status.
     *
     * @param isPlaying true if show pause icon,false otherwise
     */
    fun updatePlayStatus(isPlaying: Boolean) {
        VaLog.log(TAG, "setPlayViewStatus: $isPlaying")
        // The pause icon is paired with media_stopped and the play icon with media_playing as
        // content descriptions.
        if (isPlaying) {
            playBtn.tag = true
            playBtnInnerIcon.setImageResource(R.drawable.ic_public_pause_white)
            playBtnInnerIcon.contentDescription = activity.resources
                .getString(R.string.media_stopped)
        } else {
            playBtn.tag = false
            playBtnInnerIcon.setImageResource(R.drawable.ic_public_play_white)
            playBtnInnerIcon.contentDescription = activity.resources
                .getString(R.string.media_playing)
        }
        // Undoes setBuffering: re-enables clicks, replaces the disabled tint and hides the
        // spinner.
        playBtn.isClickable = true
        val playColor = TimeRelatedPlayerResources.getPlayColor()
        playBtn.backgroundTintList = activity.getColorStateList(playColor)

        // hidden loading view
        hideLoadingView()
    }

    /**
     * Unlike the mode button click, this updates only the controller and views and does not call
     * presenter.setPlayMode.
     */
    fun setPlayMode(playMode: PlayMode) {
        playModeController.setPlayMode(playMode)
        refreshPlayModeView()
    }

    /**
     * Tints the secondary controls with the enabled or the disabled color.
     *
     * @param power true for the enabled color, false for the disabled color
     */
    fun setSecondaryControlsEnabled(power: Boolean) {
        // true applies the primary text color through setEnabledTint; false applies the disabled
        // text color through setDisabledTint.
        if (power) {
            playModeBtn.setEnabledTint(TimeRelatedPlayerResources.getTextPrimaryColor())
            playLastBtn.setEnabledTint(TimeRelatedPlayerResources.getTextPrimaryColor())
            playNextBtn.setEnabledTint(TimeRelatedPlayerResources.getTextPrimaryColor())
        } else {
            playModeBtn.setDisabledTint(TimeRelatedPlayerResources.getTextDisabledColor())
            playLastBtn.setDisabledTint(TimeRelatedPlayerResources.getTextDisabledColor())
            playNextBtn.setDisabledTint(TimeRelatedPlayerResources.getTextDisabledColor())
        }
    }

    /**
     * Called only from refreshPlayControls; it sets imageTintList directly rather than using the
     * enabled/disabled tint extensions.
     */
    private fun setIconTint(color: Int) {
        playNextBtn.imageTintList = activity.getColorStateList(color)
        playLastBtn.imageTintList = activity.getColorStateList(color)
        playModeBtn.imageTintList = activity.getColorStateList(color)
    }

    interface PlayModeChangeListener {
        /**
         * modeIconId and modeNameId are the drawable and string resource ids taken from
         * PlayModeController.
         */
        fun onPlayModeChange(modeIconId: Int, modeNameId: Int)
    }

    companion object {
        private const val TAG = "PlayControllerView"
    }
}
