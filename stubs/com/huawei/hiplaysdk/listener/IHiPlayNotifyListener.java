// Stand-in for the maker's HiPlay SDK: battery and noise-control changes a device reports.
package com.huawei.hiplaysdk.listener;

import com.huawei.hiplaysdk.entity.BatteryPercent;

public interface IHiPlayNotifyListener {
    void onNoiseCtrlNotify(int state);

    void onBatteryNotify(BatteryPercent batteryPercent);
}
