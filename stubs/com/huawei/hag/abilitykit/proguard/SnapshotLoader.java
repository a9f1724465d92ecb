// Stand-in for the maker's HAG ability kit SnapshotLoader: the task that would fetch the snapshot
// image of a HarmonyOS ability card. The ability (FA) service is not on this device, so it loads
// nothing and the card keeps its placeholder.
package com.huawei.hag.abilitykit.proguard;

public class SnapshotLoader implements Runnable {
    public SnapshotLoader(Object cardView, Object faDetails) {
    }

    @Override
    public void run() {
    }
}
