// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.TemplateSyncTask:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class TemplateSyncTask {
    public TemplateSyncTask() {
    }

    public TemplateSyncTask(com.huawei.hag.abilitykit.proguard.KitServerRemoteManager p0, int p1, org.json.JSONObject p2) {
    }
}
