// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.FormInstallTask:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class FormInstallTask {
    public FormInstallTask() {
    }

    public FormInstallTask(Object p0, int p1) {
    }
}
