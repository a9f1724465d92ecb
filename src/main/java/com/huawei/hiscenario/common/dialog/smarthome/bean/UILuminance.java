/*
 * Gives a light-intensity seek bar a tip text chosen from five level strings by lux range. The
 * text is padded towards the width of the widest level string, so the tip keeps a steadier width
 * while dragging.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.content.Context;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;

class UILuminance extends UISeekBar {

    public UILuminance(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        super.onUpdateUI(viewHolder);
        mSeekBarView.setOnSeekBarValueChangeListener((seekBar, value, fromUser) ->
            seekBar.setTipText(getLuminanceValue(value, seekBar.getMax(), getContext())));
    }

    private String getLuminanceValue(int value, int maxLight, Context context) {
        String level1 = context.getString(R.string.scene_light_intensity_level1);
        String level2 = context.getString(R.string.scene_light_intensity_level2);
        String level3 = context.getString(R.string.scene_light_intensity_level3);
        String level4 = context.getString(R.string.scene_light_intensity_level4);
        String level5 = context.getString(R.string.scene_light_intensity_level5);
        // Each level string is formatted with the seek bar's maximum to estimate the widest text
        // any level can show.
        String temporaryLevel1 = String.format(level1, maxLight);
        String temporaryLevel2 = String.format(level2, maxLight);
        String temporaryLevel3 = String.format(level3, maxLight);
        String temporaryLevel4 = String.format(level4, maxLight);
        String temporaryLevel5 = String.format(level5, maxLight);
        int levelMaxCharNum = temporaryLevel1.length();
        if (levelMaxCharNum < temporaryLevel2.length()) {
            levelMaxCharNum = temporaryLevel2.length();
        }
        if (levelMaxCharNum < temporaryLevel3.length()) {
            levelMaxCharNum = temporaryLevel3.length();
        }
        if (levelMaxCharNum < temporaryLevel4.length()) {
            levelMaxCharNum = temporaryLevel4.length();
        }
        if (levelMaxCharNum < temporaryLevel5.length()) {
            levelMaxCharNum = temporaryLevel5.length();
        }
        String adapted;
        // Ranges are 0–50 level 1, 51–150 level 2, 151–300 level 3 and 301–500 level 4. Anything
        // else, including negatives and values above 500, uses level 5.
        if (value >= 0 && value <= 50) {
            adapted = String.format(level1, value);
        } else if (value > 50 && value <= 150) {
            adapted = String.format(level2, value);
        } else if (value > 150 && value <= 300) {
            adapted = String.format(level3, value);
        } else if (value > 300 && value <= 500) {
            adapted = String.format(level4, value);
        } else {
            adapted = String.format(level5, value);
        }
        // Each missing character adds one space on both sides. So a text 2 characters shorter than
        // the widest gains 2 spaces at each end and stays centred, and a text that is not shorter
        // gets no padding.
        int space = levelMaxCharNum - adapted.length();
        for (int i = 0; i < space; i++) {
            adapted = " " + adapted + " ";
        }
        return adapted;
    }
}
