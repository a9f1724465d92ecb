/*
 * Loads React Native bundles into one of two RN instances, a main one and an upgrade one, and
 * tracks each bundle's load state in a concurrent map of observables keyed by bundle id. The
 * public loadBundle gets or creates the bundle's observable, attaches the caller's listener and
 * looks up the installed bundle through RNPackageManager; if nothing is installed yet it waits for
 * BundleDownloadListener to report a finished download. loadBundleFile then chooses an instance by
 * comparing the bundle's minimum basic version with the versions recorded for the basic bundle,
 * loading the basic bundle first when none has run. loadBundleWithInstance resolves the file and
 * calls the instance-level loadBundle, which posts basic bundles to the main thread.
 * basicBundleVer and upgradedBasicBundleVer are set only from instance-initialized callbacks and
 * from replaceOldInstanceWithNewInstance, which makes the upgrade instance's version the main one.
 */
package com.huawei.rnsdk.module;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.rnsdk.module.impl.IReactInstanceEvent;
import com.huawei.rnsdk.module.listener.BundleDownloadListener;
import com.huawei.rnsdk.module.listener.DownLoadListener;
import com.huawei.rnsdk.module.listener.LoadListener;
import com.huawei.rnsdk.module.model.ILocalBundle;
import com.huawei.rnsdk.module.model.LoadState;
import com.huawei.rnsdk.module.model.LoadStateObservable;
import com.huawei.rnsdk.module.model.RnBundle;
import com.huawei.rnsdk.util.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * manager of load bundle
 */
public class LoadManager {
    /**
     * load state of each bundle, keyed by bundle id
     */
    public Map<String, LoadStateObservable> loadStatesMap = new ConcurrentHashMap<>();
    private static final String TAG = "loadManager";

    /**
     * The basic bundle must be running before any business bundle. Its observable is marked LOADED
     * only from an instance-initialized callback, never by loadBundleWithInstance.
     */
    private static final String BASIC_BUNDLE_ID = "basic.android";
    private static final String BUNDLE_FILE_SUFFIX = ".bundle";
    private static final String SCHEME_FILE = "file://";

    private RNSDKImpl rnsdk;

    /**
     * Version of the basic bundle in the main instance. While it is 0, loadBundleFile takes the
     * first branch and gets a basic bundle running before anything else.
     */
    private volatile long basicBundleVer = 0;
    /**
     * Version of the basic bundle in the upgrade instance. 0 means that instance has not
     * initialized one, so loadBundleFile compares against basicBundleVer instead.
     */
    private volatile long upgradedBasicBundleVer = 0;
    private int timeout = 5000;

    /**
     * Held while either version field is written.
     */
    private final Object lock = new Object();

    /**
     * constructor
     *
     * @param rnsdkImpl sdk implementation providing the rn instances
     */
    public LoadManager(RNSDKImpl rnsdkImpl) {
        rnsdk = rnsdkImpl;
    }

    /**
     * Returns 0 when the load succeeded or was deferred to a callback or listener, -1 when bundle
     * info or versions rule the load out, and -2 when loadBundleWithInstance reports a failed or
     * throwing load.
     */
    private int loadBundleFile(
            RnBundle rnBundle,
            @NonNull ILocalBundle bundleInfo,
            LoadStateObservable loadObservable) {
        int minBasicBundleVer = bundleInfo.getMinBasicBundleVer();
        // A business bundle with minimum 0 cannot be matched against any basic version, so it is
        // rejected at once. The basic bundle itself may have 0.
        if (minBasicBundleVer == 0 && !TextUtils.equals(bundleInfo.getBundleId(), BASIC_BUNDLE_ID)) {
            Logger.e(TAG, "loadBundleFile failed, bundleInfo.minBasicBundleVer is undefined");
            loadObservable.setState(LoadState.NOT_LOADED);
            return -1;
        }

        // No basic bundle has initialized in the main instance yet.
        if (basicBundleVer == 0) {
            Logger.w(TAG, "loadBundleFile basicBundleVer is 0");
            if (!TextUtils.equals(bundleInfo.getBundleId(), BASIC_BUNDLE_ID)) {
                Context ctx = rnsdk.getApplication();
                ILocalBundle basicBundleInfo = RNPackageManager.getInstance().getBundle(ctx, BASIC_BUNDLE_ID);
                // putIfAbsent returns null only for the caller that inserted the entry. That
                // caller drives the basic load, and every later caller takes the else branch and
                // waits on the same observable.
                LoadStateObservable basicBundleLoadState = loadStatesMap.putIfAbsent(
                        BASIC_BUNDLE_ID, new LoadStateObservable(BASIC_BUNDLE_ID));
                if (basicBundleLoadState == null) {
                    Logger.w(TAG, "loadBundleFile basicBundleLoadState is undefined");
                    if (basicBundleInfo == null) {
                        Logger.e(TAG, "basicBundleInfo is undefined");
                        // Dropping the placeholder lets a later call try the basic bundle again
                        // instead of waiting on an entry nobody will load.
                        loadStatesMap.remove(BASIC_BUNDLE_ID);
                        loadObservable.setState(LoadState.NOT_LOADED);
                        return -1;
                    }
                    LoadStateObservable basicLoadObservable = loadStatesMap.get(BASIC_BUNDLE_ID);
                    try {
                        // after basic bundle run.
                        IReactInstanceEvent iReactInstanceEvent = new IReactInstanceEvent() {
                            @Override
                            public void onReactContextInitialized() {
                                // Runs when the basic bundle's context is up. Recording its
                                // version makes later calls skip this branch. It then marks the
                                // basic entry LOADED and loads the requested business bundle into
                                // the same main instance.
                                synchronized (lock) {
                                    basicBundleVer = basicBundleInfo.getVer();
                                }
                                if (basicLoadObservable != null) {
                                    basicLoadObservable.setState(LoadState.LOADED);
                                }
                                loadBundleWithInstance(
                                        rnBundle,
                                        rnsdk.getRnInstance(),
                                        bundleInfo,
                                        loadObservable,
                                        null);
                            }
                        };
                        // With file path "/d" this gives "/d" + separator + "basic.android" +
                        // ".bundle".
                        String sourceUrl = basicBundleInfo.getFilePath()
                                + File.separator
                                + basicBundleInfo.getBundleId()
                                + BUNDLE_FILE_SUFFIX;
                        RnBundle basicRnBundle = RnBundle.builder()
                                .setBundleId(BASIC_BUNDLE_ID)
                                .setLocalDefault(basicBundleInfo.isLocalDefault())
                                .setSourceUrl(sourceUrl)
                                .build();
                        if (basicLoadObservable != null) {
                            basicLoadObservable.setState(LoadState.LOADING);
                        }
                        // load successful return 0, other condition return -1 / -2.
                        int result = loadBundleWithInstance(
                                basicRnBundle,
                                rnsdk.getRnInstance(),
                                basicBundleInfo,
                                loadObservable,
                                iReactInstanceEvent);
                        // A failed basic load leaves its entry NOT_LOADED. A later call therefore
                        // skips the waiting branch and falls through to the direct load below. The
                        // business bundle's observable was passed above, so it shows LOADING, and
                        // then NOT_LOADED on failure, during the basic load.
                        if (result != 0 && basicLoadObservable != null) {
                            basicLoadObservable.setState(LoadState.NOT_LOADED);
                        }
                        return result;
                    } catch (Exception e) {
                        Logger.e(TAG, "loadBundleFile load basic bundle failed:" + e.getMessage());
                        if (basicLoadObservable != null) {
                            basicLoadObservable.setState(LoadState.NOT_LOADED);
                        }
                    }
                } else { // another basic bundle is loaded. should remove new basic loadState?
                    // Another caller inserted the basic entry first.
                    Logger.i(TAG, "loadBundleFile basicBundleLoadState is " + basicBundleLoadState.getState()
                            + ", wait basic bundle load");
                    int loadState = basicBundleLoadState.getState();
                    // While the basic bundle is loading or loaded, the business load is deferred
                    // to a listener and 0 is returned. Any other state falls through to the direct
                    // load below.
                    if (loadState == LoadState.LOADING || loadState == LoadState.LOADED) {
                        basicBundleLoadState.addListener(loadState, new LoadListener() {
                            @Override
                            public void stateChangedCallback(int loadState, boolean onUIThread) {
                                Logger.i(
                                        TAG,
                                        "loadBundleFile basic bundlestateChangedCallback loadState changed:"
                                                + loadState);
                                // Other state changes are ignored. On LOADED the business bundle
                                // goes into the main instance and the listener detaches itself in
                                // finally, even when the load throws.
                                if (loadState == LoadState.LOADED) {
                                    try {
                                        loadBundleWithInstance(
                                                rnBundle, rnsdk.getRnInstance(), bundleInfo, loadObservable);
                                    } catch (Exception e) {
                                        Logger.e(TAG, "load basic bundle failed:" + e.getMessage());
                                    } finally {
                                        LoadStateObservable loadStateObservable =
                                                loadStatesMap.get(BASIC_BUNDLE_ID);
                                        if (loadStateObservable != null) {
                                            loadStateObservable.removeListener(this);
                                        }
                                    }
                                }
                            }
                        });
                        return 0;
                    }
                }
            }
            // Reached for the basic bundle itself, when the basic entry is neither LOADING nor
            // LOADED, or after the basic load threw. The callback records the loaded bundle's own
            // version as basicBundleVer, and marks the entry LOADED only for the basic id.
            IReactInstanceEvent iReactInstanceEvent = new IReactInstanceEvent() {
                // 业务基线bundle跑起来以后给出回调，然后更新RN基线版本号
                @Override
                public void onReactContextInitialized() {
                    synchronized (lock) {
                        basicBundleVer = bundleInfo.getVer();
                    }
                    if (TextUtils.equals(bundleInfo.getBundleId(), BASIC_BUNDLE_ID)) {
                        loadObservable.setState(LoadState.LOADED);
                    }
                }
            };
            return loadBundleWithInstance(rnBundle, rnsdk.getRnInstance(), bundleInfo, loadObservable, iReactInstanceEvent);
        }

        // From here a basic version is known. A minimum of 0 or less cannot be compared; for the
        // basic id it means a reload is refused. This path leaves the observable's state
        // untouched.
        if (minBasicBundleVer <= 0) {
            if (TextUtils.equals(bundleInfo.getBundleId(), BASIC_BUNDLE_ID)) {
                Logger.e(TAG,
                        "loadBundleFile failed. basic bundle already loaded. please load business bundle.");
            } else {
                Logger.e(TAG, "loadBundleFile failed. minBasinBundle is undefined.");
            }
            return -1;
        } else if (upgradedBasicBundleVer > 0) {
            if (upgradedBasicBundleVer >= minBasicBundleVer) {
                loadObservable.setUpgradeInstance(true);
                return loadBundleWithInstance(
                        rnBundle, rnsdk.getUpdateRNInstance(), bundleInfo, loadObservable);
            }
            Logger.e(TAG, "loadBundleFile failed, bundleInfo.minBasicBundleVer > upgradedBasicBundleVer");
            return -1;
        } else { // when update rnInstance has not inited.
            // The main basic bundle is new enough. With basic version 3, a minimum of 3 loads into
            // the main instance and a minimum of 4 goes on to the upgrade path.
            if (basicBundleVer >= minBasicBundleVer) {
                return loadBundleWithInstance(rnBundle, rnsdk.getRnInstance(), bundleInfo, loadObservable);
            } else {
                // load bundle with upgradeInstance.
                Logger.i(TAG, "loadBundleFile need to init upgrade rnInstance.");
                // Starts the upgrade instance, then loads the installed basic bundle into it
                // before the business bundle.
                rnsdk.initRNInstance(true);  // init upgrade rnInstance
                Logger.i(
                        TAG,
                        "loadBundleFile upgradedRnInstance inited. load bundle with upgradeRnInstance. bundleId: "
                                + rnBundle.getBundleId());
                Context context = rnsdk.getApplication();
                ILocalBundle upgradeBasicBundleInfo =
                        RNPackageManager.getInstance().getBundle(context, BASIC_BUNDLE_ID);
                if (upgradeBasicBundleInfo == null) {
                    Logger.e(TAG, "upgradeBasicBundleInfo is undefined");
                    return -1;
                }
                loadObservable.setUpgradeInstance(true);
                String sourceUrl = upgradeBasicBundleInfo.getFilePath()
                        + "/"
                        + upgradeBasicBundleInfo.getBundleId()
                        + BUNDLE_FILE_SUFFIX;
                RnBundle upgradeBasicRnBundle = RnBundle.builder()
                        .setBundleId(BASIC_BUNDLE_ID)
                        .setLocalDefault(upgradeBasicBundleInfo.isLocalDefault())
                        .setSourceUrl(sourceUrl)
                        .build();
                // after basic bundle run.
                IReactInstanceEvent iReactInstanceEvent = new IReactInstanceEvent() {
                    @Override
                    public void onReactContextInitialized() {
                        // The comparison runs before upgradedBasicBundleVer is set here, while it
                        // is still 0 on this path. When it passes, the upgrade version is recorded
                        // and the business bundle is loaded into the upgrade instance.
                        if (rnsdk.rnInstanceBothExist()
                                && basicBundleVer != upgradedBasicBundleVer) {
                            synchronized (lock) {
                                upgradedBasicBundleVer = upgradeBasicBundleInfo.getVer();
                            }
                            loadBundleWithInstance(
                                    rnBundle,
                                    rnsdk.getUpdateRNInstance(),
                                    bundleInfo,
                                    loadObservable,
                                    null);
                        }
                    }
                };
                // load successful return 0, other condition return -1 / -2.
                return loadBundleWithInstance(
                        upgradeBasicRnBundle,
                        rnsdk.getUpdateRNInstance(),
                        upgradeBasicBundleInfo,
                        loadObservable,
                        iReactInstanceEvent);
            }
        }
    }

    /**
     * Sets LOADING before each load. It returns -1 when an update file is missing and -2 when the
     * load returns false or anything throws, setting NOT_LOADED in both cases. LOADED is set here
     * only for non-basic ids.
     */
    private int loadBundleWithInstance(
            RnBundle rnBundle,
            RNInstance rnInstance,
            ILocalBundle bundleInfo,
            LoadStateObservable loadObservable,
            IReactInstanceEvent iReactInstanceEvent) {
        try {
            // E.g. path "/a" and id "x" give "/a/x.bundle".
            String bundleFilePath =
                    bundleInfo.getFilePath() + "/" + bundleInfo.getBundleId() + BUNDLE_FILE_SUFFIX;
            Logger.i(TAG, "loadBundleWithInstance runJSBundle, bundleInfo.filePath: " + bundleFilePath);
            // A locally installed bundle is handed over by that path as its asset name.
            if (bundleInfo.isLocalDefault()) { // 业务rn包或基线已经安装，加载本地包
                rnBundle.setBundleAssetName(bundleFilePath);
                loadObservable.setState(LoadState.LOADING);
                try {
                    // The event is set before the load so it is in place when the context
                    // initializes. With null the call is skipped and the instance's current event
                    // is left as it is.
                    if (iReactInstanceEvent != null) {
                        rnInstance.setReactInstanceEvent(iReactInstanceEvent);
                    }
                    if (!loadBundle(rnInstance, rnBundle)) {
                        loadObservable.setState(LoadState.NOT_LOADED);
                        return -2;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "loadBundleWithInstance failed, runJSBundle error:" + e.getMessage());
                    loadObservable.setState(LoadState.NOT_LOADED);
                    return -2;
                }
            } else { // for bundle update.
                // For an update the file must exist on disk. An exception from exists() counts as
                // absent.
                boolean isExists = false;
                File bundle = new File(bundleFilePath);
                try {
                    isExists = bundle.exists(); // 判断bundle文件是否存在
                } catch (Exception e) {
                    Logger.e(TAG, "loadBundleWithInstance failed, bundle not exist. error:" + e.getMessage());
                }
                if (!isExists) { // 不存在，是ota包安装失败
                    Logger.e(
                            TAG,
                            "loadBundleWithInstance failed, bundle does not exist. bundleId:"
                                    + bundleInfo.getBundleId());
                    loadObservable.setState(LoadState.NOT_LOADED);
                    return -1;
                }

                rnBundle.setLocalDefault(false);
                rnBundle.setFileName(bundle.getAbsolutePath());
                rnBundle.setSourceURL(SCHEME_FILE + bundle.getAbsolutePath());

                loadObservable.setState(LoadState.LOADING);
                if (iReactInstanceEvent != null) {
                    rnInstance.setReactInstanceEvent(iReactInstanceEvent);
                }
                if (!loadBundle(rnInstance, rnBundle)) {
                    loadObservable.setState(LoadState.NOT_LOADED);
                    return -2;
                }
            }
            // The basic bundle's LOADED comes from the instance-initialized callbacks instead.
            if (!TextUtils.equals(rnBundle.getBundleId(), BASIC_BUNDLE_ID)) {
                loadObservable.setState(LoadState.LOADED);
            }
            return 0;
        } catch (Exception e) {
            loadObservable.setState(LoadState.NOT_LOADED);
            Logger.e(TAG, "loadBundleWithInstance failed. e:" + e.getMessage());
            return -2;
        }
    }

    /**
     * Same load without an initialization event.
     */
    private int loadBundleWithInstance(
            RnBundle rnBundle,
            RNInstance rnInstance,
            ILocalBundle bundleInfo,
            LoadStateObservable loadObservable) {
        return loadBundleWithInstance(rnBundle, rnInstance, bundleInfo, loadObservable, null);
    }

    /**
     * load bundle service.
     *
     * @param rnBundle    bundle to load.
     * @param loadListener listener of loading success or failure.
     */
    public void loadBundle(@NonNull RnBundle rnBundle, LoadListener loadListener) {
        String bundleId = rnBundle.getBundleId();
        Logger.i(TAG, "loadBundle start, bundleId:" + bundleId);
        // A non-null result means an entry already existed. If it is LOADING or LOADED, only the
        // listener is attached, so the bundle is not loaded twice. Other states, such as
        // NOT_LOADED, fall through and retry with the existing observable.
        LoadStateObservable bundleLoadState =
                loadStatesMap.putIfAbsent(bundleId, new LoadStateObservable(bundleId));
        if (bundleLoadState != null) { // use exist loadObservable
            int state = bundleLoadState.getState();
            if (state == LoadState.LOADING || state == LoadState.LOADED) {   // 当前包已经在load
                if (loadListener != null) {
                    bundleLoadState.addListener(state, loadListener);
                }
                return;
            }
        } else {
            // Fetches the entry just inserted. The null check covers the entry being removed in
            // between, e.g. by replaceOldInstanceWithNewInstance.
            bundleLoadState = loadStatesMap.get(bundleId);
            if (bundleLoadState == null) { // use new loadObservable
                bundleLoadState = new LoadStateObservable(bundleId);
                loadStatesMap.put(bundleId, bundleLoadState);
            }
        }

        // register callback
        if (loadListener != null) {
            // The listener is registered with the state current before the load starts.
            bundleLoadState.addListener(bundleLoadState.getState(), loadListener);
        }

        Context ctx = rnsdk.getApplication();
        // Without a context the listener stays attached and the state is left unchanged.
        if (ctx == null) {
            Logger.e(TAG, "loadBundle failed, context is undefined");
            return;
        }

        Logger.i(TAG, "loadBundle start get bundleInfo, bundleId:" + bundleId);

        // A null result means the bundle is not installed yet.
        ILocalBundle bundleInfo = RNPackageManager.getInstance().getBundle(ctx, bundleId);
        if (bundleInfo != null) {
            Logger.i(TAG, "loadBundleFileFuture finish");
            loadBundleFile(rnBundle, bundleInfo, bundleLoadState);
        } else {
            Logger.i(TAG, "loadBundle failed, bundleInfo is undefined, wait download listener");
            // The bundle is not installed yet. The load is retried once the download finishes,
            // using the observable the map holds at that time, or a new one if the entry is gone.
            DownLoadListener downLoadListener = new DownLoadListener() {
                @Override
                public void downloadFinish() {
                    Logger.i(TAG, "loadBundle after download");
                    // The listener is removed by bundle id before reloading, so this download
                    // triggers only one load attempt.
                    BundleDownloadListener.getInstance().removeListener(bundleId);
                    ILocalBundle bundleInfo = RNPackageManager.getInstance().getBundle(ctx, bundleId);
                    if (bundleInfo != null) {
                        // Uses the observable the map holds now, which may differ from the one
                        // captured when the listener was registered.
                        LoadStateObservable loadObservable = loadStatesMap.get(bundleId);
                        if (loadObservable == null) {
                            loadObservable = new LoadStateObservable(bundleId);
                            loadStatesMap.put(bundleId, loadObservable);
                        }
                        Logger.i(TAG, "afterDownload finish "
                                + loadBundleFile(rnBundle, bundleInfo, loadObservable));
                    } else {
                        Logger.e(TAG, "loadBundle after download failed, bundleInfo is still undefined.");
                    }
                }
            };
            BundleDownloadListener.getInstance().addListener(bundleId, downLoadListener);
        }
    }

    /**
     * For the bundle is already downloading, register the load listener.
     *
     * @param bundleId    bundle to load.
     * @param loadListener listener of loading success or failure.
     */
    public void loadBundleLater(String bundleId, LoadListener loadListener) {
        // Only registers the listener and starts no load. Creating the entry when it is absent
        // lets the listener attach before loadBundle runs.
        LoadStateObservable bundleLoadState =
                loadStatesMap.putIfAbsent(bundleId, new LoadStateObservable(bundleId));
        if (bundleLoadState == null) {
            bundleLoadState = loadStatesMap.get(bundleId);
        }
        if (bundleLoadState != null && loadListener != null) {
            bundleLoadState.addListener(bundleLoadState.getState(), loadListener);
        }
    }

    /**
     * when upgradeBasic bundle is loaded and new model is used, remove old loadState and set new loadState to normal.
     */
    public void replaceOldInstanceWithNewInstance() {
        if (loadStatesMap.isEmpty()) {
            return;
        }

        // Entries loaded into the old main instance are dropped, so their next loadBundle starts
        // fresh. Upgrade entries are kept and re-marked as main ones.
        Iterator<Map.Entry<String, LoadStateObservable>> loadStateIterator = loadStatesMap.entrySet().iterator();
        while (loadStateIterator.hasNext()) {
            Map.Entry<String, LoadStateObservable> entry = loadStateIterator.next();
            if (!entry.getValue().isUpgradeInstance()) {
                loadStateIterator.remove();
            } else {
                entry.getValue().setUpgradeInstance(false);
            }
        }

        synchronized (lock) {
            // E.g. basic 3 and upgraded 5 become basic 5 and upgraded 0, so loadBundleFile
            // compares against the main instance again.
            basicBundleVer = upgradedBasicBundleVer;
            upgradedBasicBundleVer = 0L;
        }
    }

    /**
     * remove loadStateListener after use.
     *
     * @param bundleId     bundle to remove.
     * @param loadListener listener to remove.
     */
    public synchronized void unregisterLoadListener(String bundleId, LoadListener loadListener) {
        // Unknown bundle ids are ignored.
        LoadStateObservable loadObservable = loadStatesMap.get(bundleId);
        if (loadObservable != null) {
            loadObservable.removeListener(loadListener);
        }
    }

    /**
     * Business bundles load on the calling thread and return the instance's result. The basic
     * bundle must run on the main thread: there, its result is returned directly.
     */
    public boolean loadBundle(@NonNull RNInstance rnInstance, @NonNull RnBundle rnBundle) {
        if (TextUtils.equals(rnBundle.getBundleId(), BASIC_BUNDLE_ID)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return rnInstance.loadBasicBundle(rnBundle);
            } else {
                // runJSBundle must run on main thread.
                Logger.i(TAG, "loadBundle is waiting for MainLooper.");
                // Off the main thread the load is posted through RxJava and true is returned at
                // once, so a failure there never reaches the return value.
                Observable.fromCallable(() -> {
                    rnInstance.loadBasicBundle(rnBundle);
                    return true;
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                return true;
            }
        } else {
            return rnInstance.loadBusinessBundle(rnBundle);
        }
    }
}
