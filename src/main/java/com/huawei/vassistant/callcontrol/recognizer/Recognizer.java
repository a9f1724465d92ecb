package com.huawei.vassistant.callcontrol.recognizer;

/**
 *本地识别算法接口
 */
public interface Recognizer {
    /**
     *初始化识别引擎
     * @param  listener 识别回调
     */
    void initRecognitionEngine(RecognitionListener listener);
    /**
     * 设置回调
     * @param  listener 识别回调
     */
    void setListener(RecognitionListener listener);

    /**
     * 开始识别
     * @param scenarioType 场景类型
     */
    void startRecognize(int scenarioType);

    /**
     * 停止识别
     *
     */
    void stopRecognize();

    /**
     * 写入语音
     * @param buffer 语音数据
     * @param offset 偏移量
     * @param length 数据长度
     *
     */
    void writeAudio(byte[] buffer, int offset, int length);

    /**
     * 销毁引擎
     *
     */
    void destroy();
}
