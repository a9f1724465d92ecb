// Stand-in for the maker's HAG ability kit TemplateConvertPresenter: holds the template strategy and tells
// a template request's callback its outcome (code 0 with the data, else the code and message).
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack;

public class TemplateConvertPresenter {
    private static final TemplateConvertPresenter INSTANCE = new TemplateConvertPresenter();

    public TemplateConvertStrategy strategy = new TemplateConvertStrategy();

    public static TemplateConvertPresenter getInstance() {
        return INSTANCE;
    }

    public void notifyCallback(TemplateFormInfoCallBack callback, int code, String message, String data) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess(data);
        } else {
            callback.onFailed(code, message);
        }
    }
}
