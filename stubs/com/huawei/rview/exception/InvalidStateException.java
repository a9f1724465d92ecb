// Stand-in for the maker's RView (remote view) SDK exception InvalidStateException: a remote view could not be built.
package com.huawei.rview.exception;

public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}
