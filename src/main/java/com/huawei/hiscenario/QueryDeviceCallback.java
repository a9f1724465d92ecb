package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.DeviceBriefInfo;

import java.util.List;

/**
 * 查询设备回调
 *
 */
public interface QueryDeviceCallback {
    /**
     * onResult
     *
     * @param code    code
     * @param msg     msg
     * @param devices 设备列表
     */
    void onResult(int code, String msg, List<DeviceBriefInfo> devices);
}
