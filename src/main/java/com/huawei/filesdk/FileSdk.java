/*
 * Keeps a process-wide singleton that connects a search service proxy and an NLU plugin service,
 * then reports readiness through OnQueryInitListener. init checks the installed search service
 * version, loads asset lists and starts both connections. Each connection callback sets a flag,
 * and success is reported only when isCheckInit finds the NLU bind flag, loaded assets and the
 * search connection all in place. init, destroy and getFileSearchManage serialize on LOCK, while
 * the callbacks set the flags outside it.
 */
package com.huawei.filesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.filesdk.utils.AssetsUtils;
import com.huawei.filesdk.utils.SdkLog;
import com.huawei.hiai.nlu.service.NluPluginService;
import com.huawei.nb.searchmanager.client.SearchServiceProxy;
import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;

/**
 * 文件管理SDK
 */
public class FileSdk {
    // 定义支持语义化搜索的目标最低版本号
    private static final int SUPPORT_SEMANTIC_SEARCH_VERSION = 150011100;

    private static final String TAG = "FileSdk:";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final FileSdk S_FILE_SDK = new FileSdk();

    private static final Object LOCK = new Object();

    private NluPluginService mAnalyzeService;

    private SearchServiceProxy proxy;

    /**
     * Set true only by the search proxy's onConnect, and cleared at each init and on onDisconnect.
     */
    private boolean isInitSearch = false;

    /**
     * Holds the boolean last passed to the NLU connectService callback; isCheckInit counts true as
     * a successful bind.
     */
    private boolean mIsShouldUnbind;

    private FileSdk() {

    }

    /**
     * 获取实例
     *
     * @return FileSdk实例
     */
    public static FileSdk getInstance() {
        return S_FILE_SDK;
    }

    /**
     * 根据使用者传递的AppContext，完成任务执行加载、资源的初始化工作，执行完成后通过回调方法onInit进行通知
     *
     * @param context        Application Context
     * @param onQueryInitListener     ExecuteCallback
     */
    public void init(final Context context, final OnQueryInitListener onQueryInitListener) {
        synchronized (LOCK) {
            // A null argument returns without calling the listener, so the caller gets no onInit
            // at all.
            if (context == null || onQueryInitListener == null) {
                SdkLog.e(TAG, "sdk init error");
                return;
            }

            long start = System.currentTimeMillis();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.huawei.searchservice", 0);
                SdkLog.i(TAG, "versionCode = " + packageInfo.versionCode);
                // The search service must report a versionCode of at least 150011100. For example,
                // 150011099 gets AIRESULT_VERSION_ILLEGAL (4) and stops init before any connection
                // starts.
                if (packageInfo.versionCode < SUPPORT_SEMANTIC_SEARCH_VERSION) {
                    onQueryInitListener.onInit(FileSdkResultCode.AIRESULT_VERSION_ILLEGAL);
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                SdkLog.e(TAG, "Cannot Get Search Service Package Version");
                // A missing search service package is reported as code 2, not as a version error.
                onQueryInitListener.onInit(FileSdkResultCode.AIRESULT_SERVICE_BIND_EXCEPTION_DISCONNECT);
                return;
            }

            AssetsUtils.initSourceList(context);
            AssetsUtils.initNluSourceList(context);

            // Both flags are reset before connecting, so state left from an earlier init can't let
            // isCheckInit pass early.
            isInitSearch = false;
            mIsShouldUnbind = false;

            proxy = new SearchServiceProxy(context);
            proxy.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    SdkLog.i(TAG, "search service onConnect");
                    isInitSearch = true;
                    // Success is sent only when the NLU bind and the assets are also ready, so
                    // whichever callback finishes last sends AIRESULT_SUCCESS. onInit can
                    // therefore be called several times, with success and failure codes.
                    if (isCheckInit()) {
                        onQueryInitListener.onInit(FileSdkResultCode.AIRESULT_SUCCESS);
                        SdkLog.i(TAG, "FileSdk SearchServiceProxy");
                    }
                }

                @Override
                public void onDisconnect() {
                    SdkLog.i(TAG, "search service onDisconnect");
                    isInitSearch = false;
                    onQueryInitListener.onInit(FileSdkResultCode.AIRESULT_SERVICE_BIND_EXCEPTION_DISCONNECT);
                }
            });

            mAnalyzeService = NluPluginService.createNLuService(context);
            try {
                mAnalyzeService.connectService(isShouldUnbind -> {
                    mIsShouldUnbind = isShouldUnbind;
                    // A false bind result reports code 2; true reports success only if isCheckInit
                    // also passes.
                    if (!isShouldUnbind) {
                        onQueryInitListener.onInit(FileSdkResultCode.AIRESULT_SERVICE_BIND_EXCEPTION_DISCONNECT);
                        SdkLog.i(TAG, "FileSdk connectService = " + isShouldUnbind);
                    } else {
                        if (isCheckInit()) {
                            onQueryInitListener.onInit(FileSdkResultCode.AIRESULT_SUCCESS);
                            SdkLog.i(TAG, "FileSdk connectService = " + isShouldUnbind);
                        }
                    }
                });
            } catch (SecurityException e) {
                // A SecurityException while binding is treated like a failed bind: the flag stays
                // false and code 2 is sent.
                mIsShouldUnbind = false;
                SdkLog.e(TAG, "doBindService error:" + e.toString());
                onQueryInitListener.onInit(FileSdkResultCode.AIRESULT_SERVICE_BIND_EXCEPTION_DISCONNECT);
            }

            long cost = System.currentTimeMillis() - start;
            SdkLog.i(TAG, "FileSdk time init - " + cost);
        }
    }

    /**
     * 释放连接
     *
     * @param context Application Context，不能为空
     */
    public void destroy(final Context context) {
        synchronized (LOCK) {
            if (context == null) {
                SdkLog.e(TAG, "FileSdk destroy error context == null");
                return;
            }
            long start = System.currentTimeMillis();
            // Only the NLU service is released here, and a null context returns before reaching
            // it.
            if (mAnalyzeService != null) {
                mAnalyzeService.destroy();
            }
            long cost = System.currentTimeMillis() - start;
            SdkLog.i(TAG, "FileSdk time destroy - " + cost);
        }
    }

    /**
     * 获取文件搜索机构
     *
     * @return 文件搜索机构，未初始化完成时为null
     */
    public FileSearchManage getFileSearchManage() {
        synchronized (LOCK) {
            if (isCheckInit()) {
                // Each call while ready builds a new FileSearchManageImp, and callers get null
                // until every readiness check passes.
                return new FileSearchManageImp();
            } else {
                SdkLog.e(TAG, "FileSdk checkInit = false");
                return null;
            }
        }
    }

    /**
     * 检查资源初始化
     *
     * @return true/false
     */
    public synchronized boolean isCheckInit() {
        // Locks on this instance, not LOCK. Checks run in order: NLU service and bind flag, then
        // loaded assets, then the search flag and proxy, and the first failing check returns
        // false.
        long start = System.currentTimeMillis();
        if (mAnalyzeService == null || !mIsShouldUnbind) {
            SdkLog.e(TAG, "mAnalyzeService == null");
            return false;
        }
        if (!AssetsUtils.isLoadSource()) {
            SdkLog.e(TAG, "isCheckInit sourceHash = null");
            return false;
        }

        if (!isInitSearch || proxy == null) {
            SdkLog.e(TAG, "isCheckInit search = null");
            return false;
        }

        long cost = System.currentTimeMillis() - start;
        SdkLog.e(TAG, "sdk time isCheckInit - " + cost);
        return true;
    }

    /**
     * 获取AnalyzeService
     *
     * @return AnalyzeService
     */
    public NluPluginService getAnalyzeService() {
        return mAnalyzeService;
    }

    /**
     * 搜索服务是否已连接
     */
    public boolean isInitSearch() {
        return isInitSearch;
    }

    /**
     * 获取简单搜索服务代理类
     */
    public SearchServiceProxy getProxy() {
        return proxy;
    }
}
