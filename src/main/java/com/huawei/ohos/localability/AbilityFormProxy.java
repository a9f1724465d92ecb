package com.huawei.ohos.localability;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Access to the system form service. This system has no form service: no form is acquired or
 * released and no form info is found.
 */
public class AbilityFormProxy {
    private static final String TAG = "AbilityFormProxy";

    private static final AbilityFormProxy INSTANCE = new AbilityFormProxy();

    private AbilityFormProxy() {
    }

    public static AbilityFormProxy getInstance() {
        return INSTANCE;
    }

    public boolean acquireForm(Context context, Intent params, FormCallback callback) throws FormException {
        Log.w(TAG, "acquireForm: no form service");
        return false;
    }

    public boolean releaseForm(long formId) throws FormException {
        Log.w(TAG, "releaseForm: no form service");
        return false;
    }

    public List<FormInfo> queryFormInfos(String bundleName, String moduleName) throws FormException {
        return Collections.emptyList();
    }
}
