// Stand-in for the maker's security credential service SDK (wisesecurity UCS): the credential service failed or refused.
package com.huawei.wisesecurity.ucs.common.exception;

public class UcsException extends Exception {
    public UcsException(String message) {
        super(message);
    }
}
