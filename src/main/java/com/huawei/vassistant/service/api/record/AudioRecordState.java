package com.huawei.vassistant.service.api.record;

/**
 * 录音状态回调.
 *
 */
public interface AudioRecordState {
    /**
     * 成功返回码
     */
    int ERR_CODE_SUCC = 0;

    /**
     * 失败返回码
     */
    int ERR_CODE_FAIL = -1;

    /**
     * 录音冲突
     */
    int ERR_CODE_CONFLICT = -2;

    /**
     * 文件未找到
     */
    int ERR_CODE_FILE_NOT_FOUND = -3;

    /**
     * 读完了
     */
    int ERR_CODE_READ_FILE_END = -4;

    /**
     * 无法读取
     */
    int ERR_CODE_READ_FAIL = -5;

    /**
     * 音频数据回调.
     * @param data 数据buffer.
     */
    void onBuffer(byte[] data);

    /**
     * 录音错误.
     * @param errCode 错误码
     */
    void onError(int errCode);
}
