// Stand-in for the maker's RView SDK class com.huawei.rview.exception.InvalidResourceIdException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.rview.exception;

public class InvalidResourceIdException extends Exception {
    public InvalidResourceIdException(String message) {
        super(message);
    }
}
