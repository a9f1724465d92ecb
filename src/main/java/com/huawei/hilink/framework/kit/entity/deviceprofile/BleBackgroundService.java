package com.huawei.hilink.framework.kit.entity.deviceprofile;

/**
 * bleBackgroundService 实体类
 *
 */
public class BleBackgroundService {
}
