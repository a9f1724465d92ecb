package com.huawei.vassistant.reader.player.listener;

/**
 * decode listener(for decoder)
 *
 */
public interface DecodeListener {
    /**
     * session begin
     */
    void onStart();

    /**
     * notify listener with result of session
     * @param batchId    session id
     * @param result  result of session
     */
    void onPartialResult(int batchId, byte[] result);

    /**
     * session end
     * @param batchId    session id
     */
    void onEnd(int batchId);
    /**
     * error notification
     * @param errorCode  error code
     * @param resultString  error message
     */
    void onError(int errorCode, String resultString);
}
