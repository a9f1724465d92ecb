/*
 * Singleton receiver for the desktop-mode broadcast. registerPcModeReceiver registers it for that
 * one action. Each matching broadcast logs the mode extra and asks SceneManager to reapply the
 * current audio scene, which reads PC cast mode from its own state. Unregistering tolerates a
 * receiver that is not registered.
 */
package com.huawei.vassistant.wakeup.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.scene.SceneManager;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * PcModeReceiver
 *
 */
public class PcModeReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "PcModeReceiver";
    private static final String ACTION_DESKTOP_MODE = "com.android.server.pc.action.desktop_mode";
    private static final String EXTRA_PC_MODE = "mode";

    public static class SingletonHolder {
        public static final PcModeReceiver INSTANCE = new PcModeReceiver();

        public static PcModeReceiver getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private, so the receiver is obtained only through getInstance, and register and unregister
     * act on one shared object.
     */
    private PcModeReceiver() {
    }

    public static PcModeReceiver getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * PcModeReceiver 注册广播
     *
     * @param context context
     */
    public void registerPcModeReceiver(Context context) {
        Logger.info(TAG, "register pc mode receiver");
        if (context != null) {
            context.registerReceiver(this, new IntentFilter(ACTION_DESKTOP_MODE));
        }
    }

    /**
     * PcModeReceiver 注销广播
     *
     * @param context context
     */
    public void unregisterPcModeReceiver(Context context) {
        Logger.info(TAG, "unregister pc mode receiver");
        if (context != null) {
            // Android throws IllegalArgumentException when this receiver is not registered, for
            // example on a second unregister call; that case is only logged.
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "unregisterReceiver exception");
            }
        }
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        Logger.info(TAG, "receive pc mode change");
        if (intent == null) {
            Logger.info(TAG, "null intent");
            return;
        }
        // The action is matched ignoring case. The mode extra is only logged; the scene choice
        // comes from SceneManager's own state.
        if (ACTION_DESKTOP_MODE.equalsIgnoreCase(intent.getAction())) {
            Logger.info(TAG, "pc_mode is " + SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
                    EXTRA_PC_MODE, false));
            SceneManager.getInstance().applyCurrentScene(context);
        }
    }
}
