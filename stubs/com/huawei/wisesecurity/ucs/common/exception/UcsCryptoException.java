// Stand-in for the maker's security credential service SDK (wisesecurity UCS): signing failed.
package com.huawei.wisesecurity.ucs.common.exception;

public class UcsCryptoException extends Exception {
    public UcsCryptoException(String message) {
        super(message);
    }
}
