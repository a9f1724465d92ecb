// Stand-in for the maker's RView (remote view) SDK exception InvalidPropertyValueException: a remote view could not be built.
package com.huawei.rview.exception;

public class InvalidPropertyValueException extends Exception {
    public InvalidPropertyValueException(String message) {
        super(message);
    }
}
