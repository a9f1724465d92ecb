package com.huawei.vassistant.drivemode.common.interfaces;

import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;

/**
 * 驾驶模式状态变化监听器
 */
public interface DriveModeStateChangedListener {
    /**
     * 驾驶模式状态变化
     *
     * @param driveModeInfo 驾驶模式信息
     */
    void onDriveModeStateChanged(DriveModeInfo driveModeInfo);
}
