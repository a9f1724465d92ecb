// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.kfs.validation.constrains;

public interface KfsNotEmpty {
}
