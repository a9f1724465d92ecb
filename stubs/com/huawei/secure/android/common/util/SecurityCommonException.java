// Stand-in for the maker's security SDK class com.huawei.secure.android.common.util.SecurityCommonException.
package com.huawei.secure.android.common.util;

public class SecurityCommonException extends Exception {
    public SecurityCommonException(String message) {
        super(message);
    }
}
