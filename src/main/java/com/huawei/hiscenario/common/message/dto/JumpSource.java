package com.huawei.hiscenario.common.message.dto;

/**
 * Where a jump into the module comes from.
 */
public enum JumpSource {
    COMMON
}
