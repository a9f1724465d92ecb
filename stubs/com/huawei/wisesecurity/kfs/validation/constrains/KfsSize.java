// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.kfs.validation.constrains.KfsSize:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.kfs.validation.constrains;

public class KfsSize extends Exception {
    public KfsSize(String message) {
        super(message);
    }

    public <R> R min() {
        return null;
    }

    public <R> R max() {
        return null;
    }
}
