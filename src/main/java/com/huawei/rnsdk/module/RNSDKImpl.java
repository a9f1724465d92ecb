/*
 * Holds one named React Native runtime made of two RNInstance slots: the active instance and a
 * staged one built for a bundle update. Both slots are created lazily with double-checked locking
 * on one shared lock. releaseRNSDKInstance(false) promotes the staged instance into the active
 * slot, while releaseRNSDKInstance(true) destroys both. Bundle loads and listener removal pass
 * through to the LoadManager built in the constructor, which each RNInstance here also receives.
 * init must run first, because instances are built with the stored Application.
 */
package com.huawei.rnsdk.module;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.rnsdk.module.impl.RNSDK;
import com.huawei.rnsdk.module.listener.LoadListener;
import com.huawei.rnsdk.module.model.RnBundle;
import com.huawei.rnsdk.util.Logger;

/**
 * RNSDKImpl
 *
 */
public class RNSDKImpl implements RNSDK {
    private static final String TAG = "RNSDKImpl";

    private final Object lock = new Object();

    private final String instanceName;

    private Application mApplication;

    private LoadManager loadManager;

    /* 只加载一次基础bundle, 该变量持有基础bundle的RNInstance */
    private volatile RNInstance rnInstance;

    /* 该变量持有更新业务bundle的RNInstance, 替换时旧RNInstance被销毁，新RNInstance赋值给rnInstance */
    private volatile RNInstance updateRNInstance;

    /**
     * RNSDKImpl
     *
     * @param instanceName name
     */
    public RNSDKImpl(String instanceName) {
        this.instanceName = instanceName;
        // The LoadManager gets a reference to this object, and every RNInstance created here
        // shares this same LoadManager.
        loadManager = new LoadManager(this);
    }

    /**
     * Called only under lock from releaseRNSDKInstance. The old instance is destroyed first and
     * the staged one moved in. loadManager is told while updateRNInstance is still set, and
     * clearing the slot last lets initRNInstance(true) build a fresh one.
     */
    private void replaceOldInstanceWithNewInstance() {
        if (rnInstance != null) {
            rnInstance.destroy();
            rnInstance = null;
        }
        rnInstance = updateRNInstance;
        loadManager.replaceOldInstanceWithNewInstance();
        updateRNInstance = null;
    }

    @Override
    public String getInstanceName() {
        return instanceName;
    }

    @Override
    public LoadManager getLoadManager() {
        return loadManager;
    }

    @Override
    public RNInstance getRnInstance() {
        return rnInstance;
    }

    @Override
    public RNInstance getUpdateRNInstance() {
        return updateRNInstance;
    }

    /**
     * init RNInstance
     */
    @Override
    public RNSDK init(Application mApplication) {
        // The Application is stored before initRNInstance because each RNInstance is constructed
        // with it.
        this.mApplication = mApplication;
        initRNInstance();
        return this;
    }

    @Override
    public void initRNInstance() {
        initRNInstance(false);
    }

    /**
     * true fills the staged slot and false the active one; each slot is built once until released.
     * The unlocked null check skips the lock when the slot is already filled, and the second check
     * stops two threads from both constructing.
     */
    public void initRNInstance(boolean update) {
        if (update) {
            if (updateRNInstance == null) { // 剔除没有并发的情况
                synchronized (lock) {
                    if (updateRNInstance == null) {
                        updateRNInstance = new RNInstance(mApplication, instanceName, loadManager);
                    }
                }
            }
        } else {
            if (rnInstance == null) { // 剔除没有并发的情况
                synchronized (lock) {
                    if (rnInstance == null) {
                        rnInstance = new RNInstance(mApplication, instanceName, loadManager);
                    }
                }
            }
        }
    }

    @Override
    public void loadBasicBundle() {
        Logger.i(TAG, "loadBasicBundle start, instanceName: %s", instanceName);
        // The basic bundle always uses the fixed id "basic.android" and no listener.
        RnBundle rnBasicBundle = RnBundle.builder().setBundleId("basic.android").build();
        loadManager.loadBundle(rnBasicBundle, null);
    }

    @Override
    public void loadBusinessBundle(@NonNull RnBundle rnBundle, LoadListener loadListener) {
        Logger.i(TAG, "loadBusinessBundle start, instanceName: %s, bundleId: %s", instanceName, rnBundle.getBundleId());
        loadManager.loadBundle(rnBundle, loadListener);
    }

    @Override
    public void releaseRNSDKInstance(boolean all) {
        // Sharing the lock with initRNInstance keeps promotion or destruction from interleaving
        // with creation.
        synchronized (lock) {
            if (!all) {
                // 用新的RNInstance替换旧的RNInstance
                if (updateRNInstance != null) {
                    replaceOldInstanceWithNewInstance();
                }
            } else {
                // 释放全部RNInstance
                if (rnInstance != null) {
                    rnInstance.destroy();
                    rnInstance = null;
                }
                if (updateRNInstance != null) {
                    updateRNInstance.destroy();
                    updateRNInstance = null;
                }
            }
        }
    }

    /**
     * 判断当前RNInstance与更新用的RNInstance是否同时存在
     *
     * @return 是否同时存在
     */
    public boolean rnInstanceBothExist() {
        // Both fields are read under the lock, so they are seen at one point in time and never
        // mid-promotion.
        synchronized (lock) {
            return rnInstance != null && updateRNInstance != null;
        }
    }

    @Override
    public void unregisterLoadListener(@NonNull RnBundle rnBundle, LoadListener loadListener) {
        Logger.i(TAG, "unregisterLoadListener start, instanceName: %s, bundleId: %s", instanceName, rnBundle.getBundleId());
        loadManager.unregisterLoadListener(rnBundle.getBundleId(), loadListener);
    }

    @Override
    public Application getApplication() {
        return mApplication;
    }
}
