/*
 * Seek bar for humidity whose floating tip shows the current percentage, labelled as dry, comfort
 * or sweat; the tip updater is re-attached on every bind.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.content.Context;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

public class UIHumidity extends UISeekBar {
    public UIHumidity(UIDlg parent) {
        super(parent);
    }

    private void updateTipText(HwSeekBar seekBar, int progress, boolean fromUser) {
        seekBar.setTipText(getPM25Value(progress, getContext()));
    }

    private String getPM25Value(int progress, Context context) {
        // Bands: 0-39 dry, 40-69 comfort, 70 and above sweat; e.g. 55 yields the comfort string
        // filled with "55%". Only a negative progress reaches the final bare text, e.g. "  -5 %".
        if (progress >= 0 && progress <= 39) {
            return "  " + context.getString(R.string.hiscenario_level_dry_humidity, progress + "%");
        }

        if (progress > 39 && progress <= 69) {
            return "  " + context.getString(R.string.hiscenario_level_comfort_humidity, progress + "%");
        }

        if (progress > 69) {
            return "  " + context.getString(R.string.hiscenario_level_sweat_humidity, progress + "%");
        }

        return "  " + progress + " " + "%";
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        super.onUpdateUI(holder);
        mSeekBarView.setOnSeekBarValueChangeListener(this::updateTipText);
    }

}
