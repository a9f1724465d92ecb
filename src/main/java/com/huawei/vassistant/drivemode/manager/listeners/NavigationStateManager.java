/*
 * Tracks which whitelisted map apps are currently navigating by watching status bar notifications
 * while drive mode is on, and can bring the newest one to the front. Once init hooks this object
 * to DriveModeManager, onDriveModeStateChanged registers the notification listener by reflection
 * on entering drive mode, and unregisters it and clears all state on leaving. Each posted or
 * removed notification goes through refreshNavigationStateByNotification, which keeps
 * navigationAppMap and navigatingList in step and recomputes isInNavigation. startNavigationApp
 * reads the newest list entry and launches that package on the main thread after a delay.
 */
package com.huawei.vassistant.drivemode.manager.listeners;

import android.app.Activity;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.interfaces.DriveModeStateChangedListener;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.manager.monitor.DriveModeScreenMonitor;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * App状态管理类
 *
 */
public class NavigationStateManager implements DriveModeStateChangedListener {
    private static final String TAG = "NavigationStateManager";
    private static final String TELECOM_ACTIVITY = "com.android.server.telecom.PrivilegedCallActivity";
    private static final String BAIDU_ACTIVITY = "com.baidu.BaiduMap/com.baidu.baidumaps.MapsActivity";
    /**
     * Initial capacity for the map and lists below, not a limit; nothing trims them to this size.
     */
    private final static int NAVIGATION_APP_MAX_SIZE = 16;
    private static final String METHOD_NAME_REGISTER = "registerAsSystemService";
    private static final String METHOD_NAME_UNREGISTER = "unregisterAsSystemService";
    private static final int PARAM_COMPONENT_NAME_INDEX = 1;
    private static final int PARAM_INT_INDEX = 2;
    private static final int PARAM_CONTENT_INDEX = 0;
    /**
     * Passed as the int argument of registerAsSystemService.
     */
    private static final int PARAM_ERROR = -1;
    /**
     * Matches the three arguments built in register.
     */
    private static final int PARAM_SIZE = 3;
    /**
     * Every listener callback checks this flag first. register sets it before its reflective call
     * and unregister clears it before its call, so callbacks that arrive outside drive mode are
     * ignored.
     */
    private boolean isRegistered;
    /**
     * 是否进行了导航
     */
    private boolean isInNavigation;
    /**
     * Maps each navigating package to the key of the notification that marked it. Only one key is
     * held per package, so a newer qualifying notification from that app replaces the stored key.
     */
    private Map<String, String> navigationAppMap = new LinkedHashMap<>(NAVIGATION_APP_MAX_SIZE);
    /**
     * Packages in the order they became current, newest last; getCurrentNavigationPackageName
     * reads the tail. refreshNavigationStateByNotification keeps its contents equal to the map's
     * key set.
     */
    private List<String> navigatingList = Collections.synchronizedList(new ArrayList<>(NAVIGATION_APP_MAX_SIZE));
    private Context context = AppConfig.getAppContext();
    /**
     * Main-looper handler, so the delayed launch in startNavigationApp runs on the UI thread
     * whatever thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered and unregistered reflectively in register and unregister.
     */
    private final NotificationListenerService notificationListener = new NotificationListenerService() {
        @Override
        public void onListenerConnected() {
            VaLog.debug(TAG, "onListenerConnected isRegistered {}", isRegistered);
            if (!isRegistered) {
                return;
            }
            // On connect, scans notifications already showing, so navigation that started before
            // drive mode is still detected.
            StatusBarNotification[] notifications = getActiveNotifications();
            if (notifications == null || notifications.length <= 0) {
                VaLog.debug(TAG, "mNotificationListener notifications is empty");
            } else {
                for (StatusBarNotification notification : notifications) {
                    refreshNavigationStateByNotification(true, notification);
                }
                if (!navigatingList.isEmpty()) {
                    // Reverses the order built from the snapshot, so the first notification
                    // returned ends up at the tail that counts as current. For example, snapshot
                    // order A, B builds [A, B], which becomes [B, A], making A current.
                    Collections.reverse(navigatingList);
                }
            }
        }

        @Override
        public void onNotificationPosted(StatusBarNotification statusBarNotification, RankingMap rankingMap) {
            VaLog.debug(TAG, "onNotificationPosted: {} isRegistered = {}", statusBarNotification,
                isRegistered);
            if (!isRegistered) {
                return;
            }
            // A post can add a package or make it current.
            refreshNavigationStateByNotification(true, statusBarNotification);
        }

        @Override
        public void onNotificationRemoved(StatusBarNotification statusBarNotification, RankingMap rankingMap) {
            VaLog.debug(TAG, "onNotificationRemoved: {} isRegistered = {}", statusBarNotification,
                isRegistered);
            if (!isRegistered) {
                return;
            }
            // A removal can only untrack a package.
            refreshNavigationStateByNotification(false, statusBarNotification);
        }
    };

    /**
     * Returns the newest navigating package, or an empty string when none is tracked;
     * startNavigationApp treats the empty result as nothing to launch.
     */
    private String getCurrentNavigationPackageName() {
        String packageName = "";
        if (!navigatingList.isEmpty()) {
            packageName = navigatingList.get(navigatingList.size() - 1);
        }
        return packageName;
    }

    /**
     * A notification counts as navigation only if it is ongoing, cannot be cleared, and its title
     * followed by its text contains either of two localized resource strings.
     */
    private boolean isNavigationNotification(StatusBarNotification statusBarNotification) {
        Bundle bundle = statusBarNotification.getNotification().extras;
        if (bundle == null) {
            VaLog.i(TAG, "Bundle bundle is null!");
            return false;
        }
        String title = SecureIntentUtil.safeGetStringFromBundle(bundle,
            Notification.EXTRA_TITLE);
        String content = SecureIntentUtil.safeGetStringFromBundle(bundle, Notification.EXTRA_TEXT);
        String inNavigate = context.getString(R.string.in_navigate);
        String inNavigateTCard = context.getString(R.string.navigate_for_you);
        String notification = title + content;
        VaLog.debug(TAG, "navigation notification:{}, {}, {}, {}", statusBarNotification.isOngoing(),
            statusBarNotification.isClearable(), title, content);
        return statusBarNotification.isOngoing()
            && !statusBarNotification.isClearable()
            && (notification.contains(inNavigate) || notification.contains(inNavigateTCard));
    }

    /**
     * Only these three packages are ever tracked; TextUtils.equals makes a null package name fail
     * every comparison.
     */
    private boolean isPackagenameInWhiteList(String packageName) {
        return TextUtils.equals(packageName, "com.autonavi.minimap")
            || TextUtils.equals(packageName, "com.baidu.BaiduMap")
            || TextUtils.equals(packageName, "com.tencent.map");
    }

    private void refreshNavigationStateByNotification(boolean isAdd, StatusBarNotification statusBarNotification) {
        if (statusBarNotification == null) {
            return;
        }
        String packageName = statusBarNotification.getPackageName();
        if (!isPackagenameInWhiteList(packageName)) {
            return;
        }
        String key = statusBarNotification.getKey();
        if (isAdd) {
            // For a package not yet tracked, a qualifying notification adds it and appends it as
            // the newest entry.
            if (!navigationAppMap.containsKey(packageName)) {
                if (isNavigationNotification(statusBarNotification)) {
                    navigationAppMap.put(packageName, key);
                    navigatingList.add(packageName);
                }
            } else if (!TextUtils.equals(key, navigationAppMap.get(packageName))) {
                if (isNavigationNotification(statusBarNotification)) {
                    navigationAppMap.put(packageName, key);
                    navigatingList.remove(packageName);
                    navigatingList.add(packageName);
                }
            } else {
                // A repost of the tracked notification, with the same key, changes nothing.
                VaLog.debug(TAG, "nothing to do");
            }
        } else if (TextUtils.equals(key, navigationAppMap.get(packageName))) {
            navigationAppMap.remove(packageName);
            navigatingList.remove(packageName);
        }
        // The state is derived from the map after every whitelisted notification, including the
        // cases that change nothing.
        setNavigationState(!navigationAppMap.isEmpty());
        VaLog.debug(TAG, "after refreshed isInNavigation = {}", isInNavigation);
    }

    /**
     * Returns early if already registered, then calls registerAsSystemService(Context,
     * ComponentName, int) by reflection. If reflection throws, the flag is already true, so a
     * later call also returns early.
     */
    private void register() {
        if (isRegistered) {
            return;
        }
        isRegistered = true;
        VaLog.debug(TAG, "register");
        Class<?>[] classes = {Context.class, ComponentName.class, int.class};
        Vector vector = new Vector(PARAM_SIZE);
        vector.add(context);
        vector.add(new ComponentName(context.getPackageName(), context.getClass().getCanonicalName()));
        vector.add(PARAM_ERROR);

        try {
            Method method = notificationListener.getClass().getMethod(METHOD_NAME_REGISTER, classes);
            method.invoke(notificationListener, vector.toArray());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            VaLog.error(TAG, "register listener error {}", ex.getClass());
        }
    }

    private void setNavigationState(boolean state) {
        VaLog.debug(TAG, "navi state changed from {} to {}", isInNavigation, state);
        isInNavigation = state;
    }

    /**
     * Clears the flag before the reflective unregisterAsSystemService call, so callbacks are
     * ignored from here even if that call throws.
     */
    private void unregister() {
        if (!isRegistered) {
            return;
        }
        isRegistered = false;
        VaLog.debug(TAG, "unregister");
        try {
            Method method = notificationListener.getClass().getMethod(METHOD_NAME_UNREGISTER);
            method.invoke(notificationListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            VaLog.error(TAG, "register unregister error {}", ex.getClass());
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // Until this runs, no listener is registered, so both queries below report that nothing is
        // navigating.
        DriveModeManager.getInstance().addListener(this, true);
    }

    /**
     * 某一个导航App是否在导航
     *
     * @param packageName packageName
     * @return boolean
     */
    public boolean isAppInNavigation(String packageName) {
        // Reads the map, so this is true only while a qualifying notification from that package is
        // still tracked.
        return navigationAppMap.containsKey(packageName);
    }

    /**
     * 是否在导航
     *
     * @return boolean
     */
    public boolean isInNavigation() {
        return isInNavigation;
    }

    @Override
    public void onDriveModeStateChanged(DriveModeInfo driveModeInfo) {
        if (driveModeInfo == null) {
            return;
        }
        if (driveModeInfo.isInDriveMode()) {
            // Entering drive mode starts the screen monitor and registers the listener;
            // onListenerConnected then fills in the starting state.
            DriveModeScreenMonitor.getInstance().onCreate();
            register();
        } else {
            DriveModeScreenMonitor.getInstance().onDestroy();
            unregister();
            // Leaving drive mode discards every tracked app, so the next session rebuilds state
            // from the notifications showing at connect time.
            navigationAppMap.clear();
            navigatingList.clear();
            setNavigationState(false);
        }
    }

    /**
     * 启动导航
     */
    public void startNavigationApp(long delayTime) {
        // Does not launch anything while the training activity is on top.
        if (VaUtils.isActivityRunTop(VAOneShotTrainingActivity.class.getName(), true)) {
            VaLog.i(TAG, "oneshot training activity on top.");
            return;
        }
        String packageName = getCurrentNavigationPackageName();
        if (TextUtils.isEmpty(packageName)) {
            VaLog.i(TAG, "navigation packageName is empty.");
            return;
        }

        // For this package, the launch is skipped if a call screen or the app's own map activity
        // is already on top.
        if ("com.baidu.BaiduMap".equals(packageName)) {
            List<String> list = new ArrayList<>(NAVIGATION_APP_MAX_SIZE);
            list.add(TELECOM_ACTIVITY);
            list.add(BAIDU_ACTIVITY);
            if (AmsUtil.isTopActivityInList(list, true)) {
                VaLog.i(TAG, "call or baidu activity on top.");
                return;
            }
        }

        // For this package, only the top package is compared, so any of its activities on top
        // stops the launch.
        if ("com.autonavi.minimap".equals(packageName)) {
            String topPkg = AmsUtil.getTopActivityPackageName();
            if ("com.autonavi.minimap".equals(topPkg)) {
                VaLog.debug(TAG, "gaode activity on top.");
                return;
            }
        }

        VaLog.d(TAG, "start navigation app...{}", packageName);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            VaLog.error(TAG, "startNavigationApp getLaunchIntentForPackage intent null return");
            return;
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The intent is resolved now but started after delayTime milliseconds on the main thread.
        // The top-activity checks above are not repeated when the launch runs.
        handler.postDelayed(() -> {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                VaLog.error(TAG, "ActivityNotFoundException {}", exception.getClass());
            }
        }, delayTime);
    }

}
