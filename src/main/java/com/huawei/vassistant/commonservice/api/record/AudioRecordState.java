package com.huawei.vassistant.commonservice.api.record;

/**
 * AudioRecordState，此接口主要是为了实现音频录入状态的回调，包括录入字节流及录入状态
 */
public interface AudioRecordState {
    /**
     * 录音失败，返回 onError(-1)
     */
    int ERR_CODE_FAIL = -1;
    /**
     * 初始状态，尚未启动录音，返回 onError(1)
     */
    int STATE_CODE_BEFORE_START = 1;
    /**
     * 录音状态，返回 onError(0)
     */
    int ERR_CODE_SUCCESS = 0;
    /**
     * 录音停止，结束状态，返回 onError(2)
     */
    int STATE_CODE_STOP = 2;
    /**
     * 录音失败 , 返回 onError(-2)
     */
    int ERR_CODE_CONFLICT = -2;
    /**
     * 文件不存在，返回 onError(-3)
     */
    int ERR_CODE_FILE_NOT_FOUND = -3;

    /**
     * 读到文件末尾，返回 onError(-4)
     */
    int ERR_CODE_READ_FILE_END = -4;
    /**
     * 读取失败，返回 onError(-5)
     */
    int ERR_CODE_READ_FAIL = -5;

    /**
     * 无录音权限，返回 onError(-6)
     */
    int ERR_CODE_NO_PERMISION = -6;

    /**
     * onError
     *
     * @param error onError
     */
    void onError(int error);

    /**
     * 监听Stream中数据变化
     *
     * @param data 录入的字节流
     */
    void onBuffer(byte[] data);
}
