package com.huawei.hilink.framework.kit.entity.deviceadd;

/**
 * Ble消息实体
 *
 */
public class BleMsgEntity {
}
