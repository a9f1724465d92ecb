// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.TemplateFormInfoTask:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class TemplateFormInfoTask {
    public TemplateFormInfoTask() {
    }

    public TemplateFormInfoTask(com.huawei.hag.abilitykit.proguard.KitServerRemoteManager p0, int p1, String p2, com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack p3) {
    }
}
