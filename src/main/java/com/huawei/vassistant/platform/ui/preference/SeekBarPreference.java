/*
 * A preference row that hosts an HwSeekBar. Its max, minimum and progress are kept in fields and
 * pushed into the bar on every bind. setSeekBarParams stores new values and calls notifyChanged so
 * the row is bound again. onBindViewHolder then applies the values and installs a wrapper listener
 * that clamps progress to the minimum and forwards events to the listener given to
 * setOnSeekBarChangeListener. The forwarded listener is looked up when each event fires, so
 * setting it after a bind still works.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 滑动条preference
 */

public class SeekBarPreference extends BasePreference {
    private static final String TAG = "SeekBarPreference";

    public HwSeekBar.OnSeekBarChangeListener seekBarChangeListener;
    public int min;
    public int max;
    /**
     * Holds the last value passed to setSeekBarParams. User drags are not written back here, so a
     * rebind restores this value.
     */
    public int progress;

    /**
     * Holds the bar from the latest bind; it stays null until a bind finds a matching view.
     */
    public HwSeekBar seekBar;

    public SeekBarPreference(Context context) {
        super(context);
        initLayout();
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Each constructor calls this after the superclass constructor, so this layout replaces any
     * layout given in XML.
     */
    private void initLayout() {
        setLayoutResource(R.layout.preference_one_line_seekbar);
    }

    public boolean hasSeekBarChangeListener() {
        return seekBarChangeListener != null;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        VaLog.d(TAG, "onBindViewHolder");
        // The instanceof check also covers a missing view, because a null result from findViewById
        // fails it.
        if (holder != null && holder.findViewById(R.id.seekbar) instanceof HwSeekBar) {
            seekBar = (HwSeekBar) holder.findViewById(R.id.seekbar);
            // Max is set before progress so that a progress above the bar's old max is not cut
            // down. Min is never given to the bar; only the listener below enforces it.
            seekBar.setMax(max);
            seekBar.setProgress(progress);

            // A new wrapper is created on each bind and replaces the previous one on the reused
            // view.
            seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                    if (seekBar == null) {
                        return;
                    }
                    // Example: with min 10 and max 100, a drag to 4 snaps the bar back to 10, yet
                    // the forwarded callback still receives 4, because the local progress argument
                    // is not changed.
                    if (progress < min) {
                        seekBar.setProgress(min);
                    }
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(HwSeekBar seekBar) {
                    if (seekBar == null) {
                        return;
                    }
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStopTrackingTouch(HwSeekBar seekBar) {
                    if (seekBar == null) {
                        return;
                    }
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                }
            });
        }
    }

    /**
     * Note the argument order, with max before min. The values reach the bar only through the
     * rebind that notifyChanged triggers.
     */
    public void setSeekBarParams(int max, int min, int progress) {
        VaLog.d(TAG, "setSeekBarParams");
        this.max = max;
        this.min = min;
        this.progress = progress;

        notifyChanged();
    }

    public void setOnSeekBarChangeListener(HwSeekBar.OnSeekBarChangeListener changeListener) {
        this.seekBarChangeListener = changeListener;
    }
}
