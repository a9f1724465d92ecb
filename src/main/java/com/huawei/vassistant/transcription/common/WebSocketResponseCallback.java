package com.huawei.vassistant.transcription.common;

/**
 * websocket 响应回调
 *
 */
public interface WebSocketResponseCallback<T> extends ResponseCallback<T> {
    /**
     * 结果返回时回调
     *
     * @param text 请求结果数据。
     */
    void onResult(String text);

    /**
     * 连接建立后，方法回调
     */
    void onConnected();

    /**
     * 连接中断后，方法回调
     */
    void onDisconnected();
}
