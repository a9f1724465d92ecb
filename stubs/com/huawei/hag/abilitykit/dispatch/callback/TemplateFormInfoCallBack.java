// Stand-in for the maker's HAG ability kit TemplateFormInfoCallBack: the app's callback for a template form
// request (the filled template JSON, or a failure code and message); the defaults do nothing.
package com.huawei.hag.abilitykit.dispatch.callback;

public class TemplateFormInfoCallBack {
    public void onSuccess(String templateFormInfo) {
    }

    public void onFailed(int errorCode, String message) {
    }
}
