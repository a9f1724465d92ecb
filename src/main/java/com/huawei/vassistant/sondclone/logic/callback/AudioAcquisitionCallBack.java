package com.huawei.vassistant.sondclone.logic.callback;

/**
 * 进音回调接口
 *
 */
public interface AudioAcquisitionCallBack {

    /**
     * 进音回调
     *
     * @param data 进音数据
     * @param len 数据长度
     */
    void onResult(byte[] data, int len);

    /**
     * 错误码回调
     *
     * @param code 错误码
     */
    void onError(int code);
}
