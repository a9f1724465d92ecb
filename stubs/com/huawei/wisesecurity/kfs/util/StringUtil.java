// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.kfs.util.StringUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.kfs.util;

public class StringUtil {
    public static <R> R getNotEmptyMessage(com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty p0, String p1) {
        return null;
    }

    public static <R> R getMaxMessage(com.huawei.wisesecurity.kfs.validation.constrains.KfsMax p0, String p1) {
        return null;
    }

    public static <R> R buildMinMessage(com.huawei.wisesecurity.kfs.validation.constrains.KfsMin p0, String p1) {
        return null;
    }

    public static <R> R buildSizeMessage(com.huawei.wisesecurity.kfs.validation.constrains.KfsSize p0, String p1) {
        return null;
    }
}
