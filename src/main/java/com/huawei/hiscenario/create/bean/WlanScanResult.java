/*
 * List-item model pairing an Android Wi-Fi ScanResult with a selection flag and a view type;
 * getItemType returns that type so a multi-item adapter can choose its row layout, with the
 * builder defaulting it to the radio row.
 */
package com.huawei.hiscenario.create.bean;

import android.net.wifi.ScanResult;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * WlanScanResult.
 *
 */
@Data
@AllArgsConstructor
@Builder
public class WlanScanResult implements MultiItemEntity {
    /**
     * radio type.
     */
    public static final int UI_TYPE_RADIO = 0;

    private ScanResult scanResult;

    private Boolean isSelected;

    /**
     * Applies only when the object is made with the builder; it is also the value returned by
     * getItemType.
     */
    @Builder.Default
    private int type = UI_TYPE_RADIO;

    public WlanScanResult() {
    }

    @Override
    public int getItemType() {
        return type;
    }
}
