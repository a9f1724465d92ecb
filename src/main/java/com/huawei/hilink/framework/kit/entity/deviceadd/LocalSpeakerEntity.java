package com.huawei.hilink.framework.kit.entity.deviceadd;

/**
 * 本地发言人实体
 *
 */
public class LocalSpeakerEntity {
}
