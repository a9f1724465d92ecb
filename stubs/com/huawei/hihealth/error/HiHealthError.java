// Stand-in for the maker's health kit class com.huawei.hihealth.error.HiHealthError:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hihealth.error;

public class HiHealthError {
    public static <R> R b(int p0) {
        return null;
    }
}
