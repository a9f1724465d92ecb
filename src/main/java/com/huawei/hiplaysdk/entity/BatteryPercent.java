package com.huawei.hiplaysdk.entity;

/**
 * Battery levels of an audio device, one entry per part of the device.
 */
public class BatteryPercent {
    public int[] arrayBattery;

    public int[] getArrayBattery() {
        return arrayBattery;
    }
}
