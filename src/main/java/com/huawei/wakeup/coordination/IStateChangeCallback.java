/*
 * Callback that reports a state change as an integer code with a message.
 */
package com.huawei.wakeup.coordination;

public interface IStateChangeCallback {
    void onStateChange(int stateCode, String stateMessage);
}
