/*
 * Drives the detail player's progress row, made of a seek bar and the played and total time
 * labels, all measured in milliseconds. Position updates from the presenter arrive through
 * updateProgress. The seek bar listener copies every progress change into the played label and,
 * when a drag ends, passes the final position to the presenter. Views are looked up on first use,
 * so the activity's layout must already be set before any method here runs.
 */
package com.huawei.basicviewradio.detail.subview

import android.app.Activity
import android.widget.TextView
import com.huawei.basicviewradio.detail.DetailPlayerContract
import com.huawei.basicviewradio.util.TimeRelatedPlayerResources
import com.huawei.uikit.hwseekbar.widget.HwSeekBar
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import kotlinx.coroutines.launch

class PlayProgressView(val activity: Activity,
                       val presenter: DetailPlayerContract.Presenter) {
    /**
     * Each lookup waits until first access and is asserted non-null, so a missing id throws
     * NullPointerException at that point rather than at construction.
     */
    private val playedViewLazy = lazy {
        activity.findViewById<TextView>(R.id.player_detail_played)!!
    }

    private val durationViewLazy = lazy {
        activity.findViewById<TextView>(R.id.player_detail_duration)!!
    }

    private val seekBarLazy = lazy {
        activity.findViewById<HwSeekBar>(R.id.player_detail_seek_bar)!!
    }

    private val durationView by durationViewLazy

    private val playedView by playedViewLazy

    private val seekBar by seekBarLazy

    /**
     * Returns the text updateProgress last wrote, for example "03:20" for a 200000 ms duration.
     */
    val durationText: String
        get() = durationView.text.toString()

    /**
     * Must run before the user can drag, because until the listener is attached a drag updates
     * neither the label nor the player.
     */
    fun initSeekBar() {
        seekBar.progress = 0
        seekBar.setOnSeekBarChangeListener(object : HwSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: HwSeekBar?, progress: Int, fromUser: Boolean) {
                // This also fires for programmatic changes, so both updateProgress and user drags
                // refresh this label.
                playedView.text = TimeTextCreator.formatTime(progress .toLong())
            }

            override fun onStartTrackingTouch(bar: HwSeekBar?) {}

            override fun onStopTrackingTouch(bar: HwSeekBar?) {
                // A null bar falls back to position 0.
                val progress = bar?.progress ?: 0
                VaLog.log(TAG, "onStopTrackingTouch: $progress")

                // The seek runs in the work coroutine scope rather than on the listener's thread,
                // so the callback returns without waiting for it.
                Coroutines.getWorkCoroutineScope().launch {
                    presenter.seekTo(progress.toLong())
                }
            }
        })
    }

    /**
     * Applies the seek bar drawables and primary text colour supplied by
     * TimeRelatedPlayerResources.
     */
    fun initResources() {
        seekBar.setProgressDrawableTiled(activity.getDrawable(TimeRelatedPlayerResources.getSeekbarBackground()))
        seekBar.setThumb(activity.getDrawable(TimeRelatedPlayerResources.getSeekbarThumb()))
        updateTextColor(TimeRelatedPlayerResources.getTextPrimaryColor())
    }

    /**
     * The max is set before the progress so the new progress is not clamped to the previous max;
     * for example, 90000 of 180000 shows "01:30" and "03:00".
     */
    fun updateProgress(progress: Long, duration: Long) {
        seekBar.max = duration.toInt()
        seekBar.progress = progress.toInt()

        playedView.text = TimeTextCreator.formatTime(progress)
        durationView.text = TimeTextCreator.formatTime(duration)
    }

    /**
     * colorId is a resource id, resolved to a colour state list and applied to both labels.
     */
    fun updateTextColor(colorId: Int) {
        playedView.setTextColor(activity.getColorStateList(colorId))
        durationView.setTextColor(activity.getColorStateList(colorId))
    }

    companion object {
        private const val TAG = "PlayProgressView"
    }
}
