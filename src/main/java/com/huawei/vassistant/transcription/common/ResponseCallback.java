package com.huawei.vassistant.transcription.common;

/**
 * 请求回调
 *
 */
public interface ResponseCallback<T> {
    /**
     * 判断响应回调是否为标准的as协议格式回调
     *
     * @return 是：true  否：false
     */
    boolean isAsResponse();

    /**
     * 成功回调
     *
     * @param data 解析后的数据
     */
    void onSuccess(T data);

    /**
     * 失败回调
     */
    void onFail();
}
