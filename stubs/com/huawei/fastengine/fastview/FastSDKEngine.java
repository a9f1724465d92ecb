// Stand-in for the maker's quick app card engine FastSDKEngine (renders JS cards through the quick
// app engine app). The engine is not on this device: version 0, never initialised, init reports
// ERROR_ENGINE_NOT_AVAILABLE (0 would be success), and a download request fails with it too.
package com.huawei.fastengine.fastview;

import android.app.Application;
import android.content.Context;

public interface FastSDKEngine {
    int ERROR_ENGINE_NOT_AVAILABLE = -1;

    static void initialize(Application application, IInitCallback callback) {
        if (callback != null) {
            callback.initRes(ERROR_ENGINE_NOT_AVAILABLE);
        }
    }

    static boolean isInitialized() {
        return false;
    }

    static int getVersion(Context context) {
        return 0;
    }

    static void downloadEngine(Context context, String source, DownloadCallback callback) {
        if (callback != null) {
            callback.onResult(ERROR_ENGINE_NOT_AVAILABLE);
        }
    }

    static void destroy(Context context) {
    }

    interface DownloadCallback {
        void onResult(int resultCode);
    }

    interface IInitCallback {
        void initRes(int errorCode);
    }
}
