// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.SnapshotLoader:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class SnapshotLoader {
    public SnapshotLoader() {
    }

    public SnapshotLoader(Object p0, Object p1) {
    }
}
