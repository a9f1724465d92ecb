// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.utils.exception.ProcessException:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.utils.exception;

public class ProcessException extends Exception {
    public ProcessException(String message) {
        super(message);
    }
}
