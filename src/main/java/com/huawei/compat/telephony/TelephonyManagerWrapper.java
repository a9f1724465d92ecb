/*
 * Wraps a TelephonyManager and reads the call state of one slot through a getCallStateForSlot(int)
 * method, resolved by reflection once at class load. Every failure path reports CALL_STATE_IDLE: a
 * null manager, a null result or an UnsupportedOperationException.
 */
package com.huawei.compat.telephony;

import android.telephony.TelephonyManager;

import com.huawei.vassistant.util.VALog;

import java.lang.reflect.Method;

/**
 * TelephonyManagerWrapper
 */
public class TelephonyManagerWrapper {
    private static final String TAG = "TelephonyManagerWrapper";

    private static final String CLASS_NAME = "android.telephony.TelephonyManager";
    private static final Class<?> CLASS_TELEPHONYMANAGER = CompatUtils.getClass(CLASS_NAME);
    private static final Method METHOD_GETCALLSTATEFORSLOT = CompatUtils.getMethod(CLASS_TELEPHONYMANAGER,
        "getCallStateForSlot", int.class);
    private TelephonyManager mTelephonyManager;

    public TelephonyManagerWrapper(TelephonyManager obj) {
        mTelephonyManager = obj;
    }

    /**
     * getCallStateForSlot
     *
     * @param slotId int
     * @return int
     */
    public int getCallStateForSlot(int slotId) {
        if (mTelephonyManager != null) {
            try {
                Object result = CompatUtils.invoke(mTelephonyManager, METHOD_GETCALLSTATEFORSLOT, slotId);
                // A null result maps to CALL_STATE_IDLE; otherwise the cast unboxes the returned
                // Integer.
                return result == null ? TelephonyManager.CALL_STATE_IDLE : (int) result;
            }  catch (UnsupportedOperationException re) {
                VALog.e(TAG, "getCallStateForSlot UnsupportedOperationException");
            }
        }
        // Reached when the manager is null or the call threw, so callers see the idle state rather
        // than an error.
        return TelephonyManager.CALL_STATE_IDLE;
    }

}
