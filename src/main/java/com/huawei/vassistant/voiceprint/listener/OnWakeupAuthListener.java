package com.huawei.vassistant.voiceprint.listener;

import java.util.List;

/**
 * 唤醒词声纹注册监听接口
 *
 */
public interface OnWakeupAuthListener {

    /**
     * 唤醒词数据声纹验证结果
     *
     * @param state 3个返回结果，0为true
     */
    void onWakeupDataAuthResult(int state, List<Integer> dataIds);
}
