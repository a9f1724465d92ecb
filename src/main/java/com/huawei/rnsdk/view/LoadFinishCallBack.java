/*
 * Declares a single no-argument success callback for implementers.
 */
package com.huawei.rnsdk.view;

public interface LoadFinishCallBack {
    void onCallBackSuccess();
}
