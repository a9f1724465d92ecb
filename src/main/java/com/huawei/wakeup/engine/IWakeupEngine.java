package com.huawei.wakeup.engine;

import java.nio.ByteBuffer;

/**
 * 提供唤醒引擎对外接口
 *
 */
public interface IWakeupEngine {

    /**
     * 初始化drz引擎相关对象
     *
     * @param bufferSize       bufferSize
     * @param sampleRate       sampleRate
     * @param keyPhrase        keyPhrase
     */
    void create(int bufferSize, int sampleRate, String keyPhrase);
    /**
     * 停止唤醒引擎运行，并释放相关资源
     */
    void destroy();

    /**
     * 启动关键字修改唤醒功能
     *
     * @param keyPhrase keyPhrase
     */
    void start(String keyPhrase);

    /**
     * start
     */
    void start();

    /**
     * 启动DRZ音频引擎数据buffer线程. bypass bypass the buffering logic. 0 Do NOT start buffer thread 1 Starts
     * buffer thread
     * @param bypass bypass
     */
    void start(int bypass);

    /**
     * 停止一次性唤醒 停止启动的开灌语音
     * 主要用于即时更换关键字的场景
     */
    void stopOneshot();

    /**
     * 语音唤醒录音数据灌入缓存
     *
     * @param buffer buffer
     */
    void putBuffer(ByteBuffer buffer);

    /**
     * 向外提供buffer回调接口
     *
     * @param listener listener
     */
    void setBufferListener(BufferListener listener);

    /**
     * 设置唤醒回调接口
     *
     * @param listener listener
     */
    void setSoundTriggerListener(SoundTriggerListener listener);

    /**
     * Update sensitivity parameter
     *
     * @param parameter parameter
     */
    void setSensitivityParameter(String parameter);
}
