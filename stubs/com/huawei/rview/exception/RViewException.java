// Stand-in for the maker's RView (remote view) SDK exception RViewException: a remote view could not be built.
package com.huawei.rview.exception;

public class RViewException extends Exception {
    public RViewException(String message) {
        super(message);
    }
}
