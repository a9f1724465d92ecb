package com.huawei.vassistant.commonservice.api.setting;

import android.content.Intent;

import com.huawei.vassistant.commonservice.bean.setting.Setting;

/**
 * Interface that provides setting capability
 *
 */
public interface SettingService {
    /**
     * Check whether the current settings are available in the current service.
     *
     * @param setting the instance of {@link Setting}
     * @return a {@code boolean} which indicates if the current Setting can be processed within
     * this service
     */
    boolean isHandleAble(Setting setting);

    /**
     * init setting
     *
     * @param setting instance of setting
     */
    void init(Setting setting);

    /**
     * Interface called back after setting processing.
     */
    interface SettingCallback {
        /**
         * Result event.
         *
         * @param response response for setting
         */
        void onResult(ActionResponse response);
    }

    /**
     * Setting callbacks
     *
     * @param callback callback
     */
    default void setCallback(SettingCallback callback) {
    }

    /**
     * Process custom callbacks
     *
     * @param intent intent
     * @param callback callback
     */
    default void jump(Intent intent, SettingCallback callback) {
    }

    /**
     * release
     */
    void release();

    /**
     * jump
     *
     * @param intent intent
     */
    void jump(Intent intent);

    /**
     * Is it an asynchronous process or does it require a custom callback
     *
     * @return true if asynchronous
     */
    default boolean isAsync() {
        // Services are synchronous unless they override this. The setCallback, jump(Intent,
        // SettingCallback) and removeCallBack defaults do nothing, so an asynchronous service must
        // override them to deliver its ActionResponse through a SettingCallback.
        return false;
    }

    /**
     * Process the current {@link Setting} at the start event.
     *
     * @param setting the instance of {@link Setting}
     * @return {@link ActionResponse}
     */
    ActionResponse processSetting(Setting setting);

    /**
     * Remove callback
     */
    default void removeCallBack() {
    }
}
