/*
 * Calls TelecomManager's getUserSelectedOutgoingPhoneAccount through reflection and returns the
 * result wrapped in an Optional. The class and method are looked up once, during class
 * initialization, through CompatUtils. If the method is not found, its field stays null and every
 * call returns empty. The private constructor keeps the class static-only.
 */
package com.huawei.vassistant.phonebase.util;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.vassistant.base.util.CompatUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class TelecomManagerWrapper {
    private static final String CLASS_NAME = "android.telecom.TelecomManager";
    private static final String TAG = "TelecomManagerWrapper";
    private static final Class<?> CLASS_TELECOM_MANAGER
            = CompatUtils.classForName(CLASS_NAME).orElse(null);

    /**
     * Resolved once and reused on every call, so a lookup failure persists for the life of the
     * process.
     */
    private static final Method METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT =
            CompatUtils.findPublicMethod(CLASS_TELECOM_MANAGER,
                    "getUserSelectedOutgoingPhoneAccount").orElse(null);

    private TelecomManagerWrapper() {
    }


    /**
     * 获取用户选择的拨出电话账户
     * @param manager instance
     * @return PhoneAccountHandle
     */
    public static Optional<PhoneAccountHandle> getUserSelectedOutgoingPhoneAccount(
            TelecomManager manager) {
        // A null manager or an unresolved method gives an empty result without attempting the
        // call.
        if (manager == null || METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT == null) {
            return Optional.empty();
        }

        try {
            Object phoneHandle = METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT.invoke(manager);
            // A null result, or any object that is not a PhoneAccountHandle, falls through to an
            // empty Optional. Access and invocation failures also end in empty, after being
            // logged.
            if (phoneHandle instanceof PhoneAccountHandle) {
                return Optional.of((PhoneAccountHandle) phoneHandle);
            }
        } catch (IllegalAccessException ex) {
            VaLog.error(TAG, "getUserSelectedOutgoingPhoneAccount IllegalAccessException");
        } catch (InvocationTargetException ex) {
            VaLog.error(TAG, "getUserSelectedOutgoingPhoneAccount InvocationTargetException");
        }

        return Optional.empty();
    }
}
