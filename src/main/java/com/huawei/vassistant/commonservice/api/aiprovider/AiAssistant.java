package com.huawei.vassistant.commonservice.api.aiprovider;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.Map;
import java.util.Optional;

/**
 * AI语音助手规范化接口定义
 */
public interface AiAssistant {
    /**
     * 初始化接口
     */
    void onCreate();

    /**
     * 获取版本信息
     */
    String getVersionInfo(String keyStr);

    /**
     * 获取recognize上下文
     */
    Intent getRecognizeContext(Intent extra);

    /**
     * 语音识别启动接口
     *
     * @param intent 启动参数
     */
    void recognizeVoice(Intent intent);

    /**
     * 音频数据写入接口
     *
     * @param data 需写入的音频数据
     */
    void writeAudio(byte[] data);

    /**
     * 文本识别接口
     *
     * @param intent 启动参数
     */
    void recognizeText(Intent intent);

    /**
     * 语音识别停止
     */
    void stopRecognize();

    /**
     * 语音识别取消
     */
    void cancelRecognize();

    /**
     * 判断当前是否正在识别语音
     *
     * @return 是否正在识别
     */
    boolean isRecognizing();

    /**
     * 文本转语音合成及播放接口
     *
     * @param data 需要合成的文本
     * @param intent 启动参数
     */
    void textToSpeak(String data, Intent intent);

    /**
     * 结束播放
     */
    void stopSpeak();

    /**
     * 中断播放
     */
    void cancelSpeak();

    /**
     * 是否正在播放TTS
     *
     * @return TTS是否正在播放
     */
    boolean isSpeaking();

    /**
     * 更新开关
     *
     * @param intent 需要更新的数据
     */
    void updateSwitch(Intent intent);

    /**
     * 暂停语音助手后台业务
     *
     * @param intent 参数
     */
    void stopBusiness(Intent intent);

    /**
     * 和语音助手进行跨端通信
     *
     * @param intent 跨端消息
     * @param cb 回调
     */
    void postCrossComponent(Intent intent, VoicekitCallback cb);

    /**
     * 服务退出
     */
    void destroy();

    /**
     * 取消识别及后台业务
     */
    void cancelRecognizeAndBusiness();

    /**
     * 释放AI engine实例
     */
    void releaseAiEngine();

    /**
     * 重新初始化AI engine
     */
    void reinitAiEngine();

    /**
     * voiceKit 查询接口
     *
     * @param conditions 查询条件
     */
    Optional<Bundle> queryData(Bundle conditions);

    /**
     * voiceKit grpc更新接口
     *
     * @param conditions 更新条件
     */
    void updateData(Bundle conditions, BaseDataServiceListener baseDataServiceListener);

    /**
     * voiceKit grpc删除接口
     *
     * @param conditions 删除条件
     */
    void deleteData(Bundle conditions, BaseDataServiceListener baseDataServiceListener);

    /**
     * 提供上下文给语音助手
     *
     * @param text 上下文
     */
    void updateVoiceContext(String text);

    /**
     * 提供事件给语音助手
     */
    void updateEvent(String eventString);

    /**
     * 提供结果给语音助手
     *
     * @param lensResult 结果
     */
    void submitIntentionAction(UiManipulationInterface lensResult);

    /**
     * 上传数据到OBS服务器
     */
    void uploadDataToObs(String url, Map<String, String> headers, String bodyPath,
        VoicekitCallback callback);

    /**
     * 上传用户词库 voicekit grpc更新接口
     *
     * @param kaeResultIntent 上下文
     */
    void updateUserData(Intent kaeResultIntent, String hiAssistantIntentKey,
        VoicekitCallback callback);

    /**
     * 服务初始状态是否Ready
     *
     * @return boolean 是否Ready
     */
    boolean isSdkReady();
}
