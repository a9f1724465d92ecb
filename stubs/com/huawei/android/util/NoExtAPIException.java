/* Stand-in for the phone maker's framework extension NoExtAPIException (com.huawei.android.util); no registry serves it. Thrown where an extension API is missing. */
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String msg) {
        super(msg);
    }
}
