package com.huawei.vassistant.platform.ui.common.tms;

/**
 * 隐私签署结果回调
 */
public interface TmsSignCallbackResult {
    /**
     * 签署结果
     *
     * @param resultCode 结果码
     * @param desc 描述
     */
    void onResult(int resultCode, String desc);
}
