// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.FormCallback2:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public interface FormCallback2<T> {
    void onResult(T p0, int p1);
}
