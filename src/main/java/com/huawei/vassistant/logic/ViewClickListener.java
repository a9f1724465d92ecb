/*
 * Declares one callback that hands a click type string to a view update.
 */
package com.huawei.vassistant.logic;

/**
 * 视图点击更新回调
 */

public interface ViewClickListener {
    void onUpdateView(String clickType);
}
