/*
 * Callback interface that receives one String result.
 */
package com.huawei.vgui.alog.hiai.callback;

public interface IHiAiWordCutResultCallback {
    void onResult(String result);
}
