// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.kfs.validation.constrains.KfsMax:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.kfs.validation.constrains;

public interface KfsMax {
    <R> R value();
}
