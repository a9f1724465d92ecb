// Stand-in for the maker's HAG ability kit BusyChecker: tells whether the system is too busy for an ability
// kit call. No load throttling here: never busy.
package com.huawei.hag.abilitykit.proguard;

public class BusyChecker {
    public static boolean isBusy(String apiName) {
        return false;
    }
}
