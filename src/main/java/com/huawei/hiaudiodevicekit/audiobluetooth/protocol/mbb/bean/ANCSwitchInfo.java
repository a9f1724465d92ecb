/*
 * Holds a result code and a mode, both starting at -1, so a field never set shows as -1 in
 * toString.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean;

public class ANCSwitchInfo {
    public int result = -1;

    public int mode = -1;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ANCSwitchInfo{" +
                "result=" + result +
                ", mode=" + mode +
                '}';
    }
}
