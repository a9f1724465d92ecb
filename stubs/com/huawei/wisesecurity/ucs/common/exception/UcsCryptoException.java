// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.ucs.common.exception.UcsCryptoException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.ucs.common.exception;

public class UcsCryptoException extends Exception {
    public UcsCryptoException(String message) {
        super(message);
    }
}
