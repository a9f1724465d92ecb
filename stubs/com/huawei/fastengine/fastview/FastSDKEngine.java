// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.FastSDKEngine:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastengine.fastview;

public interface FastSDKEngine {
    public static void initialize(android.app.Application p0, Object p1) {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static int getVersion(android.content.Context p0) {
        return 0;
    }

    public static void downloadEngine(android.content.Context p0, String p1, com.huawei.fastengine.fastview.FastSDKEngine.DownloadCallback p2) {
    }

    public static interface DownloadCallback {
        void onResult(int p0);
    }

    public static interface IInitCallback {
        void initRes(int p0);
    }
}
