/*
 * Compound view that pairs a seek bar with start and end time labels for playing a recording.
 * setDuration sets the range and the end label, setProgress moves the bar and writes the elapsed
 * time into the start label, and updateProgress moves only the bar.
 */
package com.huawei.wisescenario.dialog.record;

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
    public HwSeekBar seekBar;
    public HwTextView startTimeView;
    public HwTextView endTimeView;
    public SeekListener changeListener;

    public RecordSeekBar(Context context) {
        this(context, null);
    }

    public RecordSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecordSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        View view =
            LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_record_seekbar, this);
        seekBar = view.findViewById(R.id.seekbar);
        startTimeView = view.findViewById(R.id.start_time);
        endTimeView = view.findViewById(R.id.end_time);
    }

    /**
     * Converts milliseconds to hh:mm:ss and drops leftover milliseconds. For example, 3725999
     * gives sec 3725, hour 1, min (3725-3600)/60 = 2 and sec 5, so the result is 01:02:05. Hours
     * are not wrapped at 24, and Locale.ENGLISH keeps the digits ASCII on every device locale.
     */
    public final String formatTime(int time) {
        int sec = time / 1000;
        int hour = sec / 3600;
        int min = (sec - (hour * 3600)) / 60;
        sec = sec % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, min, sec);
    }

    public void updateProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Resets the start label, sets the end label and rewinds the bar to 0 with max equal to the
     * duration. Progress values are therefore milliseconds, the same unit formatTime expects.
     */
    public void setDuration(long timeMs) {
        int totalTime = (int) timeMs;

        startTimeView.setText(R.string.hiscenario_record_reset);
        endTimeView.setText(formatTime(totalTime));

        seekBar.setMin(0);
        seekBar.setMax(totalTime);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                if (changeListener == null) {
                    return;
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                if (changeListener == null) {
                    return;
                }
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                if (changeListener == null) {
                    return;
                }
            }
        });
    }

    public void setOnChangeListener(SeekListener listener) {
    }

    /**
     * Unlike updateProgress, this also rewrites the start label, using the progress value as
     * milliseconds.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        startTimeView.setText(formatTime(progress));
    }

    public interface SeekListener {
    }
}
