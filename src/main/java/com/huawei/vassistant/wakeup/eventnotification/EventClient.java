/*
 * Represents one remote app that listens for wake-up events over a binder interface. attach()
 * first reads the package, mode, keyword types and vpr flag from the intent and reports onInit or
 * onError to the listener. It then watches the caller's binder, so that the binder's death tears
 * the client down through destroy(). Wake-up results reach the listener through dispatchWakeup(),
 * either directly or after onWakeupKeyword() matches the keyword against the registered types. The
 * wakeup mode chooses both the priority scene set on SceneManager and whether the vpr close flag
 * counts.
 */
package com.huawei.vassistant.wakeup.eventnotification;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.scene.SceneManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.ziri.service.IWakeupEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Event client class to manage attribute.
 *
 */
class EventClient {
    private static final String TAG = "EventClient";

    private static final String PARAM_WAKEUP_MODE = "wakeup_mode";

    private static final String PARAM_PACKAGE = "package_name";

    private static final String DEFAULT_MODE = "normal_mode";

    private static final String DRIVE_MODE = "drive_mode";

    private static final String PARAM_TYPE_LIST = "type_list";

    private static final String PARAM_VPR_CLOSE = "isVprClose";

    private static final String SCENE_DRIVE = "drivemode";

    private static final String SCENE_WAKEUP = "wakeup";

    public String name;

    /**
     * Starts as normal mode; initialize() overwrites it with the intent extra, which may be null,
     * and destroy() resets it.
     */
    public String wakeupMode = DEFAULT_MODE;

    public String packageName;

    /**
     * Stays null when initialize() rejects the request, which turns every later dispatch into a
     * no-op.
     */
    public IWakeupEventListener listener;

    public IBinder binder;

    public IBinder.DeathRecipient deathRecipient;

    public List<String> types;

    // 是否给车机发送关闭vpr命令
    public boolean vprClose;

    public EventClient(String name) {
        Logger.info(TAG, "new EventClient: " + name);
        // A null name is stored as empty, so getName() does not return null.
        this.name = Optional.ofNullable(name).orElse("");
    }

    public boolean isProcessAlive() {
        if (TextUtils.isEmpty(packageName)) {
            Logger.error(TAG, "null context or empty PackageName");
            return false;
        }

        // Alive means that some running process has a name exactly equal to the package name; a
        // process with a suffixed name does not match.
        Boolean isAlive = ProcessUtil.getRunningAppProcesses2().stream().anyMatch(procInfo -> {
            return TextUtils.equals(procInfo.processName, packageName);
        });
        if (isAlive) {
            return true;
        } else {
            Logger.warn(TAG, packageName + " is not alive");
            return false;
        }
    }

    public boolean isVprCloseEnabled() {
        // The vpr flag only counts in drive mode, so normal mode with the flag true still returns
        // false.
        if (TextUtils.equals(wakeupMode, DRIVE_MODE)) {
            return vprClose;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void attach(Context context, Intent intent, IWakeupEventListener listener, IBinder binder) {
        // The binder is linked even when initialize() returned early on a null intent or listener.
        initialize(context, intent, listener);
        linkDeathRecipient(context, binder);
    }

    public void destroy(Context context) {
        Logger.info(TAG, "destroy client " + name);
        // An empty scene clears the priority scene set in initialize().
        SceneManager.getInstance().setPriorityScene(context, "");
        packageName = "";
        wakeupMode = DEFAULT_MODE;
        listener = null;
        unlinkBinder();
    }

    public void preempt() {
        Optional.ofNullable(listener).ifPresent(EventClient::notifyPreempted);
    }

    public void onWakeupKeyword(String keyword, String wakeupInfo) {
        // Only keywords listed in the intent's type_list are forwarded; with no list, types is
        // empty and nothing is sent. The empty message passes the hot word check in
        // dispatchWakeup().
        if (types != null && types.contains(keyword)) {
            dispatchWakeup(true, "", wakeupInfo);
        }
    }

    public void dispatchWakeup(boolean isSucc, String msg, String wakeupInfo) {
        // A non-empty message is a hot word, which is refused before the listener is reached.
        if (!TextUtils.isEmpty(msg)) {
            Logger.warn(TAG, "not support hotWord");
            return;
        }
        Optional.ofNullable(listener).ifPresent(listener -> notifyWakeup(isSucc, wakeupInfo, listener));
    }

    public static void notifyPreempted(IWakeupEventListener listener) {
        try {
            Logger.warn(TAG, "wakeup client is preempted");
            // Error code -5 tells the displaced client that another client has taken its place.
            listener.onError(-5,
                "wakeup client is preempted");
        } catch (RemoteException e) {
            Logger.error(TAG, "RemoteException: onError");
        }
    }

    public final void initialize(Context context, Intent intent, IWakeupEventListener listener) {
        if (intent == null || listener == null) {
            Logger.error(TAG, "null param when create");
            return;
        }

        packageName = SecureIntentUtil.getStringExtra(intent, PARAM_PACKAGE);
        wakeupMode = SecureIntentUtil.getStringExtra(intent, PARAM_WAKEUP_MODE);
        this.types = Optional.ofNullable(intent.getStringArrayExtra(PARAM_TYPE_LIST))
                .map(Arrays::asList)
                .orElse(new ArrayList<>(0));
        // The vpr flag defaults to true when the extra is absent.
        this.vprClose = SecureIntentUtil.getBooleanExtra(intent, PARAM_VPR_CLOSE, true);

        // Only a missing package name is treated as a bad request. It gets error -3, and the
        // listener is neither stored nor given a scene.
        boolean isParameterErr = TextUtils.isEmpty(packageName);
        int errcode = 0;
        String errorMsg = "";
        if (isParameterErr) {
            errcode = -3;
            errorMsg = "wrong parameter";
        } else {
            this.listener = listener;
            SceneManager.getInstance().setPriorityScene(context, getSceneName());
        }

        try {
            if (errcode == 0) {
                Logger.info(TAG, "client is ready for " + packageName);
                listener.onInit();
            } else {
                listener.onError(errcode, errorMsg);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "RemoteException: onInit or onError");
        }
    }

    public final void onBinderDied(Context context) {
        Logger.warn(TAG, "client binder died, " + name);
        destroy(context);
    }

    public final void notifyWakeup(boolean isSucc, String wakeupInfo, IWakeupEventListener listener) {
        try {
            Logger.info(TAG, "wakeup " + packageName + ", result is " + isSucc);
            listener.onWakeup(isSucc, wakeupInfo);
        } catch (RemoteException e) {
            Logger.error(TAG, "RemoteException: onWakeup");
        }
    }

    public final void linkDeathRecipient(Context context, IBinder binder) {
        if (binder == null) {
            return;
        }
        this.binder = binder;
        // The recipient captures the context given here, so destroy() can later reset the scene
        // from the binder death callback.
        this.deathRecipient = () -> onBinderDied(context);

        try {
            this.binder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            Logger.error(TAG, "RemoteException: linkToDeath");
        }
    }

    public final void unlinkBinder() {
        if (binder != null && deathRecipient != null) {
            binder.unlinkToDeath(deathRecipient, 0);
        }

        // Both fields are cleared even when nothing was linked, so a second call does nothing.
        binder = null;
        deathRecipient = null;
    }

    public final String getSceneName() {
        if (TextUtils.equals(wakeupMode, DRIVE_MODE)) {
            return SCENE_DRIVE;
        } else {
            return SCENE_WAKEUP;
        }
    }
}
