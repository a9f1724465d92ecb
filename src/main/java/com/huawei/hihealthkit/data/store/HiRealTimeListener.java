package com.huawei.hihealthkit.data.store;

/**
 * Receives real-time readings: onResult reports the start/stop outcome code, onChange each
 * reading (code, JSON value).
 */
public interface HiRealTimeListener {
    void onResult(int resultCode);

    void onChange(int resultCode, String value);
}
