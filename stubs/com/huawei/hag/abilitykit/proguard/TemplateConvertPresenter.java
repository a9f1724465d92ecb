// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.TemplateConvertPresenter:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class TemplateConvertPresenter {
    public com.huawei.hag.abilitykit.proguard.TemplateConvertStrategy strategy = null;

    public static <R> R getInstance() {
        return null;
    }

    public void notifyCallback(com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack p0, int p1, String p2, Object p3) {
    }

    public void notifyCallback(com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack p0, int p1, String p2, String p3) {
    }
}
