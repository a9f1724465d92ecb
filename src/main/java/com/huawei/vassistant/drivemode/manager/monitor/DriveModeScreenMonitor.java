/*
 * Watches which activity is in front while drive mode is active and, after a stretch with no user
 * input, steers the screen back. On the driving main screen it periodically asks the main screen's
 * Handler to show navigation or the home card. Away from it, it relaunches a navigation app.
 * Framework activity callbacks switch between the two checks: resuming DriveModeMainActivity stops
 * the away check and schedules the in-main task, and pausing it cancels that task and starts the
 * away check. onCreate must run first, because it creates the executor both checks depend on;
 * onDestroy tears them down.
 */
package com.huawei.vassistant.drivemode.manager.monitor;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.api.navigation.MapService;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity;
import com.huawei.vassistant.phonebase.contentsensor.FrameworkRegistry;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 车机场景无操作监听器
 */
public class DriveModeScreenMonitor implements FrameworkRegistry.ActivityListener {
    /**
     * A single worker thread, so the two periodic tasks and the inactivity handler run one at a
     * time on it.
     */
    private static final int COREPOOLSIZE = 1;
    private static final int ONE_SECOND = 1000;
    private static final int DELAY_START_TIME = 0;
    private static final int USER_NO_ACTION_INTERVAL = 10;
    private static final int NAVIGATION_LIST_MAX_SIZE = 16;
    private static final String TAG = "DriveModeScreenMonitor";

    /**
     * Initial delay and fixed delay, in milliseconds, for both periodic tasks: the first run comes
     * 10 s after scheduling, then 10 s after each run ends.
     */
    private static final long RETURN_INTERVAL = 10000L;
    private static final long MINIMUM_VERSION_CODE = 892L;
    private static final String BAIDU_NAVI = "com.baidu.BaiduMap";
    private static final String CALL_APP = "com.android.incallui";

    /**
     * Guards scheduledFutureInMain and executor shutdown, which are reached from the framework
     * callbacks, the broadcast receiver and onDestroy.
     */
    private static final Object TIMER_EXECUTOR_LOCK = new Object();

    /**
     * Message codes sent to handlerDriveMain by returnMainCardTask: 6 asks for the home card, 7
     * asks to return to navigation.
     */
    private static final int RETURN_PAGE_HOME_CARD = 6;
    private static final int MSG_RETURN_NAVIGATION = 7;

    private static volatile DriveModeScreenMonitor sInstance = null;

    /**
     * Non-null only while the polling fallback for the away-from-main check is scheduled; used so
     * that a second poll is never added.
     */
    private volatile ScheduledFuture scheduledOutOfMainFuture = null;
    /**
     * Non-null while returnMainCardTask is scheduled; restartCheckBackToDriveMain treats non-null
     * as meaning the main screen is in front and does nothing.
     */
    private volatile ScheduledFuture scheduledFutureInMain = null;
    private ScheduledExecutorService timerExecutor;
    private ComponentName topComponentName = null;

    private Handler handlerDriveMain;
    /**
     * Set once the away-from-main check has started and cleared when it stops, so repeated pauses
     * of the main screen do not start it twice.
     */
    private volatile boolean isCheckTaskStarted = false;

    // 标识用户在无操作时间内是否操作设备
    private volatile boolean isUserOperateNotification = true;
    // 标识框架是否支持无操作通知
    private volatile boolean isFrameworkSupportNotification = false;
    /**
     * Packages known to be navigating, newest last; startLatestNavigation launches the last entry.
     * It is synchronized because the timer thread and callers of startLatestNavigation both touch
     * it.
     */
    private List<String> navigatingList = Collections.synchronizedList(new ArrayList<>(NAVIGATION_LIST_MAX_SIZE));
    // AMS服务检测组件
    private FrameworkRegistry frameworkRegistry = new FrameworkRegistry();

    /**
     * Away-from-main check. It is run either by the poll or by the receiver after an inactivity
     * broadcast. Of the branches below, only the navigation ones act; the rest only log.
     */
    private TimerTask returnDriveMainTask = new TimerTask() {
        @Override
        public void run() {
            VaLog.trace(TAG, "mReturnDriveMainTask:{}", topComponentName);

            // 框架支持无操作通知且用户有操作时不处理
            if (isFrameworkSupportNotification && isUserOperateNotification) {
                VaLog.trace(TAG, "isUserOperateNotification: {}", isUserOperateNotification);
                return;
            }

            // With no known top activity the package is "", which matches no navigation app and
            // not CALL_APP.
            String topPkg = (topComponentName != null) ? topComponentName.getPackageName() : "";
            if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
                VaLog.trace(TAG, "Not need return to main drive screen, FloatWindow is on top ");
            } else if (DriveModeManager.getInstance().getNavigationStateManager().isInNavigation()) {
                VaLog.trace(TAG, "Not need return to main drive screen, Top app is: {}", topComponentName);
                // Navigation is running but something else is in front, so the navigation app is
                // brought back with no delay (0L).
                if (!DriveModeManager.getInstance().getNavigationStateManager().isAppInNavigation(topPkg)) {
                    DriveModeManager.getInstance().getNavigationStateManager().startNavigationApp(0L);
                }
            } else if (isInNavigation()) {
                VaLog.trace(TAG, "Return to main drive screen, current package name is in navigation {}",
                    topComponentName);
                // Only the provider check for the one map app reports navigation, so the app last
                // recorded in navigatingList is relaunched.
                startLatestNavigation();
            } else if (TextUtils.equals(CALL_APP, topPkg)
                || !VoiceRouter.createService(TelephoneService.class).isPhoneIdle()) {
                VaLog.trace(TAG, "Not need return to main drive screen, current pkg is {}", CALL_APP);
            } else {
                VaLog.trace(TAG, "else not need return");
            }
        }
    };

    /**
     * In-main check: it acts only while DriveModeMainActivity is the last resumed activity and a
     * Handler has been set.
     */
    private TimerTask returnMainCardTask = new TimerTask() {
        @Override
        public void run() {
            VaLog.trace(TAG, "mReturnMainCardTask:{}", topComponentName);
            if (topComponentName == null
                || !DriveModeMainActivity.class.getName().equals(topComponentName.getClassName())) {
                return;
            }
            // Read into a local once so that onDestroy nulling the field between the check and the
            // send cannot cause a null dereference.
            Handler handler = handlerDriveMain;
            if (handler == null) {
                return;
            }
            // 如果当前处于导航中，则返回导航，否则显示主页卡片
            if (DriveModeManager.getInstance().getNavigationStateManager().isInNavigation() || isInNavigation()) {
                handler.obtainMessage(MSG_RETURN_NAVIGATION).sendToTarget();
            } else {
                handler.obtainMessage(RETURN_PAGE_HOME_CARD).sendToTarget();
            }
        }
    };

    /**
     * 构造方法
     */
    private DriveModeScreenMonitor() {
    }

    /**
     * 获取DriveModeScreenMonitor实例
     *
     * @return 返回实例
     */
    public static synchronized DriveModeScreenMonitor getInstance() {
        // The method is synchronized, so concurrent first calls still build only one instance.
        if (sInstance == null) {
            sInstance = new DriveModeScreenMonitor();
        }
        return sInstance;
    }

    private long getVersionCode() {
        return PackageUtil.getAppLongVersionCode2(AppConfig.getAppContext(), BAIDU_NAVI);
    }

    /**
     * Queries the map app's navigation provider and counts it only when the installed version code
     * is at least MINIMUM_VERSION_CODE. As a side effect it keeps navigatingList in step: the
     * package is added once while navigating and removed otherwise.
     */
    private boolean isInNavigation() {
        VaLog.trace(TAG, "into isInNavigation");
        boolean isInNavi = VoiceRouter.createService(MapService.class).init(BAIDU_NAVI)
            .isInNavigationByProvider();
        if (getVersionCode() >= MINIMUM_VERSION_CODE && isInNavi) {
            if (!navigatingList.contains(BAIDU_NAVI)) {
                navigatingList.add(BAIDU_NAVI);
            }
            return true;
        } else {
            navigatingList.remove(BAIDU_NAVI);
            return false;
        }
    }

    /**
     * All three filters share one receiver, so a single unregisterReceiver call in
     * unRegisterBroadCast removes all three registrations.
     */
    private void registerBroadCast() {
        VaLog.d(TAG, "registerBroadCast: ");
        IntentFilter userPresentFilter = new IntentFilter();
        userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        IntentFilter userInactivityfilter = new IntentFilter();
        userInactivityfilter.addAction("android.intent.action.USER_INACTIVITY_NOTIFICATION");
        try {
            AppConfig.getAppContext().registerReceiver(receiver, userPresentFilter);
            AppConfig.getAppContext().registerReceiver(receiver, screenOnFilter);
            // Only senders holding the USER_ACTIVITY permission can deliver the inactivity
            // broadcast to this receiver.
            AppConfig.getAppContext().registerReceiver(
                    receiver, userInactivityfilter, "android.permission.USER_ACTIVITY", null);
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "RuntimeException{}", exception.getClass());
        }
    }

    /**
     * Asks the power manager, by reflection, to announce the next period without user activity of
     * USER_NO_ACTION_INTERVAL. It resets isUserOperateNotification to true, so returnDriveMainTask
     * stays idle until the next inactivity broadcast clears it.
     */
    private void requestUserActivityNotification() {
        VaLog.trace(TAG, "requestNoUserActivityNotification: ");
        isUserOperateNotification = true;
        try {
            // The method is looked up at run time, so on platforms without it the exception below
            // switches the monitor to polling instead of failing.
            Method method = PowerManagerEx.class.getMethod("requestNoUserActivityNotification", int.class);
            // A null target works because the looked-up method is static.
            method.invoke(null, USER_NO_ACTION_INTERVAL);
            isFrameworkSupportNotification = true;
        } catch (NoSuchMethodException exception) {
            isFrameworkSupportNotification = false;
            VaLog.error(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException exception) {
            isFrameworkSupportNotification = false;
            VaLog.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException exception) {
            isFrameworkSupportNotification = false;
            VaLog.error(TAG, "InvocationTargetException");
        }
    }

    /**
     * Called on screen-on or unlock. A non-null in-main future means the main screen is in front,
     * so the away check is left stopped.
     */
    private void restartCheckBackToDriveMain() {
        VaLog.trace(TAG, "restart task after ACTION_USER_PRESENT.");

        synchronized (TIMER_EXECUTOR_LOCK) {
            if (scheduledFutureInMain != null) {
                return;
            }
        }

        // Unregistering first keeps startCheckBackToDriveMain from registering the same receiver a
        // second time.
        unRegisterBroadCast();
        startCheckBackToDriveMain();
    }

    /**
     * Prefers the framework's inactivity broadcast. Only when the reflective request fails does it
     * poll with returnDriveMainTask, and only if the executor exists and no poll is already
     * scheduled.
     */
    private void startCheckBackToDriveMain() {
        requestUserActivityNotification();
        if (isFrameworkSupportNotification) {
            registerBroadCast();
        } else if (scheduledOutOfMainFuture == null && timerExecutor != null) {
            VaLog.trace(TAG, "mScheduledOutOfMainFuture is started ");
            scheduledOutOfMainFuture =
                timerExecutor.scheduleWithFixedDelay(returnDriveMainTask,
                    RETURN_INTERVAL, RETURN_INTERVAL, TimeUnit.MILLISECONDS);
        }

        isCheckTaskStarted = true;
    }

    private void stopCheckBackToDriveMain() {
        if (scheduledOutOfMainFuture != null) {
            VaLog.trace(TAG, "mScheduledOutOfMainFuture is canceled ");
            // Cancelling with true interrupts a run already in progress on the timer thread.
            scheduledOutOfMainFuture.cancel(true);
            scheduledOutOfMainFuture = null;
        }
        unRegisterBroadCast();
        // Reset so a stale "no activity" state cannot leak into the next check.
        isUserOperateNotification = true;
        isCheckTaskStarted = false;
    }

    private void unRegisterBroadCast() {
        VaLog.trace(TAG, "unRegisterBroadCast: ");
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, which is expected on stop paths that never registered it.
            AppConfig.getAppContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "RuntimeException {}", exception.getClass());
        }
    }

    @Override
    public void activityPaused(ComponentName componentName) {
        if (componentName == null) {
            return;
        }

        // Acts only on the main screen pausing, and only once a previous top component is known,
        // so nothing starts before onCreate or a first resume has set one.
        if (topComponentName != null && DriveModeMainActivity.class.getName().equals(componentName.getClassName())) {
            if (!isCheckTaskStarted && DriveModeManager.getInstance().isInDriveMode()) {
                VaLog.d(TAG, "Start task. componentName paused: {}", componentName);

                // The in-main task is cancelled before the away check starts, so
                // returnMainCardTask and returnDriveMainTask are not both scheduled from this
                // path.
                synchronized (TIMER_EXECUTOR_LOCK) {
                    if (scheduledFutureInMain != null) {
                        scheduledFutureInMain.cancel(true);
                        scheduledFutureInMain = null;
                    }
                }

                startCheckBackToDriveMain();
            }
        }
    }

    @Override
    public void activityResumed(ComponentName componentName, int windowMode) {
        if (componentName == null) {
            return;
        }
        // Back on the main screen the away check is stopped and the in-main task is rescheduled if
        // absent. Both happen under the lock so the receiver or onDestroy cannot interleave.
        if (DriveModeMainActivity.class.getName().equals(componentName.getClassName())
            && DriveModeManager.getInstance().isInDriveMode()) {
            VaLog.trace(TAG, "Stop task. componentName resume: {}", componentName);

            synchronized (TIMER_EXECUTOR_LOCK) {
                stopCheckBackToDriveMain();
                if (scheduledFutureInMain == null && timerExecutor != null) {
                    scheduledFutureInMain = timerExecutor.scheduleWithFixedDelay(returnMainCardTask,
                        RETURN_INTERVAL, RETURN_INTERVAL, TimeUnit.MILLISECONDS);
                }
            }
        }
        // Recorded for every resumed activity, including ones outside drive mode, since both tasks
        // read it as the current top activity.
        topComponentName = componentName;
    }

    /**
     * 激活 DriveModeScreenMonitor
     */
    public void onCreate() {
        VaLog.trace(TAG, "DriveModeScreenMonitor has been register");
        // Registers the singleton, not this, for activity callbacks; both refer to the same object
        // once getInstance has run.
        frameworkRegistry.registerAms(sInstance);
        // A new executor is created on each onCreate. Its thread is named with TAG.
        timerExecutor = Executors.newScheduledThreadPool(COREPOOLSIZE,
            runnable -> new Thread(runnable, TAG));
        if (AmsUtil.getTopActivityComponentName().isPresent()) {
            topComponentName = AmsUtil.getTopActivityComponentName().get();
        }
        // The main screen is assumed to be in front at start, so the in-main task is scheduled
        // directly. It does nothing if another activity is actually on top.
        scheduledFutureInMain = timerExecutor.scheduleWithFixedDelay(returnMainCardTask,
            RETURN_INTERVAL, RETURN_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * 释放 DriveModeScreenMonitor
     */
    public void onDestroy() {
        VaLog.trace(TAG, "unRegisterAms DriveModeScreenMonitor");
        synchronized (TIMER_EXECUTOR_LOCK) {
            frameworkRegistry.unRegisterAms(sInstance);
            // Shutdown stops the periodic tasks and refuses new ones. Nulling the field makes the
            // null checks elsewhere skip scheduling and the receiver skip execute.
            if (timerExecutor != null && !timerExecutor.isShutdown()) {
                timerExecutor.shutdown();
                timerExecutor = null;
            }
        }

        unRegisterBroadCast();
        navigatingList.clear();
        handlerDriveMain = null;
        // The futures are cleared so that the "already scheduled" checks let a later onCreate
        // schedule again.
        scheduledFutureInMain = null;
        scheduledOutOfMainFuture = null;
        isCheckTaskStarted = false;
        VoiceRouter.createService(MapService.class).init(BAIDU_NAVI).destroy();
    }

    /**
     * 设置驾驶主页面的Handler
     *
     * @param handler handler处理者
     */
    public void setHandlerDriveMain(Handler handler) {
        handlerDriveMain = handler;
    }

    /**
     * The order of checks matters. The navigation state manager wins first. Nothing is launched
     * while the one-shot training activity is on top. Only the newest recorded package is started,
     * and only if it is not already the top app.
     */
    public void startLatestNavigation() {
        if (DriveModeManager.getInstance().getNavigationStateManager().isInNavigation()) {
            DriveModeManager.getInstance().getNavigationStateManager().startNavigationApp(0L);
            return;
        }
        if (VaUtils.isActivityRunTop(VAOneShotTrainingActivity.class.getName(), true)) {
            VaLog.i(TAG, "oneshot training activity on top.");
            return;
        }
        // The list is empty unless isInNavigation has recently seen the map app navigating.
        if (navigatingList.isEmpty()) {
            VaLog.i(TAG, "mNavigatingList is empty.");
            return;
        }
        String topNavigation = navigatingList.get(navigatingList.size() - 1);
        if (TextUtils.isEmpty(topNavigation)) {
            VaLog.i(TAG, "navigation pkg is empty.");
            return;
        }
        if (TextUtils.equals(AmsUtil.getTopActivityPackageName(), topNavigation)) {
            VaLog.d(TAG, "already top, return");
            return;
        }
        VaLog.d(TAG, "start navigation app...{}", topNavigation);

        // A null launch intent means the package has no launcher entry or is not installed.
        Intent intent = AppConfig.getAppContext().getPackageManager().getLaunchIntentForPackage(topNavigation);
        if (intent == null) {
            VaLog.d(TAG, "startLatestNavigation getLaunchIntentForPackage intent null return");
            return;
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            VaLog.error(TAG, "ActivityNotFoundException {}", exception.getClass());
        }
    }

    private BroadcastReceiver receiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.i(TAG, "onReceiveMsg, intent is null");
                return;
            }
            VaLog.trace(TAG, "onReceive: {}", intent);
            // Screen-on or unlock in drive mode restarts the inactivity countdown. The inactivity
            // broadcast runs the away check, whatever the drive-mode state.
            String action = intent.getAction();
            // 车机点亮屏幕或者关闭锁屏时，重新开始倒计时
            if ((Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action))
                    && DriveModeManager.getInstance().isInDriveMode()) {
                restartCheckBackToDriveMain();
            } else if ("android.intent.action.USER_INACTIVITY_NOTIFICATION".equals(action)) {
                // Clearing the flag lets the guard at the top of returnDriveMainTask pass for this
                // one run.
                isUserOperateNotification = false;
                if (timerExecutor != null && !timerExecutor.isShutdown()) {
                    // Runs on the timer thread, not the receiver's thread. The check runs before
                    // the next notification request, because that request sets the flag back to
                    // true.
                    timerExecutor.execute(() -> {
                        returnDriveMainTask.run();
                        requestUserActivityNotification();
                    });
                }
            }
        }
    };
}
