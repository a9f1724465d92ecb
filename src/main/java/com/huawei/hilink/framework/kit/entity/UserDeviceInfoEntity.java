package com.huawei.hilink.framework.kit.entity;

/**
 * 用户设备信息
 *
 */
public class UserDeviceInfoEntity {
}
