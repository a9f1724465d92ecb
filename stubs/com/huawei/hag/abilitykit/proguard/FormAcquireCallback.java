// Stand-in for the maker's HAG ability kit FormAcquireCallback: carries a basic form request (presenter, the card's
// ability details, the caller's callback) and hands the acquired form, or a failure code, to the callback.
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;

public class FormAcquireCallback {
    private final FormCallback2<FormResult> callback;

    public FormAcquireCallback(AbilityFormPresenter presenter, AbilityBasicInfo faDetails,
            FormCallback2<FormResult> callback) {
        this.callback = callback;
    }

    public void onAcquired(FormResult result, int code) {
        if (callback != null) {
            callback.onResult(result, code);
        }
    }
}
