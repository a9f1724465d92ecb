package com.huawei.vassistant.readersdk.constant;

/**
 * 清除数据的范围
 */
public enum ResetParam {
    /**
     * 阅读列表
     */
    READ_LIST
}
