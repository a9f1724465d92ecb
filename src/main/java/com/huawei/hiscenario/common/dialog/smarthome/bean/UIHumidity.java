/*
 * Gives a humidity seek bar a tip text that names a band for the current percentage, through a
 * listener attached after the base seek bar is bound.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.content.Context;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.core.R;

class UIHumidity extends UISeekBar {

    public UIHumidity(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        super.onUpdateUI(viewHolder);
        mSeekBarView.setOnSeekBarValueChangeListener((seekBar, value, isTracking) ->
            seekBar.setTipText(getHumidityValue(value, getContext())));
    }

    private String getHumidityValue(int value, Context context) {
        String adapted = "";
        // Single-digit values get two leading spaces so the tip keeps a similar width, e.g. 5
        // becomes "  5%" in the dry band.
        if (value >= 0 && value < 10) {
            adapted = "  ";
        }
        // Bands are 0–39 dry, 40–69 comfort and above 69 sweat, so only negative values reach the
        // plain formatter.
        if (value >= 0 && value <= 39) {
            return context.getString(R.string.hiscenario_level_dry_humidity, adapted + value + "%");
        } else if (value > 39 && value <= 69) {
            return context.getString(R.string.hiscenario_level_comfort_humidity, adapted + value + "%");
        } else if (value > 69) {
            return context.getString(R.string.hiscenario_level_sweat_humidity, adapted + value + "%");
        } else {
            return NumberTextFormatter.format(value, "%");
        }
    }
}
