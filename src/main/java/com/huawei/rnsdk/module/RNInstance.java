/*
 * Wraps one React Native runtime. loadBasicBundle builds a ReactInstanceManager with a fixed set
 * of native packages plus any that the bundle supplies, runs it on Hermes and starts creating the
 * context in the background. When the context arrives, a listener stores it, updates the
 * "basic.android" load state in the shared LoadManager map and notifies any waiting
 * IReactInstanceEvent. loadBusinessBundle then runs more scripts into that same context and
 * records bundle ids so that each id is loaded once. destroy clears the ids and tears down the
 * manager, so a later loadBasicBundle builds a new one.
 */
package com.huawei.rnsdk.module;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.ReactNativeBlobUtil.ReactNativeBlobUtilPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.horcrux.svg.SvgPackage;
import com.huawei.rnsdk.module.impl.IReactInstanceEvent;
import com.huawei.rnsdk.module.model.LoadState;
import com.huawei.rnsdk.module.model.LoadStateObservable;
import com.huawei.rnsdk.module.model.RnBundle;
import com.huawei.rnsdk.nativemodel.RTNControllerPackage;
import com.huawei.rnsdk.reactpackage.MainReactRemoveActivityPackage;
import com.huawei.rnsdk.util.JsonUtil;
import com.huawei.rnsdk.util.Logger;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.mrousavy.camera.react.CameraPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.blurview.BlurViewPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.rnfs.RNFSPackage;
import com.rnlineargradient.LinearGradientPackage;
import com.swmansion.gesturehandler.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.zoontek.rnlocalize.RNLocalizePackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.reactnative.maskedview.RNCMaskedViewPackage;

public class RNInstance {
    private static final String TAG = "RNInstance";
    private final Application mApplication;
    /**
     * Ids of the bundles already run in this instance, filled by loadBusinessBundle and checked
     * through hasLoadBundle; 16 is only the initial capacity.
     */
    private final Set<String> mBundles = new HashSet<String>(16);
    public final String mInstantName;
    /**
     * Supplies loadStatesMap, which the context-ready listener reads to publish the basic bundle's
     * load state.
     */
    private LoadManager mLoadManager;
    /**
     * Stays null until the instance-event listener receives a non-null context, and is reset by
     * destroy; loadBusinessBundle and setReactInstanceEvent both branch on it.
     */
    private ReactContext mReactContext;
    private ReactInstanceManager reactInstanceManager;

    /**
     * Held only when setReactInstanceEvent ran before the context existed; the ready listener
     * calls it.
     */
    private IReactInstanceEvent mReactInstanceEvent;

    /**
     * Reads the private field at call time, so the Reanimated package gets whatever manager is
     * current when it asks, not a value captured while the package list was built.
     */
    public static ReactInstanceManager reactInstanceManagerOf(RNInstance mRnInstance){
        return mRnInstance.reactInstanceManager;
    }

    public RNInstance(Application application, String instantName, LoadManager loadManager) {
        this.mApplication = application;
        this.mInstantName = instantName;
        this.mLoadManager = loadManager;
    }

    public void addLoadedBundle(String str) {
        this.mBundles.add(str);
    }

    /**
     * Only the context reference is dropped here; destroying the manager and nulling it lets a
     * later loadBasicBundle pass its early-return check and build again.
     */
    public void destroy() {
        this.mBundles.clear();
        if (this.mReactContext != null) {
            this.mReactContext = null;
        }
        if (this.reactInstanceManager != null) {
            this.reactInstanceManager.destroy();
            this.reactInstanceManager = null;
        }
    }

    public Application getApplication() {
        return this.mApplication;
    }

    public ReactContext getReactContext() {
        return this.mReactContext;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return this.reactInstanceManager;
    }

    public boolean hasLoadBundle(String str) {
        return this.mBundles.contains(str);
    }

    /**
     * Synchronized so that two callers cannot both see a null manager and build two. Returns true
     * as soon as a manager exists, even if its context is still loading or failed to load, so true
     * means setup started, not that the script ran.
     */
    public synchronized boolean loadBasicBundle(@NonNull final RnBundle rnBundle) {
        if (this.reactInstanceManager != null) {
            return true;
        }
        Logger.i(TAG, "loadBasicBundle start instantName: %s rnBundle: %s isLocal: %s", this.mInstantName,
                JsonUtil.toJSONString(rnBundle), Boolean.valueOf(rnBundle.isLocalDefault()));
        try {
            // Every instance gets these built-in packages. The Reanimated package is subclassed so
            // that it fetches the manager through reactInstanceManagerOf, which is assigned below
            // at build time.
            List<ReactPackage> asList = Arrays.asList(new ReactPackage[]{new MainReactRemoveActivityPackage(), new BlurViewPackage(), new LottiePackage(), new RNCMaskedViewPackage(), new FastImageViewPackage(), new RNGestureHandlerPackage(), new ImagePickerPackage(), new LinearGradientPackage(), new SvgPackage(), new RNViewShotPackage(), new ReactSliderPackage(), new AsyncStoragePackage(), new ClipboardPackage(), new RNDeviceInfo(), new ReanimatedPackage() {
                @Override
                public ReactInstanceManager getReactInstanceManager(ReactApplicationContext reactApplicationContext) {
                    return RNInstance.reactInstanceManagerOf(RNInstance.this);
                }
            }, new ReactNativeBlobUtilPackage(), new CameraPackage(), new RNFSPackage(), new PagerViewPackage(), new RTNControllerPackage(), new RNLocalizePackage()});
            // Copied because the list from Arrays.asList has a fixed size and addAll on it would
            // throw UnsupportedOperationException.
            ArrayList<ReactPackage> arrayList = new ArrayList<>(asList);
            List<ReactPackage> packageList = rnBundle.getPackageList();
            // A null or empty list from the bundle leaves only the built-in packages.
            if (packageList != null && !packageList.isEmpty()) {
                Logger.i(TAG, "add packages " + packageList.size());
                arrayList.addAll(packageList);
            }
            // Developer support is off and the lifecycle starts at BEFORE_CREATE, so the manager
            // loads the configured bundle rather than waiting on a development server.
            ReactInstanceManagerBuilder initialLifecycleState = ReactInstanceManager.builder().setApplication(this.mApplication).setJSMainModulePath("index").addPackages(arrayList).setUseDeveloperSupport(false).setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            initialLifecycleState.setJavaScriptExecutorFactory(new HermesExecutorFactory());

            // Local default bundles are read by name from the APK assets; any other bundle is read
            // from a file path.
            if (rnBundle.isLocalDefault()) {
                initialLifecycleState.setBundleAssetName(rnBundle.getBundleAssetName());
            } else {
                initialLifecycleState.setJSBundleFile(rnBundle.getFileName());
            }
            // JavaScript exceptions are only logged and never rethrown, so a script error does not
            // reach the caller of this method.
            initialLifecycleState.setJSExceptionHandler(new JSExceptionHandler() {
                @Override
                public void handleException(Exception exception) {
                    Logger.e(RNInstance.TAG, "loadBundle error.e:%s", exception.getMessage());
                }
            });
            this.reactInstanceManager = initialLifecycleState.build();
            // The start time is taken before background creation begins, so the cost logged in the
            // listener covers the whole context creation.
            final long currentTimeMillis = System.currentTimeMillis();
            this.reactInstanceManager.createReactContextInBackground();
            this.reactInstanceManager.addReactInstanceEventListener(context -> {
                // Looked up by a fixed key. A missing observable is logged on success and skipped
                // without a log on failure.
                LoadStateObservable observable = mLoadManager.loadStatesMap.get("basic.android");
                // A null context counts as failure: the state goes back to NOT_LOADED and
                // mReactContext stays null, so loadBusinessBundle keeps refusing bundles.
                if (context == null) {
                    Logger.i(RNInstance.TAG, "loadBasicBundle fail. cost: " + (System.currentTimeMillis() - currentTimeMillis));
                    if (observable != null) {
                        observable.setState(LoadState.NOT_LOADED);
                        return;
                    }
                    return;
                }
                Logger.i(RNInstance.TAG, "loadBasicBundle success. cost: " + (System.currentTimeMillis() - currentTimeMillis));
                mReactContext = context;
                if (observable != null) {
                    observable.setState(LoadState.LOADED);
                } else {
                    Logger.e(RNInstance.TAG, "loadBasicBundle loadObservableFinish error. ");
                }
                // A listener registered before the context was ready is notified here.
                if (mReactInstanceEvent != null) {
                    mReactInstanceEvent.onReactContextInitialized();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "loadBasicBundle fail, e:%s", e.getMessage());
            return false;
        }
    }

    /**
     * Needs the context from loadBasicBundle. It returns true when the bundle was already loaded
     * or when the load call is made, and false when a prerequisite is missing or an exception is
     * thrown.
     */
    public boolean loadBusinessBundle(@NonNull RnBundle rnBundle) {
        try {
            Logger.i(TAG, "loadBusinessBundle start instantName: %s rnBundle: %s isLocal: %s", this.mInstantName, JsonUtil.toJSONString(rnBundle), Boolean.valueOf(rnBundle.isLocalDefault()));
            // Deduplicates by bundle id: an id already in the set returns true without the script
            // running again.
            if (hasLoadBundle(rnBundle.getBundleId())) {
                Logger.i(TAG, "Bundle is loaded, instantName: %s bundleId: %s", this.mInstantName, rnBundle.getBundleId());
                return true;
            } else if (this.mReactContext == null) {
                Logger.e(TAG, "mReactContext is null, instantName: %s bundleId: %s", this.mInstantName, rnBundle.getBundleId());
                return false;
            } else {
                AssetManager assets = this.mReactContext.getAssets();
                if (assets == null) {
                    Logger.e(TAG, "assetManager is null, instantName: %s bundleId: %s", this.mInstantName, rnBundle.getBundleId());
                    return false;
                }
                // The catalyst instance serves as a JSBundleLoaderDelegate, which runs further
                // scripts in the existing JavaScript context without building a new manager.
                @SuppressWarnings("deprecation")
                JSBundleLoaderDelegate catalystInstance = this.mReactContext.getCatalystInstance();
                if (catalystInstance == null) {
                    Logger.e(TAG, "catalystInstance is null, instantName: %s bundleId: %s", this.mInstantName, rnBundle.getBundleId());
                    return false;
                }
                long currentTimeMillis = System.currentTimeMillis();
                if (rnBundle.isLocalDefault()) {
                    // The false argument asks for asynchronous loading, so the cost logged below
                    // measures only the scheduling of the load.
                    catalystInstance.loadScriptFromAssets(assets, rnBundle.getAssetURL(), false);
                } else {
                    catalystInstance.loadScriptFromFile(rnBundle.getFileName(), rnBundle.getSourceURL(), false);
                }
                // The id is recorded only after the load call returns without throwing, so a
                // failed attempt can be retried.
                addLoadedBundle(rnBundle.getBundleId());
                Logger.i(TAG, "loadBusinessBundle success, instantName: %s bundleId: %s cost: %s", this.mInstantName, rnBundle.getBundleId(), Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "loadBusinessBundle failed, instantName: %s bundleId: %s e: %s", this.mInstantName, rnBundle.getBundleId(), e.getMessage());
            return false;
        }
    }

    /**
     * Does nothing before the basic bundle has been set up or after destroy.
     */
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        if (this.reactInstanceManager != null) {
            this.reactInstanceManager.onConfigurationChanged(this.mApplication, configuration);
        }
    }

    /**
     * If the context already exists, the listener is called at once and not stored. Otherwise it
     * is stored, replacing any earlier one, and called when the context arrives.
     */
    public void setReactInstanceEvent(IReactInstanceEvent reactInstanceEvent) {
        if (this.mReactContext != null) {
            reactInstanceEvent.onReactContextInitialized();
        } else {
            Logger.w(TAG, "wait init");
            this.mReactInstanceEvent = reactInstanceEvent;
        }
    }
}
