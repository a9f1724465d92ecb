/*
 * Compound view that pairs a seek bar with start and end time labels for a recording. setDuration
 * sets the range to 0..duration and shows the total as HH:MM:SS. setProgress moves the thumb and
 * shows the elapsed time in the same format. Both treat their values as milliseconds.
 */
package com.huawei.hiscenario.common.dialog.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

@TargetApi(26)
public class RecordSeekBar extends RelativeLayout {
    public static final int ZERO_VALUE = 0;

    public final HwSeekBar seekBar;
    public final HwTextView startTimeView;
    public final HwTextView endTimeView;

    /**
     * Inflates the layout with this view as parent, so the seek bar and both labels become its
     * children.
     */
    public RecordSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_record_seekbar, this);
        seekBar = view.findViewById(R.id.seekbar);
        startTimeView = view.findViewById(R.id.start_time);
        endTimeView = view.findViewById(R.id.end_time);
    }

    /**
     * The shorter constructors chain to the four-argument one, passing null attributes and zero
     * styles.
     */
    public RecordSeekBar(Context context) {
        this(context, null);
    }

    public RecordSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * For example, progress 3725000 gives 3725 seconds, which shows as 01:02:05.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        startTimeView.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", progress / 1000 / 3600, progress / 1000 / 60 % 60, progress / 1000 % 60));
    }

    /**
     * The duration is cast to int and used directly as the seek bar maximum. The start label shows
     * the reset string resource until setProgress is called. setMin needs API 26, which matches
     * the class's target annotation.
     */
    public void setDuration(long duration) {
        startTimeView.setText(R.string.hiscenario_record_reset);
        int durations = (int) duration;
        endTimeView.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", durations / 1000 / 3600, durations / 1000 / 60 % 60, durations / 1000 % 60));
        seekBar.setMin(ZERO_VALUE);
        seekBar.setMax(durations);
        seekBar.setProgress(ZERO_VALUE);
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                // no override
            }
        });
    }

    /**
     * Interface for listening for SeekBar drag and drop events
     */
    public interface OnChangeListener {
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
    }
}
