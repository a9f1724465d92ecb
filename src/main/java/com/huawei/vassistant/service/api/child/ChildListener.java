/*
 * Declares a listener for child-mode state changes, whose default handler only writes a debug log.
 */
package com.huawei.vassistant.service.api.child;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 儿童监听器
 *
 */
public interface ChildListener {
    /**
     * 儿童模式状态改变
     * @param isEnable 是否打开
     */
    default void onChildModeChange(boolean isEnable) {
        // Implementers override this to react, since the default just logs the new state.
        VaLog.debug("ChildListener", "onChildModeChange:{}", isEnable);
    }
}
