// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.FormResult:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class FormResult {
    public Object faDetails;

    public android.view.View formView;
}
