/*
 * Single close hook that FloatingWindow calls after removing its view.
 */
package com.huawei.rnsdk.reactpackage;

public interface IWindowManagerCallback {
    void close();
}
