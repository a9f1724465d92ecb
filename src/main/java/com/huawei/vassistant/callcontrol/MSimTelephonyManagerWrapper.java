/*
 * Reflection wrapper over hidden telephony APIs, used by CallControlUtils before Android Q. The
 * static initializer looks up the class and its getDefault, isMultiSimEnabled, endCall and
 * answerRingingCall methods once, leaving null for any that are missing. A lazily created
 * singleton keeps the object that getDefault returns. answerRingingCall and isMultiSimEnabled
 * check that object first, so when it is missing they do nothing or return false.
 * endCallForSubscriber uses its own reflective static call and does not use it.
 */
package com.huawei.vassistant.callcontrol;

import com.huawei.android.telephony.TelephonyManagerEx;
import com.huawei.vassistant.base.util.CompatUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MSimTelephonyManagerWrapper {
    public static final Method answerRingingCallMethod;
    public static final Method endCallMethod;
    public static final Method getDefaultMethod;
    public static MSimTelephonyManagerWrapper instance = null;
    public static final Method isMultiSimEnabledMethod;
    public static final Class<?> telephonyManagerClass;
    /**
     * Null when getDefault is missing or throws; isTelephonyAvailable reports exactly this.
     */
    public Object telephonyManager;

    static {
        Class<?> managerClass = CompatUtils.classForName("android.telephony.TelephonyManager").orElse(null);
        telephonyManagerClass = managerClass;
        getDefaultMethod = CompatUtils.findPublicMethod(managerClass, "getDefault").orElse(null);
        isMultiSimEnabledMethod = CompatUtils.findPublicMethod(telephonyManagerClass, "isMultiSimEnabled").orElse(null);
        endCallMethod = CompatUtils.findPublicMethod(telephonyManagerClass, "endCall").orElse(null);
        answerRingingCallMethod = CompatUtils.findPublicMethod(telephonyManagerClass, "answerRingingCall").orElse(null);
    }

    public static MSimTelephonyManagerWrapper getInstance() {
        MSimTelephonyManagerWrapper result;
        synchronized (MSimTelephonyManagerWrapper.class) {
            // Created once under the class lock. Later calls return the same instance even if
            // telephonyManager is null, so the lookup is never retried.
            if (instance == null) {
                MSimTelephonyManagerWrapper created = new MSimTelephonyManagerWrapper();
                instance = created;
                try {
                    created.telephonyManager = CompatUtils.invokeMethod(null, getDefaultMethod).orElse(null);
                } catch (UnsupportedOperationException e) {
                    instance.telephonyManager = null;
                }
            }
            result = instance;
        }
        return result;
    }

    public final boolean isTelephonyAvailable() {
        return this.telephonyManager != null;
    }

    public void answerRingingCall() {
        if (!isTelephonyAvailable()) {
            return;
        }
        CompatUtils.invokeMethod(this.telephonyManager, answerRingingCallMethod);
    }

    public boolean isMultiSimEnabled() {
        if (!isTelephonyAvailable()) {
            return false;
        }
        try {
            // An absent or non-Boolean result counts as false, as does an
            // UnsupportedOperationException.
            Object enabled = CompatUtils.invokeMethod(this.telephonyManager, isMultiSimEnabledMethod).orElse(Boolean.FALSE);
            if (enabled instanceof Boolean) {
                return ((Boolean) enabled).booleanValue();
            }
            return false;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    /**
     * Looks up the static endCallForSubscriber on TelephonyManagerEx on every call. Reflection
     * errors are logged and swallowed, so the caller never learns whether the call ended.
     */
    public void endCallForSubscriber(int subscriptionId) {
        try {
            Method declaredMethod = TelephonyManagerEx.class.getDeclaredMethod("endCallForSubscriber", Integer.TYPE);
            if (declaredMethod != null) {
                declaredMethod.invoke(null, Integer.valueOf(subscriptionId));
            }
        } catch (NoSuchMethodException e) {
            VaLog.error("MSimTelephonyManagerWrapper", "endCallForSubscriber NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.error("MSimTelephonyManagerWrapper", "endCallForSubscriber IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.error("MSimTelephonyManagerWrapper", "endCallForSubscriber InvocationTargetException");
        }
    }
}
