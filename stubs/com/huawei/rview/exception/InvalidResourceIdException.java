// Stand-in for the maker's RView (remote view) SDK exception InvalidResourceIdException: a remote view could not be built.
package com.huawei.rview.exception;

public class InvalidResourceIdException extends Exception {
    public InvalidResourceIdException(String message) {
        super(message);
    }
}
