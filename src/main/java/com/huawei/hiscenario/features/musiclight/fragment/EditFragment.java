/*
 * Base for the group and per-device editors of a light mode's hue, saturation and lightness
 * ranges. When no mode info was given, onViewCreated restores it from saved state. It then binds
 * the three range views, routes their moves to markChanged and calls the subclass's loadData.
 * loadRanges copies one ModeConf's string bounds into the views and saveRanges writes them back as
 * strings, so the two form a round trip.
 */
package com.huawei.hiscenario.features.musiclight.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.features.musiclight.view.CardColorRangeView;
import com.huawei.hiscenario.features.musiclight.view.CardRangeView;
import com.huawei.wisescenario.musiclight.bean.ModeConf;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

public abstract class EditFragment extends Fragment {
    /**
     * Must be the hosting MusicLightActivity, since markChanged casts it.
     */
    public CardMoveListener activity;

    public CardColorRangeView hueView;

    public CardRangeView saturationView;

    public CardRangeView brightnessView;

    public ModeInfo modeInfo;

    /**
     * Checks only the whole-group info of modeInfo, even when loadRanges is given a per-device
     * conf.
     */
    public final boolean isInfoComplete() {
        return modeInfo != null && modeInfo.getWholeInfo() != null
                && modeInfo.getWholeInfo().getMaxHue() != null && modeInfo.getWholeInfo().getMinHue() != null
                && modeInfo.getWholeInfo().getMaxLightness() != null && modeInfo.getWholeInfo().getMinLightness() != null
                && modeInfo.getWholeInfo().getMaxSaturation() != null && modeInfo.getWholeInfo().getMinSaturation() != null;
    }

    /**
     * All parsing and range checks happen before any view is touched, so a bad value never leaves
     * the views half updated.
     */
    public final void loadRanges(ModeConf modeConf) {
        int minHue;
        int maxHue;
        int minSaturation;
        int maxSaturation;
        int minLightness;
        int maxLightness;
        try {
            // A NumberFormatException covers every failure here: incomplete info, a null or
            // non-numeric bound and an out-of-range value all reach the same fallback.
            if (!isInfoComplete()) {
                throw new NumberFormatException("Impossible.");
            }

            minHue = Integer.parseInt(modeConf.getMinHue());
            maxHue = Integer.parseInt(modeConf.getMaxHue());
            minSaturation = Integer.parseInt(modeConf.getMinSaturation());
            maxSaturation = Integer.parseInt(modeConf.getMaxSaturation());
            minLightness = Integer.parseInt(modeConf.getMinLightness());
            maxLightness = Integer.parseInt(modeConf.getMaxLightness());
            int[] checkValues = {minHue, maxHue, minSaturation, maxSaturation, minLightness, maxLightness};
            // Each bound must lie in 0..100; a minimum is not checked against its maximum.
            for (int value : checkValues) {
                if (value < 0 || value > 100) {
                    throw new NumberFormatException("Impossible.");
                }
            }

            // The seek bar takes fractions, so a hue of 25 becomes 0.25; the ranges array is
            // written in place.
            hueView.seekBar.setRangePixels(minHue / 100.0F, maxHue / 100.0F);
            int[] hueRanges = hueView.ranges;
            hueRanges[0] = minHue;
            hueRanges[1] = maxHue;
            saturationView.setRanges(minSaturation, maxSaturation);
            brightnessView.setRanges(minLightness, maxLightness);
        }
        catch (NumberFormatException e) {
            FastLogger.warn("Invalid Number Format. Load initial values");
            // Fallback values: hue 0 to 50, saturation and brightness 0 to 100.
            hueView.seekBar.setRangePixels(0 / 100.0F, 50 / 100.0F);
            int[] hueRanges = hueView.ranges;
            hueRanges[0] = 0;
            hueRanges[1] = 50;
            saturationView.setRanges(0, 100);
            brightnessView.setRanges(0, 100);
        }
    }

    /**
     * Index 0 of each view's ranges is the minimum and index 1 the maximum.
     */
    public final void saveRanges(ModeConf modeConf) {
        int[] hueValues = hueView.getRanges();
        int[] saturationValues = saturationView.getRanges();
        int[] brightnessValues = brightnessView.getRanges();

        modeConf.setMinHue(String.valueOf(hueValues[0]));
        modeConf.setMaxHue(String.valueOf(hueValues[1]));
        modeConf.setMinSaturation(String.valueOf(saturationValues[0]));
        modeConf.setMaxSaturation(String.valueOf(saturationValues[1]));
        modeConf.setMinLightness(String.valueOf(brightnessValues[0]));
        modeConf.setMaxLightness(String.valueOf(brightnessValues[1]));
    }

    public void markChanged() {
        // Throws if activity is null or is not a MusicLightActivity.
        MusicLightActivity musicLightActivity = (MusicLightActivity) activity;
        musicLightActivity.hasChanges = true;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        if (modeInfo != null) {
            // Stored under the same key that onViewCreated reads back.
            outState.putString("selectMode", GsonUtils.toJson(modeInfo));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A modeInfo set before the view exists takes precedence over saved state.
        if (modeInfo == null && savedInstanceState != null) {
            String modeInfoJson = savedInstanceState.getString("selectMode");
            if (modeInfoJson != null) {
                // With no saved JSON, mode info stays null but the views are still bound and
                // loadData still runs.
                try {
                    modeInfo = GsonUtils.fromJson(modeInfoJson, ModeInfo.class);
                }
                catch (GsonUtilException e) {
                    // Unreadable saved JSON stops the fragment with an exception instead of
                    // falling back.
                    throw new IllegalStateException();
                }
            }
        }

        hueView = view.findViewById(R.id.hue);
        saturationView = view.findViewById(R.id.saturation);
        brightnessView = view.findViewById(R.id.brightness);

        // The method references dispatch to the subclass override of markChanged.
        hueView.setOnMoveListener(this::markChanged);
        saturationView.setOnMoveListener(this::markChanged);
        brightnessView.setOnMoveListener(this::markChanged);

        // Runs last, once the views and modeInfo are in place.
        loadData();
    }

    /**
     * Called from onViewCreated; implementations must tolerate null views or a null modeInfo.
     */
    public abstract void loadData();
}
