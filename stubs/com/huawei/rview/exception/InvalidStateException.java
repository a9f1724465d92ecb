// Stand-in for the maker's RView SDK class com.huawei.rview.exception.InvalidStateException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.rview.exception;

public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}
