package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;

/**
 * function 语音识别能力接口封装
 */
public interface RecognizeAbilityWrapperInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * function 注册回调接口实例
     *
     * @param callBack  回调接口实例
     */
    void registerCallback(RecognizeAbilityMessageInterface.CallBack callBack);

    /**
     * function 销毁语音识别引擎
     *
     */
    void destroyEngine();

    /**
     * function 获取语音识别用户
     *
     * @return 语音识别用户
     */
    int getAbilityType();

    /**
     * function 获取语音识别地址
     *
     * @return 语音识别地址
     */
    String getHiVoiceAddress();

    /**
     * function 初始化语音识别
     *
     * @param intent 包含初始化时所需参数
     */
    void initRecognizeEngine(Intent intent);

    /**
     * function 开启录音识别
     *
     * @param session 会话上下文
     * @param intent  包含录音识别时所需参数
     */
    void startRecognize(Session session, Intent intent);

    /**
     * function 停止录音识别
     *
     * @param sessionArgs 会话上下文
     */
    void stopRecognize(Session sessionArgs);

    /**
     * function 重新NLU分析
     *
     * @param session 会话上下文
     * @param dialogId  对话ID
     */
    void resendNlu(Session session, String dialogId);

    /**
     * 建立http，发送配置
     *
     * @param session     session
     * @param requestBody session请求配置
     */
    void sendFullDuplexStreamRequestBodyEvent(Session session, Intent requestBody);

    /**
     * function 开始NLU分析
     *
     * @param session     会话上下文
     * @param requestBody nlu请求信息
     * @param intent  包含语义分析所需信息
     */
    void startNluAnalyze(Session session, String requestBody, Intent intent);

    /**
     * 开启语义分析进程
     *
     * @param session     session
     * @param dialogId    会话dialogID
     * @param requestBody requestBody
     */
    void startDialogProcess(Session session, String dialogId, Intent requestBody);


    /**
     * function 取消语音识别
     *
     * @param sessionArgs 会话上下文
     */
    void cancelRecognize(Session sessionArgs);

    /**
     * function 设置热词
     *
     * @param hotWords 热词
     */
    void updateSessionHotWords(String hotWords);

    /**
     * function 切换会话页面
     *
     * @param sessionArgs 会话上下文
     * @param page session中所需切换页面信息
     */
    void updateVoiceEvent(Session sessionArgs, String page);

    /**
     * function 切换语音上下文内容
     *
     * @param sessionArgs 会话上下文
     * @param intent 包含语音所需参数
     */
    void updateVoiceContext(Session sessionArgs, String intent);

    /**
     * function 上传唤醒词
     *
     * @param wakeUpWord  唤醒词
     * @param wakeupType  唤醒词类型
     */
    void uploadWakeupWords(String wakeUpWord, String wakeupType);

    /**
     * function 全双工识别
     *
     * @param sessionArgs 会话上下文
     */
    void sendFullDuplexAudioEvent(Session sessionArgs);


    /**
     * function 写入录音音频
     *
     * @param session 会话上下文
     * @param bytes   音频内容
     * @param aecResult 回音抑制
     */
    void writeAudio(Session session, byte[] bytes, int aecResult);

    /**
     * function 检测到能量
     *
     * @param sessionArgs 会话上下文
     */
    void onEnergyDetected(Session sessionArgs);

    /**
     * function 能量检测超时
     *
     * @param session 会话上下文
     */
    void onEnergyDetectTimeout(Session session);

    /**
     * function 交互开关状态
     *
     * @param intent 包含交互功能展开或收起信息
     */
    void updateSwitch(Intent intent);

    /**
     * function 检查特征支持情况
     *
     * @param feature 特征
     * @return 支持返回true，不支持返回false
     */
    boolean checkSupportFeature(String feature);

    /**
     * function 触发全双工重新识别事件
     *
     * @param session  会话上下文
     * @param intent   识别所需参数
     */
    void sendFullDuplexRecognizeEvent(Session session, Intent intent);

    /**
     * function 保存全双工当前上下文
     *
     * @param sessionArgs 会话上下文
     */
    void saveFullDuplexCurrentContext(Session sessionArgs);

    /**
     * function 实机标定功能
     *
     * @param isRealMachineTestMode 标识是否为实机标定模式
     * @param bundle            实机标定模式参数
     * @param listener              实机标定模式回调
     */
    void switchRealMachineTestMode(boolean isRealMachineTestMode, Bundle bundle, RealMachineTestListener listener);
}
