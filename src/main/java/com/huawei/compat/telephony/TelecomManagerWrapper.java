/*
 * Wraps a TelecomManager and calls its getUserSelectedOutgoingPhoneAccount method through
 * reflection, using a Method resolved once at class load. The query returns null in three cases:
 * the manager is null, the call throws UnsupportedOperationException (which is logged), or the
 * result is not a PhoneAccountHandle.
 */
package com.huawei.compat.telephony;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.vassistant.util.VALog;

import java.lang.reflect.Method;

/**
 * TelecomManagerWrapper
 */
public class TelecomManagerWrapper {
    private static final String TAG = "TelecomManagerWrapper";

    private static final String CLASS_NAME = "android.telecom.TelecomManager";
    private static final Class<?> CLASS_TELEPHONYMANAGER = CompatUtils.getClass(CLASS_NAME);
    private static final Method METHOD_GETUSERSELECTEDOUTGOINGPHONEACCOUNT = CompatUtils
            .getMethod(CLASS_TELEPHONYMANAGER, "getUserSelectedOutgoingPhoneAccount");
    private TelecomManager mTelecomManager;

    public TelecomManagerWrapper(TelecomManager obj) {
        mTelecomManager = obj;
    }

    /**
     *  @return getUserSelectedOutgoingPhoneAccount
     */
    public PhoneAccountHandle getUserSelectedOutgoingPhoneAccount() {
        if (mTelecomManager != null) {
            try {
                Object phoneAccountObj = CompatUtils.invoke(mTelecomManager, METHOD_GETUSERSELECTEDOUTGOINGPHONEACCOUNT);
                // The instanceof test also rejects a null result, so a null falls through to the
                // final return null.
                if(phoneAccountObj instanceof android.telecom.PhoneAccountHandle) {
                    return (android.telecom.PhoneAccountHandle)phoneAccountObj;
                }
            }  catch (UnsupportedOperationException re) {
                VALog.e(TAG, "getUserSelectedOutgoingPhoneAccount UnsupportedOperationException");
            }
        }
        return null;

    }

}
