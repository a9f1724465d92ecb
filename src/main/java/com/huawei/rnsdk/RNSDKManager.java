/*
 * Holds process-wide SDK state behind a lazily created singleton: a per-key cache of RNSDK
 * objects, the native module and window callback supplied by the host, and the package manager
 * produced by init. init sets up storage, then the REST client, then the package manager, and
 * keeps the result. The setters return the same manager so the host can chain them before or after
 * init.
 */
package com.huawei.rnsdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.rnsdk.module.RNPackageManager;
import com.huawei.rnsdk.module.RNSDKImpl;
import com.huawei.rnsdk.module.impl.RNSDK;
import com.huawei.rnsdk.nativemodel.INativeModule;
import com.huawei.rnsdk.reactpackage.IWindowManagerActivityCallback;
import com.huawei.rnsdk.util.Logger;
import com.huawei.rnsdk.util.MMKVUtil;
import com.huawei.rnsdk.util.NetworkKitUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RnSdk管理者
 */
public class RNSDKManager {
    private static final String TAG = "RNSDKManager";

    private static RNSDKManager instance;

    /**
     * A concurrent map, so getRNSDK can be called from several threads; it is keyed by the string
     * passed to getRNSDK.
     */
    private final Map<String, RNSDK> rnSDKMap = new ConcurrentHashMap<>();

    private INativeModule mNativeModule;

    private IWindowManagerActivityCallback mWindowManagerActivityCallback;

    private RNPackageManager rnPackageManager;

    /**
     * 实例化
     *
     * @return RNSDKManager
     */
    public static RNSDKManager getInstance() {
        if (instance == null) {
            instance = new RNSDKManager();
        }
        return instance;
    }

    public INativeModule getNativeModule() {
        return mNativeModule;
    }

    /**
     * Null until init has run, because only init assigns rnPackageManager.
     */
    @Nullable
    public RNPackageManager getRNPackageManager() {
        return rnPackageManager;
    }

    /**
     * 获取RNSDK对象，不存在时创建并缓存
     *
     * @param aes RNSDK的缓存键
     * @return RNSDK RnSdk对象
     */
    public RNSDK getRNSDK(String aes) {
        // Fast path that returns the cached instance without building a new one.
        RNSDK sdk = rnSDKMap.get(aes);
        if (sdk != null) {
            return sdk;
        }
        sdk = new RNSDKImpl(aes);
        // putIfAbsent settles a race: if another thread stored an instance for the same key
        // between the get and here, that one is returned and the new one is dropped, so each key
        // keeps a single instance.
        RNSDK existing = rnSDKMap.putIfAbsent(aes, sdk);
        return existing != null ? existing : sdk;
    }

    public IWindowManagerActivityCallback getWindowManagerActivityCallback() {
        return mWindowManagerActivityCallback;
    }

    /**
     * RN的初始化
     *
     * @param context 上下文
     * @return RNPackageManager
     */
    public RNPackageManager init(Context context) {
        Logger.i(TAG, "init start");
        long start = System.currentTimeMillis();
        // The steps run in this order: storage, REST client, then the package manager singleton.
        // The elapsed milliseconds are logged afterwards.
        MMKVUtil.init(context);
        NetworkKitUtil.initRestClient(context);
        rnPackageManager = RNPackageManager.getInstance().init(context);
        long cost = System.currentTimeMillis() - start;
        Logger.i(TAG, "init success cost: %s", cost);
        return rnPackageManager;
    }

    /**
     * setActivityCallBack
     *
     * @param windowManagerActivityCallback setActivityCallBack
     * @return RNSDKManager
     */
    public RNSDKManager setActivityCallback(IWindowManagerActivityCallback windowManagerActivityCallback) {
        this.mWindowManagerActivityCallback = windowManagerActivityCallback;
        return this;
    }

    /**
     * 设置native接口模块
     *
     * @param module INativeModule实现类
     * @return RNSDKManager
     */
    public RNSDKManager setNativeModule(INativeModule module) {
        this.mNativeModule = module;
        return this;
    }

    public void updateBundles() {
        Logger.i(TAG, "updateBundles start");
        // Calls the package manager singleton directly, so it does not check whether init has
        // assigned rnPackageManager.
        RNPackageManager.getInstance().updateBundles();
    }
    
}
