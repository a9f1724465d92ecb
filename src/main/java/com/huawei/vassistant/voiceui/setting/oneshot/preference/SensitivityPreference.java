/*
 * A settings row with a seek bar for wake-up sensitivity. The progress field holds the value
 * across binds: each bind pushes it into a newly found seek bar, and every user change is copied
 * back before being forwarded to the registered Callback. setProgress2 updates the bar with its
 * listener detached, so the change does not reach the callback. Each bind also attaches an
 * accessibility helper that reads out three sensitivity labels.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.view.AccessibleHwSeekBar;
import com.huawei.vassistant.voiceui.setting.oneshot.view.HwSeekBarExploreByTouchHelper;

/**
 * 设置唤醒灵敏度preference
 */
public class SensitivityPreference extends BasePreference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until the first bind; setProgress2 only stores the value while it is null.
     */
    public AccessibleHwSeekBar seekBar;

    /**
     * Starts at 1 and is applied to the bar on every bind.
     */
    public int progress = 1;

    public Callback callback;

    public SensitivityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_sensitivity);
    }

    /**
     * 注册回调函数
     *
     * @param callback 回调函数.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * set progress to view
     *
     * @param progress progress
     */
    public void setProgress2(int progress) {
        // Stored first, so a later bind still shows this value when no bar is bound yet.
        this.progress = progress;
        if (seekBar == null) {
            return;
        }

        if (seekBar != null) {
            // SeekBar.setProgress notifies its listener with fromUser false; detaching the
            // listener keeps this programmatic change away from the callback.
            seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) null);
        }
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        VaLog.debug("SensitivityPreference", "onBindViewHolder progress = {}", progress);
        View view = holder.findViewById(R.id.seek_bar);
        if (view instanceof AccessibleHwSeekBar) {
            // A recycled view may still carry an older listener, so it is cleared before
            // setProgress runs.
            if (view instanceof SeekBar) {
                ((SeekBar) view).setOnSeekBarChangeListener(null);
            }
            seekBar = (AccessibleHwSeekBar) view;
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(this);

            seekBar.setTip(false, 2, false);
            Context context = AppConfig.getAppContext();
            // One label for each sensitivity step, in order; the touch helper reads them out for
            // accessibility.
            String[] tipTexts = {context.getString(R.string.sensitivity_value_1),
                    context.getString(R.string.sensitivity_value_2),
                    context.getString(R.string.sensitivity_value_3)};

            // 设置无障碍服务
            HwSeekBarExploreByTouchHelper mAccessibilityHelper =
                    new HwSeekBarExploreByTouchHelper(seekBar, tipTexts);
            seekBar.setAccessHelper(mAccessibilityHelper);
            ViewCompat.setAccessibilityDelegate(seekBar, mAccessibilityHelper);
            // Forces the helper to rebuild its virtual view tree for the newly bound bar.
            mAccessibilityHelper.invalidateRoot();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Kept in sync so the next bind redraws the latest value.
        this.progress = progress;
        if (callback != null) {
            callback.onProgressChanged(seekBar, progress, fromUser);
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
            // Reads the final position at the end of a drag, in case it differs from the last
            // change event.
            progress = seekBar.getProgress();
        }

        if (callback != null) {
            callback.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Callback
     */
    public interface Callback {
        /**
         * 灵敏度拖动监听
         *
         * @param seekBar seekBar
         * @param progress progress
         * @param fromUser fromUser
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param seekBar seekBar
         */
        default void onStartTrackingTouch(SeekBar seekBar) {
            VaLog.debug("SensitivityPreference", "onStartTrackingTouch");
        }

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekBar seekBar
         */
        default void onStopTrackingTouch(SeekBar seekBar) {
            // Both tracking defaults only log, so implementers need to provide only
            // onProgressChanged.
            VaLog.debug("SensitivityPreference", "onStopTrackingTouch");
        }
    }
}
