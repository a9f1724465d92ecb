/*
 * Callback interface for account events: login state changes, account refreshes and account
 * changes. Each method's default only writes a debug log, so implementers override just the events
 * they need.
 */
package com.huawei.vassistant.commonservice.api.hms;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

/**
 * AccountListener
 *
 */
public interface HmsAccountListener {
    /**
     * 登录状态变化
     *
     * @param isLogin isLogin
     */
    default void onLoginChange(boolean isLogin) {
        VaLog.debug("HmsAccountListener", "onLoginChange:{}", isLogin);
    }

    /**
     * 账号信息刷新
     *
     * @param accountInfo accountBean
     */
    default void onAccountRefresh(@NonNull HmsAccountBean accountInfo) {
        VaLog.debug("HmsAccountListener", "onAccountRefresh");
    }

    /**
     * 账号信息发生变化
     *
     * @param accountInfo accountBean
     */
    default void onAccountChange(@NonNull HmsAccountBean accountInfo) {
        VaLog.debug("HmsAccountListener", "onAccountChange");
    }
}
