package com.huawei.vassistant.sondclone.ui.presenter;

import android.content.Intent;

/**
 * record presenter
 */
public interface FinishRecordPresenter {
    /**
     * commitCallback
     * @param intent intent
     */
    void commitCallback(Intent intent);

    /**
     * updateCallback
     * @param intent intent
     */
    void updateCallback(Intent intent);
}
