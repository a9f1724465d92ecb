package com.huawei.vassistant.sondclone.ui.presenter;

import android.content.Intent;

/**
 * record presenter
 */
public interface StartRecordPresenter {
    /**
     * 环境检测
     */
    void environmentCheck(Intent intent);

    /**
     * stopNormalRecord
     * @param intent intent
     */
    void stopNormalRecord(Intent intent);

    /**
     * 网络可用
     */
    void onNetAvailable();

    /**
     * 网络丢失
     */
    void onNetLost();
}
