/*
 * Edits the ranges of a single device named by devId. It reads that device's ModeConf from
 * modeInfo's unit infos, or falls back to the whole info when the device has no entry. setDevId
 * saves pending edits for the previous device before switching, then reloads. A range move sets
 * changed and makes the batch fragment show multi-value ranges, so setBatchFragment must be called
 * before any edit. saveIfChanged writes the current ranges into the matching unit entries, or
 * appends a new entry.
 */
package com.huawei.wisescenario.musiclight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.wisescenario.musiclight.bean.ModeConf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndividualEditFragment extends EditFragment {
    public static final Logger LOGGER4 = LoggerFactory.getLogger(IndividualEditFragment.class);
    public String devId;
    /**
     * True after a range move since the last setDevId. saveIfChanged writes nothing while it is
     * false.
     */
    public boolean changed;
    public BatchEditFragment batchFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(getContext());
        return inflater.inflate(autoScreenColumn.getIndividualEditFragmentLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void refreshData() {
        if (brightnessRange == null || hueRange == null || saturationRange == null || modeInfo == null) {
            LOGGER4.warn("First time load, those components might be null. Ignore them.");
            return;
        }
        // With no device chosen, the views keep their current values.
        if (devId == null) {
            return;
        }

        List<ModeConf> existList = modeInfo.getUnitInfos();
        ModeConf modeConf = null;
        if (!CollectionUtils.isEmpty(existList)) {
            for (ModeConf unit : existList) {
                // The first entry with a matching devId is the one loaded.
                if (Objects.equals(devId, unit.getDevId())) {
                    modeConf = unit;
                    break;
                }
            }
        }
        if (modeConf == null) {
            loadRanges(modeInfo.getWholeInfo());
        } else {
            loadRanges(modeConf);
        }
    }

    public void setBatchFragment(BatchEditFragment bff) {
        batchFragment = bff;
    }

    public void setDevId(String devId) {
        // The first call has no previous device, so nothing is saved.
        if (this.devId != null) {
            saveIfChanged();
        }

        this.devId = devId;
        changed = false; // reset before update infos
        refreshData();
    }

    @Override
    public void onRangeChanged() {
        super.onRangeChanged();
        changed = true;
        // batchFragment must be set, or this throws NullPointerException.
        batchFragment.resetCardViews();
    }

    public void saveIfChanged() {
        if (!changed) {
            return;
        }

        // The unit list is created on first save. modeInfo itself must be non-null.
        if (modeInfo.getUnitInfos() == null) {
            modeInfo.setUnitInfos(new ArrayList<>());
        }

        boolean flag = false;
        // Every entry with a matching devId is overwritten, duplicates included.
        for (ModeConf mc : modeInfo.getUnitInfos()) {
            if (Objects.equals(mc.getDevId(), devId)) {
                flag = true;
                writeRangesTo(mc);
            }
        }
        // A new entry is added only when none matched, so each device gets at most one appended
        // entry per save.
        if (!flag && devId != null) {
            ModeConf mc = new ModeConf();
            mc.setDevId(devId);
            writeRangesTo(mc);
            modeInfo.getUnitInfos().add(mc);
        }
    }
}
