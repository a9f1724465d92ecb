/*
 * Registers the app with the iAware SDK, then adds or removes the calling thread from its VIP
 * thread set and reports foreground or background scene changes. initBinding must succeed first:
 * it sets the shared sRegisteredFlag, and every other call returns early with a warning while that
 * flag is false. Binding and unbinding act on Process.myTid(), so only the thread making the call
 * is affected, and an unbind must run on the same thread to undo a bind.
 */
package com.huawei.vassistant.wakeup.util;

import android.content.Context;
import android.os.Process;

import com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk;

/**
 * 操作大核绑定
 *
 */
public class BindBigCoreUtil {
    private static final String TAG = "BindBigCoreUtil";
    public static IAwareAppSdk sAwareAppSdk = new IAwareAppSdk();
    /**
     * Set only by initBinding from the result of registerApp; once true, later initBinding calls
     * return without registering again.
     */
    public static boolean sRegisteredFlag = false;

    /**
     * 绑定或解绑大核
     *
     * @param bind true：绑大核，false：解绑大核
     */
    public static void setBigCoreBinding(boolean bind) {
        if (bind) {
            if (!BindBigCoreUtil.bindVipThreads()) {
                Logger.warn(TAG, "bind big CPU core failed");
            }
        } else {
            if (!BindBigCoreUtil.cancelVipThreads()) {
                Logger.warn(TAG, "unbind big CPU core failed");
            }
        }
    }

    public static boolean bindVipThreads() {
        Logger.info(TAG, "start bindVipThreads.");
        if (sAwareAppSdk == null || !sRegisteredFlag) {
            Logger.warn(TAG, "bindVipThreads::registerApp failed.");
            return false;
        }
        long[] tids = new long[]{Process.myTid()};
        sAwareAppSdk.addVipThreads(tids);
        return true;
    }

    public static boolean cancelVipThreads() {
        Logger.info(TAG, "start cancelVipThreads.");
        if (sAwareAppSdk == null || !sRegisteredFlag) {
            Logger.warn(TAG, "cancelVipThreads::registerApp failed.");
            return false;
        }
        long[] tids = new long[]{Process.myTid()};
        sAwareAppSdk.cancelVipThreads(tids);
        return true;
    }

    /**
     * 向iaware app sdk注册绑大核应用
     *
     * @param context 上下文对象
     */
    public static void initBinding(Context context) {
        Logger.info(TAG, "begin to init Bind big CPU core.");
        if (context == null) {
            Logger.error(TAG, "initBinding::context is null");
            return;
        }

        if (sRegisteredFlag) {
            Logger.info(TAG, "initBinding::have registered");
            return;
        }

        if (sAwareAppSdk == null) {
            Logger.info(TAG, "initBinding::sAwareAppSdk is null, ignore initial");
            return;
        }
        String pkgName = context.getPackageName();
        sRegisteredFlag = sAwareAppSdk.registerApp(pkgName);
        if (!sRegisteredFlag) {
            Logger.warn(TAG, "registerApp failed.");
        }
    }

    /**
     * 向iaware app sdk通告前后台状态
     *
     * @param isForeground true: 前台,false: 后台
     */
    public static void notifyAppSceneState(boolean isForeground) {
        Logger.info(TAG, "notifyAppScene " + isForeground);
        if (sAwareAppSdk == null || !sRegisteredFlag) {
            Logger.warn(TAG, "notifyAppScene::registerApp failed.");
            return;
        }

        // Foreground is sent as 1 and background as 2, with a fixed first argument of 2.
        sAwareAppSdk.notifyAppScene(2, isForeground ? 1 : 2);
    }
}
