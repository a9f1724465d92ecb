/*
 * Base for the music light edit screens. It holds hue, saturation and brightness range views plus
 * the ModeInfo being edited, and converts between the views' int ranges and a ModeConf's string
 * fields. Subclasses supply refreshData, which runs from both setModeInfo and the end of
 * onViewCreated, so it must cope with either the views or modeInfo being absent. Moving any range
 * view calls onRangeChanged, which marks the MusicLightView callback editable. modeInfo is saved
 * as JSON under "selectMode" and read back after recreation.
 */
package com.huawei.wisescenario.musiclight.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.musiclight.bean.ModeConf;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.view.CardColorRangeView;
import com.huawei.wisescenario.musiclight.view.CardRangeView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EditFragment extends Fragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(EditFragment.class);
    public CardColorRangeView hueRange;
    public CardRangeView saturationRange;
    public CardRangeView brightnessRange;
    public ModeInfo modeInfo;
    public MusicLightView callback;

    public void setCallback(MusicLightView tv) {
        callback = tv;
    }

    /**
     * Each view returns min at index 0 and max at index 1. They are stored as decimal strings,
     * e.g. 20 becomes "20". Brightness goes into the lightness fields.
     */
    public void writeRangesTo(ModeConf modeConf) {
        int[] hueRangeResult = hueRange.getRanges();
        int[] saturationRangeResult = saturationRange.getRanges();
        int[] brightnessRangeResult = brightnessRange.getRanges();
        modeConf.setMinHue(hueRangeResult[0] + "");
        modeConf.setMaxHue(hueRangeResult[1] + "");
        modeConf.setMinSaturation(saturationRangeResult[0] + "");
        modeConf.setMaxSaturation(saturationRangeResult[1] + "");
        modeConf.setMinLightness(brightnessRangeResult[0] + "");
        modeConf.setMaxLightness(brightnessRangeResult[1] + "");
    }

    /**
     * setModeInfo
     *
     * @param selectMode selectMode
     */
    public void setModeInfo(ModeInfo selectMode) {
        modeInfo = selectMode;
        refreshData();
    }

    public abstract void refreshData();

    public void onRangeChanged() {
        callback.setEditable(true);
    }

    /**
     * Checks only modeInfo's whole info. loadRanges therefore gates every ModeConf, per-device
     * ones included, on the whole info having all six values.
     */
    public boolean isConfigComplete() {
        return modeInfo != null && modeInfo.getWholeInfo() != null && modeInfo.getWholeInfo().getMaxHue() != null
            && modeInfo.getWholeInfo().getMinHue() != null
            && modeInfo.getWholeInfo().getMaxLightness() != null
            && modeInfo.getWholeInfo().getMinLightness() != null
            && modeInfo.getWholeInfo().getMaxSaturation() != null
            && modeInfo.getWholeInfo().getMinSaturation() != null;
    }

    /**
     * Bounds are 0 to 100 inclusive. An empty array passes.
     */
    public boolean isValidRanges(int[] ranges) {
        for (int r : ranges) {
            if (r < 0 || r > 100) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hue falls back to 0-50; saturation and brightness fall back to the full 0-100.
     */
    public void resetToDefaults() {
        hueRange.setRange(0, 50);
        saturationRange.setRange(0, 100);
        brightnessRange.setRange(0, 100);
    }

    /**
     * loadRanges
     *
     * @param modeConf modeConf
     */
    public void loadRanges(ModeConf modeConf) {
        // Every failure becomes a NumberFormatException for the catch below: incomplete whole
        // info, a non-numeric or null string, or a value outside 0-100. For example, a minHue of
        // "120" makes all three views fall back to defaults.
        try {
            if (!isConfigComplete()) {
                throw new NumberFormatException("Impossible.");
            }

            // step 1: 读取业务数据
            int hueMin = Integer.parseInt(modeConf.getMinHue());
            int hueMax = Integer.parseInt(modeConf.getMaxHue());
            int saturationMin = Integer.parseInt(modeConf.getMinSaturation());
            int saturationMax = Integer.parseInt(modeConf.getMaxSaturation());
            int brightnessMin = Integer.parseInt(modeConf.getMinLightness());
            int brightnessMax = Integer.parseInt(modeConf.getMaxLightness());

            // step 2: 判范围
            if (!isValidRanges(new int[] {hueMin, hueMax, saturationMin, saturationMax, brightnessMin, brightnessMax})) {
                throw new NumberFormatException("Impossible.");
            }

            // step 3: 应用到View
            hueRange.setRange(hueMin, hueMax);
            saturationRange.setRange(saturationMin, saturationMax);
            brightnessRange.setRange(brightnessMin, brightnessMax);
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid Number Format. Load initial values");
            resetToDefaults();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved while modeInfo is null, so after recreation it stays null until set.
        if (modeInfo != null) {
            outState.putString("selectMode", GsonUtils.toJson(modeInfo));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores only when nothing was set. If the key is missing, modeInfo stays null and the
        // views are still bound. Unparseable JSON throws IllegalStateException.
        if (modeInfo == null && savedInstanceState != null) {
            String dataFromBundle = savedInstanceState.getString("selectMode");
            if (dataFromBundle != null) {
                try {
                    modeInfo = GsonUtils.fromJson(dataFromBundle, ModeInfo.class);
                } catch (JsonParseException2 e) {
                    throw new IllegalStateException();
                }
            }
        }

        // Each subclass layout must contain these three ids, since the listeners below are
        // attached without null checks.
        hueRange = view.findViewById(R.id.hue);
        saturationRange = view.findViewById(R.id.saturation);
        brightnessRange = view.findViewById(R.id.brightness);

        // Method references dispatch to the subclass overrides of onRangeChanged.
        hueRange.setOnMoveListener(this::onRangeChanged);
        brightnessRange.setOnMoveListener(this::onRangeChanged);
        saturationRange.setOnMoveListener(this::onRangeChanged);

        // Runs last, so the views are bound and any restored modeInfo is present.
        refreshData();
    }
}
