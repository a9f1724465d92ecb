package com.huawei.vassistant.service.api.duola;

/**
 * 技能学习(录制)结果回调
 */
public interface LearnSimulationCallback {
    /**
     * 学习成功
     *
     * @param skillName 技能名(语音指令)
     */
    void onSuccess(String skillName);

    /**
     * 学习失败
     *
     * @param skillName 技能名(语音指令)
     */
    void onFail(String skillName);
}
