/*
 * Holds one row's views and drives its inline player. The progress section expands with a 200 ms
 * height animation and collapses instantly. The play button icon and the hot zone's spoken
 * description follow the play state. Deletion mode swaps the play button for a checkbox. It
 * implements MediaSeekBarView so the adapter's seek-bar listener can update the seek bar, elapsed
 * chronometer and total time of the row that is playing.
 */
package com.huawei.vassistant.callassistant.setting.record;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * 记录项holder
 *
 */
public class CallRecordHolder extends RecyclerView.ViewHolder implements MediaSeekBarView {
    public final HwTextView nameText;
    public final HwTextView locationText;
    public final HwTextView timeText;
    public final CheckBox checkBox;
    public final ImageView playButton;
    public final RelativeLayout playProgressLayout;
    public final HwSeekBar seekBar;
    public final Chronometer playTimeChronometer;
    public final HwTextView totalTimeText;
    public final RelativeLayout hotZone;
    public final HwTextView autoAnswerMarker;
    public CallRecordHolder(@NonNull View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.call_name);
        locationText = itemView.findViewById(R.id.call_location);
        timeText = itemView.findViewById(R.id.call_time);
        checkBox = itemView.findViewById(R.id.checkbox);
        playButton = itemView.findViewById(R.id.audio_play_button);
        playProgressLayout = itemView.findViewById(R.id.audio_play_progress);
        seekBar = itemView.findViewById(R.id.audio_play_seek_bar);
        playTimeChronometer = itemView.findViewById(R.id.play_time);
        totalTimeText = itemView.findViewById(R.id.play_total_time);
        hotZone = itemView.findViewById(R.id.hot_zone);
        autoAnswerMarker = itemView.findViewById(R.id.auto_answer_marker);
        VaUtils.addButtonAccessibility(hotZone);
    }

    /**
     * Created lazily on the first expand and reused for every later one.
     */
    public Animation expandAnimation;
    /**
     * Cached natural height of the progress section; 0 means it has not been measured yet.
     */
    public int expandHeight;

    /**
     * Static accessors that RecordAnimator uses to reach this holder's layout and expanded height.
     */
    public static RelativeLayout getPlayProgressLayout(CallRecordHolder holder) {
        return holder.playProgressLayout;
    }

    public static int getExpandHeight(CallRecordHolder holder) {
        return holder.measureExpandHeight();
    }

    private Animation getExpandAnimation() {
        if (expandAnimation == null) {
            expandAnimation = new RecordAnimator();
        }
        // Duration and interpolator are reapplied on each call, so the reused animation always
        // runs 200 ms with fast-out-linear-in easing.
        expandAnimation.setDuration(200);
        expandAnimation.setInterpolator(new FastOutLinearInInterpolator());
        return expandAnimation;
    }

    public HwSeekBar getSeekBar() {
        return seekBar;
    }

    public HwTextView getAutoAnswerMarker() {
        return autoAnswerMarker;
    }

    public HwTextView getLocationText() {
        return locationText;
    }

    public HwTextView getNameText() {
        return nameText;
    }

    @Override
    @NonNull
    public HwSeekBar getHwSeekBar() {
        return seekBar;
    }

    @Override
    @NonNull
    public Chronometer getPlayTime() {
        return playTimeChronometer;
    }

    @Override
    @NonNull
    public HwTextView getTotalTime() {
        return totalTimeText;
    }

    public HwTextView getTimeText() {
        return timeText;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public RelativeLayout getHotZone() {
        return hotZone;
    }
    /**
     * 计算layout最大高度
     *
     * @return int
     */
    public final int measureExpandHeight() {
        // Measured only once, at the row's exact width with unspecified height, so the section
        // reports its natural height; later expands reuse the cached value.
        if (expandHeight == 0) {
            playProgressLayout.getLayoutParams().height = 0;
            playProgressLayout.setVisibility(View.VISIBLE);
            playProgressLayout.measure(View.MeasureSpec.makeMeasureSpec(itemView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            expandHeight = playProgressLayout.getMeasuredHeight();
        }
        return expandHeight;
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    /**
     * 在多选模式和普通模式之间切换
     * @param isDeletionMode 是否是删除模式
     */
    public void updateSelectionMode(boolean isDeletionMode) {
        // Deletion mode shows the checkbox, hides the play button and moves accessibility focus
        // from the hot zone to the checkbox; normal mode does the reverse.
        checkBox.setVisibility(isDeletionMode ? View.VISIBLE : View.GONE);
        playButton.setVisibility(isDeletionMode ? View.GONE : View.VISIBLE);
        hotZone.setImportantForAccessibility(isDeletionMode
            ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
            : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        checkBox.setImportantForAccessibility(isDeletionMode
            ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
            : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Any open player is collapsed when entering deletion mode.
        if (isDeletionMode) {
            setExpanded(false);
        }
    }

    public void setCallType(int type) {
        int icon = R.drawable.ic_contacts_incoming_filled;
        // Type 1 picks the outgoing icon; every other value keeps the incoming one.
        if (type == 1) {
            icon = R.drawable.ic_contacts_out_filled;
        }
        locationText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * 设置展开/收起动画
     *
     * @param expand true: 展开 or false: 收起
     */
    public void setExpanded(boolean expand) {
        if (expand) {
            // Cancels any running expand and starts again from height 0, so repeated calls restart
            // the animation instead of stacking.
            playProgressLayout.clearAnimation();
            playProgressLayout.getLayoutParams().height = 0;
            playProgressLayout.setVisibility(View.VISIBLE);
            playProgressLayout.startAnimation(getExpandAnimation());
        } else {
            // Collapse is immediate, with no animation.
            playProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchPlayState(boolean isPlaying) {
        // Icon and content description change together so the spoken label matches what the button
        // shows.
        if (isPlaying) {
            playButton.setImageDrawable(AppConfig.getAppContext()
                .getDrawable(R.drawable.ic_public_pause_norm));
            hotZone.setContentDescription(AppConfig.getAppContext()
                    .getString(R.string.music_pause));
        } else {
            playButton.setImageDrawable(AppConfig.getAppContext()
                .getDrawable(R.drawable.ic_public_play_norm));
            hotZone.setContentDescription(AppConfig.getAppContext()
                    .getString(R.string.music_play));
        }
    }

    /**
     * Grows the progress section in step with interpolatedTime: at 0.5 with a measured 120 px the
     * height is 60 px, and at exactly 1 it switches to WRAP_CONTENT so the section then sizes
     * itself.
     */
    public class RecordAnimator extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (getPlayProgressLayout(CallRecordHolder.this) == null) {
                return;
            }
            if (interpolatedTime == 1) {
                getPlayProgressLayout(CallRecordHolder.this)
                    .getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                getPlayProgressLayout(CallRecordHolder.this)
                    .getLayoutParams().height = (int) (getExpandHeight(CallRecordHolder.this) * interpolatedTime);
            }
            // requestLayout makes each frame's new height take effect.
            getPlayProgressLayout(CallRecordHolder.this).requestLayout();
        }
    }
}
