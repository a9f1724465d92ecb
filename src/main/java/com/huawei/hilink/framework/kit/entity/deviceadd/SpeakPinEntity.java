package com.huawei.hilink.framework.kit.entity.deviceadd;

/**
 * 发言人PIN码实体
 *
 */
public class SpeakPinEntity {
}
