// Stand-in for the maker's HMS SDK Checker: argument checks; assertNonNull throws
// NullPointerException for a null context.
package com.huawei.hms.utils;

import android.content.Context;

public class Checker {
    public static void assertNonNull(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
    }
}
