package com.huawei.vassistant.service.api.voiceprint;

import com.huawei.vassistant.service.api.voiceprint.bean.VoicePrintCoAuthResult;
import com.huawei.vassistant.service.api.voiceprint.listener.OnAuthConnectListener;
import com.huawei.vassistant.service.api.voiceprint.listener.OnUnlockStateListener;

/**
 * connectService and disconnectService form a pair, and isCoAuthConnected reports the current
 * binding. generateDataId returns nothing, so the id remains inside the implementation.
 * getCoAuthResult and requestVoicePrintUnlock look up by that dataId. sendAudioData takes a retry
 * flag.
 */
public interface VoicePrintUnlockService {

    /**
     * 请求声纹数据和解锁结结果，ctl sub被动监听可立即获取声纹数据
     *
     * @param context    获取声纹数据不为空
     * @param bHasResult 是否需要解锁结果
     * @param callback   解锁回调
     */
    void requestUnlockResolver(String context, boolean bHasResult, byte[] voicePrintData, OnUnlockStateListener callback);

    /**
     * 检查设备状态，检查唤醒易声纹开关等。请求锁状态，
     *
     * @param dataId   唤醒数据id
     * @param callback 解锁回调
     */
    void requestVoicePrintUnlock(String dataId, OnUnlockStateListener callback);

    /**
     * 释放声纹相关数据
     */
    void releaseVoicePrintData();

    /**
     * 生成id
     */
    void generateDataId();

    /**
     * 根据dataid获取对应的CoAuth数据
     *
     * @param dataId 数据id
     * @return CoAuth数据
     */
    VoicePrintCoAuthResult getCoAuthResult(String dataId);

    /**
     * 绑定协处理服务，获取更多解锁结果
     *
     * @param callback 绑定结果回调
     */
    void connectService(OnAuthConnectListener callback);

    /**
     * 是否协处理绑定状态
     *
     * @return isCoAuthConnected
     */
    boolean isCoAuthConnected();
    /**
     * 解绑协处理
     *
     */
    void disconnectService();

    /**
     * 唤醒易消息发送
     *
     * @param context 发送内容
     */
    void sendAudioData(String context, boolean bRetry);

    /**
     * 根据是否角阻止来决定所用的唤醒
     *
     * @param isDenyVoice ctl true, sub false
     */
    void setVoiceWakeup(boolean isDenyVoice);
}
