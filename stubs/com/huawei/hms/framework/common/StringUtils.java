// Stand-in for the maker's HMS framework class com.huawei.hms.framework.common.StringUtils.
package com.huawei.hms.framework.common;

public class StringUtils {
    public static boolean strEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
