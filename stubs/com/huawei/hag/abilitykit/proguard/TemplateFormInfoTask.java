// Stand-in for the maker's HAG ability kit TemplateFormInfoTask: asks the ability kit server for a template
// form. The server is not on this device, so the task reports failure (SERVICE_UNAVAILABLE) to the callback.
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack;
import com.huawei.hag.abilitykit.utils.PriorityRunnable;

public class TemplateFormInfoTask extends PriorityRunnable {
    private final TemplateFormInfoCallBack callback;

    public TemplateFormInfoTask(KitServerRemoteManager manager, int priority, String requestMsg,
        TemplateFormInfoCallBack callback) {
        super(priority);
        this.callback = callback;
    }

    @Override
    public void run() {
        TemplateConvertPresenter.getInstance().notifyCallback(callback, KitServerRemoteManager.SERVICE_UNAVAILABLE,
            "ability kit server not available", null);
    }
}
