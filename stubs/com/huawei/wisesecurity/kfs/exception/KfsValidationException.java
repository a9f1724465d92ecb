// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.kfs.exception.KfsValidationException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.kfs.exception;

public class KfsValidationException extends Exception {
    public KfsValidationException(String message) {
        super(message);
    }
}
