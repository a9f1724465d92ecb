/*
 * Callback interface that receives one boxed Integer result.
 */
package com.huawei.vgui.alog.hiai.callback;

public interface IHiAiWordCutInitCallback {
    void onResult(Integer result);
}
