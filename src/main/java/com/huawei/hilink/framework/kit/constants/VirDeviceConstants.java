package com.huawei.hilink.framework.kit.constants;

/**
 * 虚拟设备 常量定义
 */
public class VirDeviceConstants {
}
