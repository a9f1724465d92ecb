package com.huawei.hiscenario;

/**
 * A host that reports a successful save itself, instead of the detail's toast.
 */
public interface SaveSuccessCallback {
    void onSaveSuccess();
}
