/*
 * Plain mutable holder pairing a mode number with an int array of values; setValues keeps the
 * array reference it is given.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean;

public class ANCMode2DInfo {
    public int[] values;

    public int mode;

    public int getMode() {
        return mode;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
