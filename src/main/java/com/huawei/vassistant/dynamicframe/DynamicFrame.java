/*
 * Starts the RN SDK runtime in the background and reports how the start went through the supplied
 * native module. init hands the native module to the SDK manager, then runs initRnsdk on an IO
 * thread with a three-second timeout. Success goes to onInitSuccess, and any error or timeout goes
 * to onInitError. Both outcomes, and a null context, end in reportInitMaintain, which sends a
 * maintain record with the elapsed time and an error code.
 */
package com.huawei.vassistant.dynamicframe;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.rnsdk.RNSDKManager;
import com.huawei.rnsdk.module.model.InstanceName;
import com.huawei.rnsdk.nativemodel.INativeModule;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 微前端框架（运行时框架）管理类。
 *
 */
public class DynamicFrame {

    /**
     * 初始化微前端框架，并设置相应的映射对象。
     *
     * @param context 上下文对象
     * @param nativeModule 映射对象
     */
    public static void init(final Context context, final INativeModule nativeModule) {
        final long startTime = System.currentTimeMillis();
        // A null context is reported with code 1 and delay -1, and nothing is started.
        if (context == null) {
            reportInitMaintain(-1, 1, nativeModule, "");
            VaLog.d("DynamicFrame", "initRNSDK failed. context is null.");
            return;
        }
        RNSDKManager.getInstance().setNativeModule(nativeModule);
        // Exceptions thrown inside initRnsdk reach the error callback, and if no value arrives
        // within 3000 ms the timeout raises one too. init itself returns before the work
        // completes.
        Observable.<Boolean>create(emitter -> initRnsdk(context, emitter))
                .timeout(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(isInitSuccess -> onInitSuccess(startTime, nativeModule, isInitSuccess), throwable -> onInitError(startTime, nativeModule, throwable));
    }

    private static void initRnsdk(Context context, ObservableEmitter<Boolean> emitter) throws Throwable {
        VaLog.d("DynamicFrame", "initRNSDK");
        // The manager is initialized and its bundles updated before the global instance loads its
        // basic bundle.
        RNSDKManager.getInstance().init(context).updateBundles();
        RNSDKManager.getInstance().getRNSDK(InstanceName.GLOBAL.getName())
                .init((Application)context.getApplicationContext())
                .loadBasicBundle();
        emitter.onNext(true);
        emitter.onComplete();
    }

    private static void onInitSuccess(long startTime, INativeModule nativeModule, Boolean result) throws Throwable {
        // initRnsdk only emits true, so this branch reports code 0 with the elapsed milliseconds.
        if (result) {
            reportInitMaintain(System.currentTimeMillis() - startTime, 0, nativeModule, "");
        }
        VaLog.d("DynamicFrame", "initRNSDK finish. result is " + result);
    }

    private static void onInitError(long startTime, INativeModule nativeModule, Throwable throwable) throws Throwable {
        VaLog.e("DynamicFrame", "initRNSDK fail. result is " + throwable.getMessage());
        // Errors and timeouts share code 3, and the throwable's message is passed as the error
        // text.
        reportInitMaintain(System.currentTimeMillis() - startTime, 3, nativeModule, throwable.getMessage());
    }

    private static void reportInitMaintain(long delayTime, int errorCode, INativeModule nativeModule, @NonNull String message) {
        if (nativeModule == null) {
            VaLog.e("DynamicFrame", "reportInitMaintainEvent fail. nativeModule is null.");
            return;
        }
        try {
            ReportMaintainBean maintain = new ReportMaintainBean();
            maintain.setReportType("maintain");
            maintain.setDelayTime(delayTime);
            maintain.setErrorCode(errorCode);
            maintain.setErrorMsg(message);
            nativeModule.report(991649002, GsonUtils.toJson(maintain.getMap()));
        } catch (Exception e) {
            VaLog.e("DynamicFrame", "reportInitMaintainEvent fail. message: " + e.getMessage());
        }
    }
}
