/*
 * Forwards wakeup-recording upload commands to one UploadManagerProxy instance through reflection.
 * A static initializer creates that instance and stores its class. Each public method looks up a
 * public method on that class by name and argument type, then invokes it on the instance.
 * Reflection failures are logged at info level and swallowed, so callers get no return value or
 * exception from these paths.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.wakeup.uploader.UploadManagerProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 唤醒录音上传util
 *
 *
 */
public class WakeUpUploadUtil {

    /**
     * Created once in the static initializer and shared by every call.
     */
    private static Object uploadManager;
    private static Class<?> clazz;

    private static final String TAG = "WakeUpUploadUtil";

    private WakeUpUploadUtil() {
    }

    /**
     * onUploadWakeupResult
     *
     * @param activationType wakeup result
     */
    public static void onUploadWakeupResult(int activationType) {
        VaLog.info(TAG, "onUploadWakeupResult: {}", activationType);
        try {
            // getMethod finds only public methods, inherited ones included, and the lookup is
            // repeated on every call rather than cached.
            Method method = clazz.getMethod("onUploadResult", int.class);
            method.invoke(uploadManager, activationType);
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "onUploadWakeupResult IllegalAccessException");
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps any exception thrown inside the proxy method itself,
            // and its cause is not logged.
            VaLog.i(TAG, "onUploadWakeupResult InvocationTargetException");
        } catch (NoSuchMethodException e) {
            VaLog.i(TAG, "onUploadWakeupResult NoSuchMethodException");
        }
    }

    /**
     * startUploadPcm
     *
     * @param context The context of application
     */
    public static void startUploadPcm(Context context) {
        VaLog.info(TAG, "startUploadPcm");
        try {
            Method method = clazz.getMethod("startUploadPcm", Context.class);
            method.invoke(uploadManager, context);
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "startUploadPcm IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.i(TAG, "startUploadPcm InvocationTargetException");
        } catch (NoSuchMethodException e) {
            VaLog.i(TAG, "startUploadPcm NoSuchMethodException");
        }
    }

    /**
     * switchWakeUpUpload
     *
     * @param enable enable
     * @param context context
     */
    public static void switchWakeUpUpload(boolean enable, Context context) {
        VaLog.info(TAG, "switchWakeUpUpload: {}", enable);
        try {
            // enable and disable are separate proxy methods, and each takes the context.
            if (enable) {
                Method method = clazz.getMethod("enable", Context.class);
                method.invoke(uploadManager, context);
            } else {
                Method method = clazz.getMethod("disable", Context.class);
                method.invoke(uploadManager, context);
            }
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "switchWakeUpUpload IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.i(TAG, "switchWakeUpUpload InvocationTargetException");
        } catch (NoSuchMethodException e) {
            VaLog.i(TAG, "switchWakeUpUpload NoSuchMethodException");
        }

    }

    static {
        try {
            // newInstance needs an accessible no-argument constructor. If it throws, the exception
            // is logged, clazz is already set, and uploadManager stays null.
            clazz = UploadManagerProxy.class;
            uploadManager = UploadManagerProxy.class.newInstance();
        } catch (InstantiationException e) {
            VaLog.i(TAG, "InstantiationException");
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "IllegalAccessException");
        }
    }
}
