/*
 * Wraps an Android Wi-Fi ScanResult with a Boolean selection flag, which may be null, for a
 * multi-type list adapter. getItemType returns type, which the builder defaults to UI_TYPE_RADIO
 * (0).
 */
package com.huawei.wisescenario.bean;

import android.net.wifi.ScanResult;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class WlanScanResult implements MultiItemEntity {
    public static final int UI_TYPE_RADIO = 0;

    public ScanResult scanResult;

    public Boolean isSelected;

    @Builder.Default
    public int type = UI_TYPE_RADIO;

    @Override
    public int getItemType() {
        return this.type;
    }
}
