package com.huawei.vassistant.phonebase.sound.listener;

/**
 * 合成结果回调
 *
 */
public interface OnSoundSynthesisListener {

    /**
     * 合成结果
     *
     * @param isSuccess 是否成功
     * @param errCode 结果失败码
     * @param errInfo 失败描述
     */
    void onSynthesisResult(boolean isSuccess, int errCode, String errInfo);
}
