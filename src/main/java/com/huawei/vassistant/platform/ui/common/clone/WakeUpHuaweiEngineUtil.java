/*
 * Bridges clone code to a wakeup engine proxy that is loaded by reflection, so this module has no
 * compile-time link to it. The static block loads the class once and keeps one shared instance.
 * Both public methods look up a method of the same name on that class and invoke it on the
 * instance. A missing class, a failed lookup or call, or an unexpected return type becomes a
 * neutral result, 0 or an empty Optional, with only a log line.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

public class WakeUpHuaweiEngineUtil {
    /**
     * Null when loading failed; each public method tests it before any reflective call.
     */
    private static Class<?> clazz;
    /**
     * Single instance created in the static block that every reflective call runs on.
     */
    private static Object huaweiEngineWrapper;
    private static final String TAG = "WakeUpHuaweiEngineUtil";

    /**
     * decryptPcmFile rejects any path that does not contain this string as a substring.
     */
    private static final String CLONE_WHITE_PATH = "com.huawei.vassistant";

    static {
        try {
            clazz = Class.forName("com.huawei.vassistant.wakeup.clone.HuaweiEngineWrapperProxy");
            huaweiEngineWrapper = clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            VaLog.i(TAG, "getHuaweiEngineWrapperProxy error");
        }
    }

    private WakeUpHuaweiEngineUtil() {}

    /**
     * 处理数据
     *
     * @param context context
     * @param cloneFilePath pcm文件解密
     * @return int
     */
    public static int decryptPcmFile(
            Context context, String cloneFilePath, ByteArrayOutputStream byteArrayOutputStream) {
        VaLog.log(TAG, "decryptPcmFile");
        // Context, stream and loaded class must all be present; otherwise the result is 0 and the
        // proxy is never called.
        if (!cloneFilePath.contains(CLONE_WHITE_PATH)
                || context == null
                || byteArrayOutputStream == null
                || clazz == null) {
            VaLog.log(TAG, "decryptPcmFile invalid path");
            return 0;
        }
        try {
            Method method =
                    clazz.getMethod(
                            "decryptPcmFile",
                            Context.class,
                            String.class,
                            ByteArrayOutputStream.class);
            Object returnObject =
                    method.invoke(huaweiEngineWrapper, context, cloneFilePath, byteArrayOutputStream);
            // Only an Integer return is accepted; anything else, including null, gives 0. That is
            // the same value used for every failure, so 0 covers both failure and a genuine 0
            // result.
            if (!(returnObject instanceof Integer)) {
                VaLog.d(TAG, "decryptPcmFile fail");
                return 0;
            }
            VaLog.d(TAG, "decryptPcmFile success");
            return (Integer) returnObject;
        } catch (IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException exception) {
            VaLog.i(TAG, "decryptPcmFile error");
        }
        return 0;
    }

    /**
     * 获取克隆文件路径列表
     *
     * @param context context
     * @return Optional<List < String>>
     */
    public static Optional<List<String>> getCloneFileList(Context context) {
        VaLog.log(TAG, "getCloneFileList");
        if (context == null || clazz == null) {
            return Optional.empty();
        }
        try {
            Method method = clazz.getMethod("getCloneFileList", Context.class);
            Object returnObject = method.invoke(huaweiEngineWrapper, context);
            // A null or non-List result becomes an empty Optional; the elements are not checked to
            // be strings, so the cast below is unchecked.
            if (!(returnObject instanceof List)) {
                VaLog.d(TAG, "no clone file");
                return Optional.empty();
            }
            VaLog.d(TAG, "have clone file");
            return Optional.of((List<String>) returnObject);
        } catch (IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException exception) {
            VaLog.i(TAG, "getCloneFileList error");
        }
        return Optional.empty();
    }
}
