// Stand-in for the maker's RView SDK class com.huawei.rview.exception.InvalidPropertyValueException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.rview.exception;

public class InvalidPropertyValueException extends Exception {
    public InvalidPropertyValueException(String message) {
        super(message);
    }
}
