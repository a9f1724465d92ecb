// Stand-in for the maker's RView SDK class com.huawei.rview.exception.RViewException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.rview.exception;

public class RViewException extends Exception {
    public RViewException(String message) {
        super(message);
    }
}
