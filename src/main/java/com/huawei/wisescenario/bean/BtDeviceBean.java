package com.huawei.wisescenario.bean;

import android.bluetooth.BluetoothDevice;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of the Bluetooth dialogs. type is the row kind: 0 a device, 1 the Bluetooth switch, 2 a
 * device group.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class BtDeviceBean implements MultiItemEntity {
    public BluetoothDevice bluetoothDevice;
    public String description;
    public BtGroupDeviceBean groupDeviceBean;

    /**
     * Boxed Boolean, as getIsSelected is read; the builder starts it at false.
     */
    @Builder.Default
    public Boolean isSelected = false;

    public int type;

    @Override
    public int getItemType() {
        return type;
    }
}
