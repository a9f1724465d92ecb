// Stand-in for the maker's HAG ability kit FormCallback2: the result of a form request (value and code).
package com.huawei.hag.abilitykit.proguard;

public interface FormCallback2<T> {
    void onResult(T p0, int p1);
}
