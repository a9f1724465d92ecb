// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.TemplateConvertStrategy:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class TemplateConvertStrategy {
    public int lock = 1;
}
