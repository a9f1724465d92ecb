// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.FormAcquireCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class FormAcquireCallback {
    public FormAcquireCallback() {
    }

    public FormAcquireCallback(com.huawei.hag.abilitykit.proguard.AbilityFormPresenter p0, Object p1, com.huawei.hag.abilitykit.proguard.FormCallback2 p2) {
    }
}
