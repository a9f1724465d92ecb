package com.huawei.hilink.framework.kit.entity.deviceadd;

/**
 * 发言人注册实体
 *
 */
public class SpeakerRegisterEntity {
}
