// Stand-in for the maker's HAG ability kit AbilityFormPresenter: acquires HarmonyOS service forms (cards) for an
// ability. There is no form host on this device: every request reports a null FormResult with code -1, which the
// card view turns into its snapshot or backup card.
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;
import android.content.Intent;

import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;

public class AbilityFormPresenter {
    public static final int FORM_UNAVAILABLE = -1;

    private static final AbilityFormPresenter INSTANCE = new AbilityFormPresenter();

    /** The strategy that acquires basic forms: this presenter. */
    public final AbilityFormPresenter formStrategy = this;

    public static AbilityFormPresenter getInstance() {
        return INSTANCE;
    }

    public void acquireForm(Context context, Intent formIntent, FormAcquireCallback callback) {
        if (callback != null) {
            callback.onAcquired(null, FORM_UNAVAILABLE);
        }
    }

    /** Releases an acquired form: none is ever held here, so there is nothing to release (false). */
    public boolean release(long formId) {
        return false;
    }

    public void acquireContentForm(Context context, AbilityBasicInfo faDetails,
            FormCallback2<FormResult> callback) {
        if (callback != null) {
            callback.onResult(null, FORM_UNAVAILABLE);
        }
    }
}
