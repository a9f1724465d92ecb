// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.AbilityFormPresenter:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class AbilityFormPresenter {
    public com.huawei.hag.abilitykit.proguard.AbilityFormPresenter formStrategy = new AbilityFormPresenter();

    public static com.huawei.hag.abilitykit.proguard.AbilityFormPresenter getInstance() {
        return new AbilityFormPresenter();
    }

    public static boolean release(long p0) {
        return false;
    }

    public void acquireForm(android.content.Context p0, android.content.Intent p1, com.huawei.hag.abilitykit.proguard.FormAcquireCallback p2) {
    }

    public void acquireContentForm(android.content.Context p0, Object p1, com.huawei.hag.abilitykit.proguard.FormCallback2<com.huawei.hag.abilitykit.proguard.FormResult> p2) {
    }
}
