/*
 * Shows a sensitivity SeekBar inside a preference row and forwards its events to an optional
 * Callback. The progress field holds the kept value: setProgress stores it and pushes it to the
 * bar if one is bound, onBindViewHolder reapplies it on every bind, and onStopTrackingTouch copies
 * the bar's final position back. Programmatic updates detach the listener first, so they never
 * reach the Callback.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;

/**
 * 描述 灵敏度设置界面
 */
public class SensitivityPreference extends BasePreference implements SeekBar.OnSeekBarChangeListener {
    public Callback callback;
    public SeekBar seekBar;
    /**
     * This default is shown until setProgress is called or a drag ends.
     */
    public int progress = 1;

    public SensitivityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_sensitivity);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Can be called before the view exists; the value is then applied at bind time.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (seekBar != null) {
            // Without detaching, setProgress would fire onProgressChanged and pass this change on
            // to the callback.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View view = holder.findViewById(R.id.seek_bar);
        // If the view is missing or is not a SeekBar, the field keeps its previous value.
        if (view instanceof SeekBar) {
            seekBar = (SeekBar) view;
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        // With no callback set, events are dropped; progress is not cached here, only when the
        // touch is released.
        if (callback != null) {
            callback.onProgressChanged(seekBar, progress, byUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
            callback.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            // Only the release position is kept, so a rebind during a drag restores the earlier
            // value.
            this.progress = seekBar.getProgress();
        }
        if (callback != null) {
            callback.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * 灵敏度设置过程回调
     */
    public interface Callback {
        /**
         * 灵敏度设置改变
         *
         * @param seekBar  seekBar
         * @param progress progress
         * @param byUser   byUser
         */
        @SuppressWarnings("unused")
        void onProgressChanged(SeekBar seekBar, int progress, boolean byUser);

        /**
         * 开始设置
         *
         * @param seekBar seekBar
         */
        @SuppressWarnings("unused")
        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * 设置完成
         *
         * @param seekBar seekBar
         */
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
