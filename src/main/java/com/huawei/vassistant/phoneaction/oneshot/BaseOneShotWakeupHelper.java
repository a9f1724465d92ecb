package com.huawei.vassistant.phoneaction.oneshot;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;

import java.util.List;

/**
 * 一句话唤醒辅助类的基类: 唤醒后开始自学习, 识别结果回来后上报唤醒置信度
 */
public abstract class BaseOneShotWakeupHelper {
    /**
     * 一句话唤醒后开始自学习
     */
    public abstract void startSelfLearning();

    /**
     * 根据识别结果设置唤醒置信度
     *
     * @param payloads 识别结果指令
     */
    public abstract void setWakeupConfidence(List<HeaderPayload> payloads);
}
