/*
 * Edits the ranges for one device, named by devId, inside the shared mode info. loadData shows
 * that device's settings or, when it has none, the whole-group ones. Any move marks the unit as
 * edited and switches the group editor to multiple values. updateDeviceConf then writes the views
 * into the device's entry, creating the entry when it is missing.
 */
package com.huawei.hiscenario.features.musiclight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.wisescenario.musiclight.bean.ModeConf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IndividualEditFragment extends EditFragment {
    /**
     * The group editor; it must be set before any range view moves, as markChanged dereferences
     * it.
     */
    public BatchEditFragment batchFragment;

    public String devId;

    /**
     * Set on the first move; until then updateDeviceConf writes nothing.
     */
    public boolean unitEdited;

    @Override
    public final void loadData() {
        if (brightnessView == null || hueView == null || saturationView == null || modeInfo == null) {
            FastLogger.warn("First time load, those components might be null. Ignore them.");
            return;
        }
        if (devId == null) {
            return;
        }

        ModeConf working = null;
        List<ModeConf> list = modeInfo.getUnitInfos();
        if (!CollectionUtils.isEmpty(list)) {
            // The first entry whose device id matches wins.
            for (ModeConf data : list) {
                if (devId.equals(data.getDevId())) {
                    working = data;
                    break;
                }
            }
        }
        // With no entry for this device, the whole-group values are shown.
        if (working == null) {
            loadRanges(modeInfo.getWholeInfo());
        }else {
            loadRanges(working);
        }
    }

    @Override
    public final void markChanged() {
        super.markChanged();
        unitEdited = true;
        EditFragment baseFragment = batchFragment;
        baseFragment.saturationView.showMultipleValues();
        baseFragment.brightnessView.showMultipleValues();
    }

    public final void updateDeviceConf() {
        // modeInfo must be set once a unit has been edited.
        if (!unitEdited) {
            return;
        }

        if (modeInfo.getUnitInfos() == null) {
            modeInfo.setUnitInfos(new ArrayList<>());
        }

        boolean found = false;
        // Every matching entry is updated, not only the first; a null devId matches entries with a
        // null id.
        for (ModeConf data : modeInfo.getUnitInfos()) {
            if (Objects.equals(data.getDevId(), devId)) {
                saveRanges(data);
                found = true;
            }
        }

        // A new entry is added only for a non-null devId.
        if (!found && devId != null) {
            ModeConf data = new ModeConf();
            data.setDevId(devId);
            saveRanges(data);
            modeInfo.getUnitInfos().add(data);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout resource depends on the screen, as chosen by AutoScreenColumn.
        AutoScreenColumn screenColumn = new AutoScreenColumn(getContext());
        return inflater.inflate(screenColumn.getIndividualEditFragmentLayoutResId(), container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
