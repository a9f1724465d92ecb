/*
 * Watches the call state while drive mode is active. When a call rings or is answered during
 * navigation, it asks the navigation state manager to relaunch the navigation app after a delay.
 * init looks up the TelephonyManager and registers this object with DriveModeManager. After that,
 * each drive mode change starts or stops call-state listening. onDriveModeStateChanged calls
 * telephonyManager directly, so init must have set that field before any state change arrives.
 */
package com.huawei.vassistant.drivemode.manager.listeners;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.interfaces.DriveModeStateChangedListener;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;

/**
 * 来电与导航冲突
 * <p>
 * 带有导航的免打扰，来电响铃或接通时，需要自动触发重新导航
 */
public class DriveModeTelephoneController implements DriveModeStateChangedListener {
    private static final String TAG = "DriveModeTelephoneController";

    /**
     * IDLE does nothing, while RINGING and OFFHOOK both lead to a navigation restart. An incoming
     * call that rings and is then answered can therefore request the restart twice.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNum) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    VaLog.d(TAG, "onCallStateChanged CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    VaLog.d(TAG, "onCallStateChanged CALL_STATE_OFFHOOK");
                    restartNavigationIfActive();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    VaLog.d(TAG, "onCallStateChanged CALL_STATE_RINGING ");
                    restartNavigationIfActive();
                    break;
                default:
                    break;
            }
        }
    };
    public TelephonyManager telephonyManager;

    /**
     * 来电响铃或接通时，如果是导航状态，就延时重新启动导航
     */
    public final void restartNavigationIfActive() {
        NavigationStateManager navigationStateManager = DriveModeManager.getInstance().getNavigationStateManager();
        // If DriveModeManager has no navigation state manager, or navigation is not running, the
        // call changes nothing.
        if (null == navigationStateManager) {
            return;
        }
        if (!navigationStateManager.isInNavigation()) {
            VaLog.verbose(TAG, "it is not in navigation, ignore.");
            return;
        }
        // The navigation app is started again after the 2500L delay rather than at once.
        navigationStateManager.startNavigationApp(2500L);
    }

    /**
     * 监听电话状态
     *
     * @param context Context
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // If the service is not a TelephonyManager, the field is left unchanged, but the listener
        // is still registered below.
        Object ms = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ms instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) ms;
        }
        DriveModeManager.getInstance().addListener(this, true);
    }

    @Override
    public void onDriveModeStateChanged(DriveModeInfo driveModeInfo) {
        if (driveModeInfo == null) {
            return;
        }
        // 到免打扰，开启；出免打扰，关闭
        if (driveModeInfo.isInDriveMode()) {
            // Call-state callbacks run only while drive mode is on. Passing LISTEN_NONE on exit
            // unregisters the same listener object.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
