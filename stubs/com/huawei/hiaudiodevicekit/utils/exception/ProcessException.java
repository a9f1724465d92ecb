// Stand-in for the maker's audio device kit ProcessException: a received frame could not be processed.
package com.huawei.hiaudiodevicekit.utils.exception;

public class ProcessException extends Exception {
    public ProcessException(String message) {
        super(message);
    }
}
