// Stand-in for the maker's HiPlay SDK: the connected audio devices, by device id, whenever they change.
package com.huawei.hiplaysdk.listener;

import com.huawei.hiplaysdk.entity.HiPlayDevice;

import java.util.Map;

public interface IHiPlayDeviceListener {
    void onChange(Map<String, HiPlayDevice> devices);
}
