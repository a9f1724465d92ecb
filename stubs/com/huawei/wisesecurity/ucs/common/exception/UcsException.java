// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.ucs.common.exception.UcsException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.ucs.common.exception;

public class UcsException extends Exception {
    public UcsException(String message) {
        super(message);
    }
}
