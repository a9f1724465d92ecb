/*
 * Wraps a seek bar in a preference row and relays its touch and progress events to an optional
 * Callback. While no seek bar is bound, the progress is kept in mProgress. It is pushed into the
 * seek bar on each bind and refreshed from the seek bar when a drag ends.
 */
package com.huawei.vassistant.ui.oneshot;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.huawei.vassistant.R;

public class SensitivityPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "SensitivityPreference";
    private SeekBar mSeekBar;
    /**
     * init progress
     */
    private int mProgress = 1;

    private Callback mCallback;

    public SensitivityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_sensitivity);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Each bind restores the cached progress to the new seek bar, so a value set before the
        // row was shown appears once it is.
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        mSeekBar.setProgress(mProgress);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public int getProgress() {
        // Reads the live seek bar once one is bound, so a drag still under way shows here before
        // onStopTrackingTouch copies it to mProgress.
        return mSeekBar != null ? mSeekBar.getProgress() : mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;

        if (mSeekBar != null) {
            // Detach the listener so a programmatic change does not fire callbacks.
            mSeekBar.setOnSeekBarChangeListener(null);
            mSeekBar.setProgress(progress);
            mSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mSeekBar != null){
            // Keeps the cache in step with the user's final position, so a later rebind restores
            // that position rather than an older value.
            mProgress = mSeekBar.getProgress();
        }

        if (mCallback != null) {
            mCallback.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mCallback != null) {
            mCallback.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made through setProgress do not reach here, since the listener is detached
        // around them.
        if (mCallback != null) {
            mCallback.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    public interface Callback {

        void onStopTrackingTouch(SeekBar seekBar);

        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

}
