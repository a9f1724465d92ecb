package com.huawei.vassistant.sondclone.logic.callback;

/**
 * callback
 */
public interface CustomSoundLogicCallBack {
    /**
     * onResult
     */
    void onResult();

    /**
     * onError
     * @param errorMsg errorMsg
     * @param errorCode errorCode
     */
    void onError(String errorMsg, int errorCode);
}
