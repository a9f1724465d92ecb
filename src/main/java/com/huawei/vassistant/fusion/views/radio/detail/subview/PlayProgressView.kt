/*
 * Binds the played-time text, duration text and seek bar of the detail player. updateProgress
 * takes milliseconds from the caller, sets the bar's range and position, and formats both times
 * with TimeTextCreator. While the user drags, the played text follows the bar. On release, the
 * position is sent to the presenter's seekTo, but only if HwMusicState reports playing.
 * applyThemeResources swaps the bar drawables and text colors for the current theme.
 */
package com.huawei.vassistant.fusion.views.radio.detail.subview

import android.app.Activity
import android.widget.TextView
import com.huawei.uikit.hwseekbar.widget.HwSeekBar
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.views.radio.detail.DetailPlayerContract
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.fusion.views.radio.util.TimeRelatedPlayerResources
import kotlinx.coroutines.launch

/**
 * PlayProgressView
 */
class PlayProgressView(
    val activity: Activity,
    val presenter: DetailPlayerContract.Presenter
) {

    /**
     * playedView
     */
    private val playedView: TextView by lazy {
        activity.findViewById<TextView>(R.id.player_detail_played)!!
    }

    /**
     * durationView
     */
    private val durationView: TextView by lazy {
        activity.findViewById<TextView>(R.id.player_detail_duration)!!
    }

    /**
     * seekBar
     */
    private val seekBar: HwSeekBar by lazy {
        activity.findViewById<HwSeekBar>(R.id.player_detail_seek_bar)!!
    }

    /**
     * getDurationText
     *
     * @return String
     */
    fun getDurationText(): String {
        // Returns the text last set by updateProgress, in "mm:ss" form, or the layout's text
        // before the first update.
        return durationView.text.toString()
    }

    /**
     * initAction
     *
     */
    fun initAction() {
        seekBar.progress = 0
        seekBar.setOnSeekBarChangeListener(object : HwSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: HwSeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for user drags and for progress set in code alike, so the played text
                // always follows the bar.
                playedView.text = TimeTextCreator.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: HwSeekBar?) {
                // do nothing

            }

            override fun onStopTrackingTouch(seekBar: HwSeekBar?) {
                // A null seek bar counts as position 0.
                val seekBarProgress = seekBar?.progress ?: 0
                VaLog.d("PlayProgressView", "onStopTrackingTouch: $seekBarProgress")
                Coroutines.getUiCoroutineScope().launch {
                    // The playing state is checked when the coroutine runs. If nothing is playing,
                    // the released position stays on the bar and is not sent.
                    if (HwMusicState.isStatePlaying) {
                        presenter.seekTo(seekBarProgress.toLong())
                    }
                }
            }
        })
    }

    /**
     * updateProgress
     *
     * @param playedTimeInMillis
     * @param durationInMillis
     */
    fun updateProgress(playedTimeInMillis: Long, durationInMillis: Long) {
        // Milliseconds are cut to Int. The max is set before the progress, so the new position is
        // measured against the new duration.
        seekBar.max = durationInMillis.toInt()
        seekBar.progress = playedTimeInMillis.toInt()
        playedView.text = TimeTextCreator.formatTime(playedTimeInMillis)
        durationView.text = TimeTextCreator.formatTime(durationInMillis)
    }

    /**
     * setTextColors
     *
     * @param primaryColorId
     */
    private fun setTextColors(primaryColorId: Int) {
        playedView.setTextColor(activity.getColorStateList(primaryColorId))
        durationView.setTextColor(activity.getColorStateList(primaryColorId))
    }

    /**
     * applyThemeResources
     *
     */
    fun applyThemeResources() {
        seekBar.setProgressDrawableTiled(activity.getDrawable(TimeRelatedPlayerResources.getSeekbarBackgroundRes()))
        seekBar.thumb = activity.getDrawable(TimeRelatedPlayerResources.getSeekbarThumbRes())
        setTextColors(TimeRelatedPlayerResources.getPrimaryTextColorRes())
    }
}
