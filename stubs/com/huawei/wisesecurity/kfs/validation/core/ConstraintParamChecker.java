// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.kfs.validation.core;

public class ConstraintParamChecker {
    public static void checkSize(com.huawei.wisesecurity.kfs.validation.constrains.KfsSize p0) {
    }
}
