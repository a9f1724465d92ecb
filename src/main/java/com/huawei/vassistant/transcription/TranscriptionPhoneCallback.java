/*
 * Watches the phone call state and turns it into busy and idle callbacks for the owner.
 * registerTelephonyCallback gives the system an executor that posts onto the main looper, so
 * onCallStateChanged and the ActionAtStateChange methods run on the main thread. lastCallState
 * keeps idle from firing unless a busy was reported first.
 */
package com.huawei.vassistant.transcription;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class TranscriptionPhoneCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    private static final String TAG = "TranscriptionPhoneCallback";

    public TelephonyManager telephonyManager;

    public Handler mainHandler;
    public ActionAtStateChange stateChangeAction;

    /**
     * -1 means no busy has been reported since the last idle; 1 means busy has been reported.
     */
    public int lastCallState = -1;

    // 通话状态变化时的回调
    public interface ActionAtStateChange {
        void doActionAtBusy();
        void doActionAtIdle();
    }

    public TranscriptionPhoneCallback(ActionAtStateChange action) {
        stateChangeAction = action;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 注册通话状态变化监听
     */
    public void registerTelephonyCallback() {
        VaLog.d(TAG, "registerTelephonyCallback");
        telephonyManager = (TelephonyManager) AppConfig.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The executor lambda posts every callback to mainHandler instead of running it on the
        // calling thread.
        telephonyManager.registerTelephonyCallback(
                runnable -> postToMainThread(runnable), this);
    }

    /**
     * 注销通话状态变化监听
     */
    public void unregisterTelephonyCallback() {
        VaLog.d(TAG, "unregisterTelephonyCallback");
        // Null when register was never called, so unregistering first does nothing.
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(this);
        }
    }

    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                VaLog.d(TAG, "phone idle");
                // Idle after a busy fires doActionAtIdle once and resets to -1; an idle with no
                // busy before it is ignored.
                if (lastCallState == 1) {
                    stateChangeAction.doActionAtIdle();
                    lastCallState = -1;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                VaLog.d(TAG, "phone busy");
                // Ringing and off-hook both count as busy. doActionAtBusy fires unless
                // lastCallState is 0, so ringing followed by off-hook reports busy twice.
                if (lastCallState != 0) {
                    stateChangeAction.doActionAtBusy();
                    lastCallState = 1;
                }
                break;
            default:
                break;
        }
    }
}
