package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

/**
 * Data queued for the socket until the connection is established: text or bytes.
 */
public class CachedData {
    private final WssManager.DataType type;

    private final Object data;

    public CachedData(WssManager.DataType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public WssManager.DataType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
