// Stand-in for the maker's HarmonyOS ability SDK class com.huawei.ohos.localability.base.form.FormLogBuilder:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ohos.localability.base.form;

public class FormLogBuilder {
    public static com.huawei.ohos.localability.base.form.FormLogBuilder create(String p0) {
        return new FormLogBuilder();
    }

    public static com.huawei.ohos.localability.base.form.FormLogBuilder append(String p0) {
        return new FormLogBuilder();
    }
}
