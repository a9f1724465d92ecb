package com.huawei.hiassistant.platform.base.northinterface;

/**
 * SDK创建结果回调
 */
public interface VoiceKitSdkListener {
    /**
     * 创建成功
     *
     * @param sdk sdk实例
     */
    void onInit(VoiceKitSdk sdk);

    /**
     * 创建失败：0创建异常，1已创建，3参数错误
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onError(int errorCode, String errorMsg);
}
