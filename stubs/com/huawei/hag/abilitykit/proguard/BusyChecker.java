// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.BusyChecker:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class BusyChecker {
    public static boolean isBusy(String p0) {
        return false;
    }
}
