/*
 * Calls the static onCreate(Context) and onTerminate() of a FusionManager class found by name,
 * using reflection so the class need not be present. The class lookup runs once in the static
 * initializer; each call then looks up its method and invokes it if found. A missing class or
 * method turns a call into a no-op. Access and invocation errors are logged, not rethrown.
 */
package com.huawei.vassistant;

import android.content.Context;

import com.huawei.vassistant.base.util.CompatUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class FusionManagerProxy {
    /**
     * Holds the result of the lookup in the static block below; callers read it only after class
     * initialization has set it.
     */
    public static Optional<Class<?>> fusionManagerClass = Optional.empty();

    static {
        fusionManagerClass = CompatUtils.classForName("com.huawei.vassistant.fusion.viewapi.app.FusionManager");
    }

    public static Optional<Method> findOnCreateMethod(Class<?> clazz) {
        return CompatUtils.findDeclaredMethod(clazz, "onCreate", Context.class);
    }

    public static Optional<Method> findOnTerminateMethod(Class<?> clazz) {
        return CompatUtils.findDeclaredMethod(clazz, "onTerminate");
    }

    public static void invokeOnCreate(Context context, Method onCreateMethod) {
        try {
            // The null receiver means onCreate must be static; an exception thrown inside it
            // arrives wrapped in InvocationTargetException and is only logged.
            onCreateMethod.invoke(null, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            VaLog.error("FusionManagerProxy", "invoke onCreate error");
        }
    }

    public static void invokeOnTerminate(Method onTerminateMethod) {
        try {
            // As above, onTerminate must be static, and its failures are only logged.
            onTerminateMethod.invoke(null);
        } catch (IllegalAccessException | InvocationTargetException e) {
            VaLog.error("FusionManagerProxy", "invoke onTerminate error");
        }
    }

    public static void callOnCreate(Context context) {
        // flatMap yields empty when either the class or the method is missing, and ifPresent then
        // skips the call.
        fusionManagerClass.flatMap(clazz -> findOnCreateMethod(clazz))
                .ifPresent(method -> invokeOnCreate(context, method));
    }

    public static void callOnTerminate() {
        fusionManagerClass.flatMap(clazz -> findOnTerminateMethod(clazz))
                .ifPresent(method -> invokeOnTerminate(method));
    }
}
