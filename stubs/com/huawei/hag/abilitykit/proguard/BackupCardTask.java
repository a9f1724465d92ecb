// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.BackupCardTask:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class BackupCardTask implements Runnable {
    public BackupCardTask() {
    }

    public BackupCardTask(Object p0, Object p1) {
    }

    public void run() {
    }
}
