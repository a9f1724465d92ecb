/*
 * A Runnable that initializes the FastSDK engine with the Application resolved from the given
 * context, logging the engine's result code through a callback. With a null context, or when no
 * Application can be resolved, run does nothing.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Application;
import android.content.Context;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

public class InitFastEngine implements Runnable {

    public Context context;

    public InitFastEngine(Context context) {
        this.context = context;
    }

    /**
     * Uses the context itself when it is an Application, and otherwise its application context.
     * For example, an Activity yields its Application and a null context yields empty.
     */
    public final Optional<Application> getApplication() {
        if (context == null) {
            return Optional.empty();
        }
        if (context instanceof Application) {
            return Optional.of((Application) context);
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof Application) {
            return Optional.of((Application) applicationContext);
        }
        return Optional.empty();
    }

    @Override
    public void run() {
        try {
            getApplication().ifPresent(InitFastEngine::initFastSdk);
        } catch (Throwable th) {
            VaLog.error("InitFastEngine", "initFastEngine error");
        }
    }

    /**
     * 初始化fastSdk
     *
     */
    public static void initFastSdk(Application application) {
        VaLog.d("InitFastEngine", "InitFastEngine initialize");
        FastSDKEngine.initialize(application, new FastSdkInitCallback());
    }

    public static class FastSdkInitCallback implements FastSDKEngine.IInitCallback {
        public FastSdkInitCallback() {
        }

        /**
         * Only logs the result code. Nothing else in this code waits for it.
         */
        @Override
        public void initRes(int errorCode) {
            VaLog.d("InitFastEngine", "initialize FastSDKEngine, result is -> {}", errorCode);
        }
    }
}
