package com.huawei.rnsdk.module.impl;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.rnsdk.module.LoadManager;
import com.huawei.rnsdk.module.RNInstance;
import com.huawei.rnsdk.module.listener.LoadListener;
import com.huawei.rnsdk.module.model.RnBundle;

/**
 * One React Native SDK instance: its base and upgrade RN instances and the bundles loaded in them.
 */
public interface RNSDK {
    String getInstanceName();

    LoadManager getLoadManager();

    RNInstance getRnInstance();

    RNInstance getUpdateRNInstance();

    RNSDK init(Application application);

    void initRNInstance();

    void initRNInstance(boolean update);

    void loadBasicBundle();

    void loadBusinessBundle(@NonNull RnBundle rnBundle, LoadListener loadListener);

    void releaseRNSDKInstance(boolean all);

    boolean rnInstanceBothExist();

    void unregisterLoadListener(@NonNull RnBundle rnBundle, LoadListener loadListener);

    Application getApplication();
}
