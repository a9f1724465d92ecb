/*
 * Handles calls on the dynamic proxies VoiceRouter builds, forwarding each one to a target object
 * when the method's declaring type matches it. Forwarded calls are timed, and when reporting is
 * enabled and RouterReport lists the service and method, the cost and, on failure, a masked stack
 * trace are reported. A missing target, or an exception from the call, ends in a type-appropriate
 * default value instead of a thrown exception. Whether reporting is enabled is decided once for
 * the process from an asset file and shared by every instance through reportFlag.
 */
package com.huawei.vassistant.base.router;

import android.content.Context;
import android.util.Log;

import com.huawei.vassistant.base.report.RouterReport;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceRouterProxy implements InvocationHandler {
    /**
     * 0 means not yet checked, 1 means the report-list asset exists and reporting is on, 2 means
     * opening it failed and reporting is off.
     */
    public static AtomicInteger reportFlag = new AtomicInteger(0);

    public final Object target;

    public VoiceRouterProxy() {
        this(null);
    }

    public VoiceRouterProxy(Object target) {
        this.target = target;
        Context context = AppConfig.getAppContext();
        // Without an app context the flag stays 0, so a later constructor checks the asset again.
        if (context == null) {
            return;
        }
        // Once the flag is 1 or 2, later constructors skip opening the asset.
        if (reportFlag.get() == 0) {
            try (InputStream inputStream = context.getAssets().open("voice_router_service_report_list.json")) {
                if (inputStream != null) {
                    reportFlag.set(1);
                }
            } catch (IOException e) {
                reportFlag.set(2);
                VaLog.warn("VoiceRouterProxy", "find error: voice_router_service_report_list.json");
            }
        }
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        // isInstance(null) is false, so a proxy with no target always skips to the default value.
        if (method.getDeclaringClass().isInstance(target)) {
            long begin = System.currentTimeMillis();
            String serviceName = method.getDeclaringClass().getSimpleName();
            String methodName = method.getName();
            long cost = 0;

            try {
                Object result = method.invoke(target, args);
                cost = System.currentTimeMillis() - begin;
                // The report is sent only when cost is at least 0 and under 3,600,000 ms (one
                // hour); the error path below applies no such bound.
                if (reportFlag.get() == 1 && cost >= 0 && cost < 1000 * 3600 && RouterReport
                    .contains(serviceName, methodName)) {
                    RouterReport.report(serviceName, methodName, cost, null);
                }
                return result;
            } catch (Exception e) {
                Throwable t = e;
                // Method.invoke wraps the target's own throwable in InvocationTargetException, so
                // it is unwrapped before masking and logging.
                if (e instanceof InvocationTargetException) {
                    t = ((InvocationTargetException) e).getTargetException();
                }
                String eString = AnonymizeUtils.getMaskedStackTrace(t);
                cost = System.currentTimeMillis() - begin;
                if (reportFlag.get() == 1 && RouterReport.contains(serviceName, methodName)) {
                    RouterReport.report(serviceName, methodName, cost, eString);
                }
                if (VaLog.isDebug()) {
                    Log.w("VoiceRouterProxy", "invoke error " + method, t);
                } else {
                    VaLog.i("VoiceRouterProxy", "invoke error: {}, exception: {}", method, eString);
                }
            }
        }

        // Reached both when there is no matching target and after a caught failure, so a failed
        // call is also logged here and returns a default.
        VaLog.i("VoiceRouterProxy", "not find method: {}", method);

        return getDefaultValue(proxy, method);
    }

    public final Object getDefaultValue(final Object proxy, final Method method) {
        Class<?> returnType = method.getReturnType();
        Class<?> declaringClass = method.getDeclaringClass();

        if (Boolean.TYPE.equals(returnType)) {
            return Boolean.FALSE;
        } else if (returnType.isPrimitive() && returnType != Void.TYPE) {
            // The zero of the method's own type: an Integer would not unbox to float or long.
            return Array.get(Array.newInstance(returnType, 1), 0);
        } else if (returnType.equals(Optional.class)) {
            return Optional.empty();
        } else if (returnType.equals(declaringClass)) {
            return proxy;
        } else if (returnType.equals(String.class)) {
            return "";
        } else {
            return null;
        }
    }
}
