package com.huawei.vassistant.sondclone.logic.callback;

/**
 * 声音复刻 云端交互回调
 */
public interface CloudConnectAbilityCallBack {
    /**
     * 云端初始化
     */
    void onInit();

    /**
     * 去初始化
     */
    void onUnInit();

    /**
     * back error
     *
     * @param errorCode errorcode
     */
    void onError(int errorCode);

    /**
     * results
     */
    void onResult();
}
