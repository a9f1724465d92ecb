package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;

/**
 * function 语音识别能力接口
 */
public interface RecognizeAbilityInterface extends AbilityInterface {
    /**
     * 芯片/设备上识别方案
     */
    int ABILITY_TYPE_HIAI = 1;

    /**
     * 云端上识别方案
     */
    int ABILITY_TYPE_CLOUD = 2;

    /**
     * 芯片+设备混合方案
     */
    int ABILITY_TYPE_COORDINATION = 3;

    /**
     * 芯片/设备支持长录音
     */
    int ABILITY_TYPE_HIAI_LONG_RECORDING = 4;

    /**
     * 自动选择模式
     */
    int ABILITY_TYPE_AUTO = 5;

    /**
     * function 注册语音识别回调
     *
     * @param callback 实行回调接口实例
     */
    void registerCallback(RecognizeAbilityMessageInterface.CallBack callback);

    /**
     * function 获取语音识别客户
     *
     * @return 语音识别客户
     */
    int getAbilityType();

    /**
     * function Hivoice地址
     *
     * @return Hivoice地址
     */
    String getHiVoiceAddress();

    /**
     * function 初始化语音识别引擎
     *
     * @param intent 消息内容
     */
    void initRecognizeEngine(Intent intent);

    /**
     * function 启动语音识别
     *
     * @param session    会话上下文
     * @param recognizer 语音识别内容
     */
    void startRecognize(Session session, Intent recognizer);

    /**
     * function 停止语言识别
     *
     * @param session 会话上下文
     */
    void stopRecognize(Session session);

    /**
     * function 取消语言识别
     *
     * @param session 会话上下文
     */
    void cancelRecognize(Session session);

    /**
     * function 清除识别状态
     */
    void clearRecognizeState();

    /**
     * function 重新发送NLU分析
     *
     * @param session    会话上下文
     * @param dialogId   对话ID
     */
    void resendNlu(Session session, String dialogId);

    /**
     * 开启语义分析进程
     *
     * @param session     会话session
     * @param dialogId    会话id
     * @param requestBody 请求体
     */
    void startDialogProcess(Session session, String dialogId, Intent requestBody);


    /**
     * function 开始语义分析
     *
     * @param session 会话上下文
     * @param bundle  包含语义分析所需信息
     */
    void startNluAnalyze(Session session, Bundle bundle);

    /**
     * function 切换技能服务页面
     *
     * @param session 会话上下文
     * @param page    技能服务页面
     */
    void updateVoiceEvent(Session session, String page);

    /**
     * function 切换语音上下文内容
     *
     * @param session 会话上下文
     * @param intent  消息内容
     */
    void updateVoiceContext(Session session, String intent);

    /**
     * function 上传唤醒词
     *
     * @param wakeUpWord 唤醒词
     * @param wakeupType 唤醒类型
     */
    void uploadWakeupWords(String wakeUpWord, String wakeupType);

    /**
     * function 写入录音音频
     *
     * @param session   会话信息
     * @param bytes     音频内容
     */
    void writeAudio(Session session, byte[] bytes);

    /**
     * function 检测到能量
     *
     * @param session 会话上下文
     */
    void onEnergyDetected(Session session);


    /**
     * function 人机交互开关
     *
     * @param intent 包含开关信息
     */
    void updateSwitch(Intent intent);

    /**
     * function 检查特征支持
     *
     * @param feature 特征
     * @return 支持返回true，不支持返回false
     */
    boolean checkSupportFeature(String feature);

    /**
     * function 发送全双工音频事件
     *
     * @param session 会话上下文
     */
    void sendFullDuplexAudioEvent(Session session);

    /**
     * function 触发全双工打断重新识别数据流事件
     *
     * @param session 会话上下文
     */
    void sendFullDuplexRecognizeEvent(Session session);

    /**
     * 触发全双工打断重新识别数据流事件
     *
     * @param session     会话session
     * @param requestBody session请求配置
     */
    void sendFullDuplexStreamRequestBodyEvent(Session session, Intent requestBody);

    /**
     * function 切换实机测试模式
     *
     * @param isRealMachineTestMode 是否实机测试模式
     * @param booleanBundle         booleanBundle
     * @param listener              测试模式监听
     */
    void switchRealMachineTestMode(boolean isRealMachineTestMode, Bundle booleanBundle, RealMachineTestListener listener);

    void destroy();
}
