/*
 * Static helpers for the assistant UI layer. They decide whether certain activities are in front,
 * taking the lock screen and PC cast mode into account, and they measure the screen and convert
 * units. They also attach and detach views through a WindowManager, read the call state for one or
 * two SIMs, and set process and window flags. The class has no instances. Its shared state is
 * isInitFlag plus the "isTopFullscreen" and foreground-flag keys in MemoryCache and two keys
 * migrated in the primary key-value store. Many methods reach platform calls through reflection or
 * vendor wrappers and fall back to 0, false or an empty value when the call fails.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.IHwActivitySplitterImplEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public final class VaUtils {
    /**
     * Package names matched exactly by isNavigation. setTopFullscreen treats an app from this list
     * as full screen even when EmuiService.isTopFullscreen says otherwise.
     */
    private static final List<String> NAVI_PACKAGE_WHILTE_LIST = Arrays.asList("com.autonavi.minimap",
            "com.baidu.BaiduMap", "com.tencent.map", "com.sogou.map.android.maps");
    public static final String TAG = "VaUtils";
    public static final String HWVASSISTANT_DEFAULT_CHANNEL_ID = "hwvassistant_default_channel";
    public static final int MAIN_SCREEN_SHOW = 2;
    public static final int SCREEN_UNFOLD_SHOW = 1;
    public static final int SCREEN_BALI_SHOW = 3;
    /**
     * MemoryCache key holding the last value passed to setProcessForeground. It lets a background
     * request be skipped when foreground was never set.
     */
    private static final String PROCESS_FOREGROUND_FLAG = "foregroundProcessFlag";
    /**
     * isChinaVersion compares the product service's optb value against this constant, alongside
     * the value 0.
     */
    private static final int RO_CONFIG_HW_OPTB_CHINA = 0x9c;
    /**
     * isFloatWindow compares the activity's window mode against this value.
     */
    private static final int WINDOWING_MODE_FREEFORM = 102;
    public static final int SCREEN_GL_STATE = 7;
    public static final String KEY_FROM_SETTING = "from_setting";
    /**
     * Fully qualified activity names that isPausedByIgnoreActivity compares by exact equality, so
     * a short name or a substring will not match.
     */
    private static final List<String> IGNORE_ACTIVITYS_ON_PAUSE = Arrays.asList(
            "com.huawei.vassistant.ui.main.VAssistantActivity",
            "com.huawei.vassistant.ui.quickcall.VoiceCommandActivity",
            "com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity",
            "com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity",
            "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity",
            "com.tencent.qqmusic.third.ActiveActivity",
            "com.tencent.qqmusic.third.DispacherActivityForThird",
            "com.huawei.vassistant.phoneaction.music.qqmusic.CallbackActivity",
            "com.android.mediacenter.openability.interaction.LauncherActivity",
            "com.huawei.music.humsearch.HumSearchActivity",
            "com.android.mediacenter.content.ui.online.humsearch.HumSearchActivity",
            "com.huawei.wisefunction.permission.PermissionActivity");
    /**
     * Length of the x/y array that View.getLocationOnScreen fills.
     */
    private static final int POINT_ARRAY_SIZE = 2;
    /**
     * Private window flag bit that setTrustedOverlay adds, but only after its reflective
     * setTrustedOverlay call succeeds.
     */
    private static final int PRIVATE_FLAG_TRUSTED_OVERLAY = 0x20000000;
    /**
     * Process-wide and unsynchronized. initAfterAgreement sets it once and nothing in this class
     * resets it, so every later call returns early.
     */
    private static boolean isInitFlag = false;
    /**
     * getWindowHeight returns this when display metrics are missing, which keeps that case apart
     * from the 0 it returns for a null activity.
     */
    private static final int INVALID_SIZE = -1;

    private VaUtils() {
    }

    public static int getOrientation() {
        VaLog.debug(TAG, "getOrientation");
        // Reads the application context's current configuration, so the result is one of the
        // Configuration orientation constants.
        return AppConfig.getAppContext().getResources().getConfiguration().orientation;
    }

    public static float getFontScale() {
        VaLog.debug(TAG, "getFontScale");
        return AppConfig.getAppContext().getResources().getConfiguration().fontScale;
    }

    /**
     * get activity visible
     *
     * @return activity visible
     */
    public static Optional<List<ActivityManager.RunningTaskInfo>> getActivityVisible() {
        try {
            // The result is empty in two cases: when the platform returns null, and when
            // ActivityManagerEx lacks getVisibleTasks at runtime, which surfaces as a
            // NoSuchMethodError rather than an exception.
            return Optional.ofNullable(ActivityManagerEx.getVisibleTasks());
        } catch (NoSuchMethodError error) {
            VaLog.warn(TAG, "getActivityVisible NoSuchMethodError");
            return Optional.empty();
        }
    }

    public static String activityRunTop() {
        Optional<ComponentName> componentNameOpt = AmsUtil.getTopActivityComponentName();
        // Gives the fully qualified class name of the top activity, or an empty string when
        // AmsUtil cannot report one. Callers such as isPausedByIgnoreActivity treat the empty
        // string as no match.
        return componentNameOpt.isPresent() ? componentNameOpt.get().getClassName() : "";
    }

    /**
     * 同意隐私协议后初始化
     */
    public static void initAfterAgreement() {
        VaLog.debug(TAG, "initAfterAgreement");
        // Two guards apply. Nothing happens before the privacy agreement, and after the first
        // successful pass isInitFlag turns every later call into a no-op.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error(TAG, "Privacy is not agreed.");
            return;
        }
        if (isInitFlag) {
            VaLog.debug(TAG, "initAfterAgreement finish already.");
            return;
        }
        // The flag is set only after the privacy check passes, so a call made before agreement
        // does not block a later call.
        isInitFlag = true;
        VaLog.debug(TAG, "FastSDKEngine init.");
    }

    /**
     * 获取来电控制提示语
     *
     * @param context context
     * @return 提示语
     */
    public static String getIncommingCallControlTips(Context context) {
        VaLog.debug(TAG, "getIncommingCallControlTips()");
        if (context == null) {
            return "";
        }
        String[] commands;
        // Any non-zero result from ZiriUtil.getCompatibleLanguage selects the English command
        // array; 0 selects the default array.
        if (ZiriUtil.getCompatibleLanguage() != 0) {
            commands = context.getResources().getStringArray(R.array.receivecall_cmds_en);
        } else {
            commands = context.getResources().getStringArray(R.array.receivecall_cmds);
        }
        // The selected array must hold at least two entries, because its first two commands fill
        // the two placeholders of the summary string.
        return context.getString(R.string.incoming_outgoing_call_control_summary, commands[0], commands[1]);
    }

    /**
     * 验证当前RunTopActivity是否为FullActivity
     *
     * @return true为FS整屏场景下的Activity在前台时
     */
    public static boolean isFullActivityRunTop() {
        // Passing null makes the check ask the system for the top activity instead of comparing a
        // supplied name.
        return isFullActivityRunTop(null);
    }

    /**
     * 验证activity是否为FullActivity
     *
     * @param activityName 当前Activity
     * @return true为FS整屏场景下的Activity在前台时
     */
    public static boolean isFullActivityRunTop(String activityName) {
        // The list is built fresh on each call. With a supplied name, matching is by exact
        // equality, so entries must be fully qualified class names.
        List<String> activityList = new ArrayList<>();
        activityList.add("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        activityList.add("com.huawei.vassistant.fusion.FusionAssistantMainActivity");
        activityList.add("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
        activityList.add(IassistantFsActivity.class.getName());
        return isActivityRunTopKeyGuard(activityList, activityName);
    }

    /**
     * DriveModeActivity是否在前台
     *
     * @param activityName topActivity
     * @return True if DriveModeActivity was at the front desk
     */
    public static boolean isDriveModeActivityRunTop(String activityName) {
        List<String> activityList = new ArrayList<>();
        activityList.add("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        return isActivityRunTopKeyGuard(activityList, activityName);
    }

    /**
     * XiaoYiActivity是否在前台
     *
     * @param activityName topActivity
     * @return True if XiaoYiActivity was at the front desk
     */
    public static boolean isXiaoYiActivityRunTop(String activityName) {
        List<String> activityList = new ArrayList<>();
        activityList.add("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
        return isActivityRunTopKeyGuard(activityList, activityName);
    }

    private static boolean isActivityRunTopKeyGuard(List<String> activityList, String activityName) {
        boolean isTopActivity;
        // True only when IaActivityManager has a lock base activity whose isActivityShowOnKeyguard
        // returns true.
        boolean isShowOnKeyguard = IaActivityManager.getInstance().getLockBaseActivity().
                filter(ToolBarBaseActivity::isActivityShowOnKeyguard).isPresent();
        // With no name, the system's top activity is checked against the list; otherwise the
        // supplied name is compared exactly.
        if (TextUtils.isEmpty(activityName)) {
            isTopActivity = AmsUtil.isTopActivityInList(activityList, true);
        } else {
            isTopActivity = isMatchActivity(activityList, true, activityName);
        }
        VaLog.info(TAG, "[isVassistantFsActivityRunTop] isTopActivity=" + isTopActivity + ",isShowOnKeyguard="
                + isShowOnKeyguard);
        // A listed activity on top counts when it is shown over the keyguard or, in the next
        // check, when the keyguard is not locked. A listed activity under a locked keyguard does
        // not count on its own.
        if (isTopActivity && isShowOnKeyguard) {
            return true;
        }
        if (isTopActivity && !KeyguardUtil.checkKeyguardLocked()) {
            return true;
        }
        // This last case ignores isTopActivity. When the FS page is resumed and PC cast mode is
        // set, the result is true even if no listed activity was found on top.
        boolean isResumed = VoiceSession.isFsResumed();
        boolean isPcMode = isPcCastModeSet();
        VaLog.info(TAG, "isResumed: {}, isPcCastModeSet: {}", isResumed, isPcMode);
        if (isResumed && isPcMode) {
            VaLog.info(TAG, "fsActivity resumed and in pc model!");
            return true;
        }
        return false;
    }

    private static boolean isMatchActivity(List<String> activityList, boolean isFilterList, String activityName) {
        // An empty name never matches, which also keeps isActivitySame from calling equals on
        // null.
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        VaLog.debug(TAG, "isMatchActivity activityName:{}", activityName);
        return isActivitySame(activityList, isFilterList, activityName);
    }

    private static boolean isActivitySame(List<String> activityList, boolean isFilterList, String activityName) {
        // A null or empty list matches nothing.
        if (activityList == null || activityList.size() <= 0) {
            return false;
        }
        for (String fullActivityName : activityList) {
            // isFilterList true requires exact equality; false only needs the name to contain an
            // entry. Example: "a.b.DriveModeMainActivity$1" contains "a.b.DriveModeMainActivity",
            // so it matches only in the false mode.
            if (isFilterList) {
                if (activityName.equals(fullActivityName)) {
                    return true;
                }
            } else {
                if (activityName.contains(fullActivityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isActivityRunTop(String classname, boolean needAllMath) {
        String topActivity = AmsUtil.getTopActivityClassName();
        VaLog.debug(TAG, "isActivityRunTop topActivity:{}", topActivity);
        // An empty top activity and an empty classname both yield false, so an empty classname can
        // never match everything through contains.
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        if (TextUtils.isEmpty(classname)) {
            return false;
        }
        // needAllMath true requires exact equality. False accepts any top class name that contains
        // classname, so "IassistantFsActivity" matches its fully qualified name.
        return needAllMath ? topActivity.equals(classname) : topActivity.contains(classname);
    }

    /**
     * get window height
     *
     * @param context context
     * @return the window height
     */
    public static int getWindowHeight(Activity context) {
        if (context == null) {
            // A null activity yields 0, while missing metrics yield INVALID_SIZE.
            return 0;
        }
        // Uses the activity's resource display metrics; getRealScreenPixels and getScreenHeight
        // read the whole display instead.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null) {
            VaLog.warn(TAG, "getDisplayMetrics failed!");
            return INVALID_SIZE;
        }
        return metrics.heightPixels;
    }

    /**
     * get real screen pixels
     *
     * @return the real screen pixels
     */
    public static Point getRealScreenPixels() {
        android.content.Context context = AppConfig.getAppContext();
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // The point stays (0, 0) when the window service cannot be cast to WindowManager, so
        // callers get zeros rather than null.
        ClassUtil.castNonNullToOptional(windowService, android.view.WindowManager.class)
                .ifPresent(windowManager -> windowManager.getDefaultDisplay().getRealSize(point));
        return point;
    }

    public static boolean isContainPoint(View view, float xPos, float yPos) {
        // A hidden or gone view never contains a point, whatever its last bounds were.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            VaLog.warn(TAG, "isContainPoint, false, view {} is NOT VISIBLE.", view);
            return false;
        }
        int[] location = new int[POINT_ARRAY_SIZE];
        // xPos and yPos must be screen coordinates, because the view's bounds come from
        // getLocationOnScreen.
        view.getLocationOnScreen(location);
        // Example: a view at screen (100, 200) sized 50 by 40 gives the rect 100,200 to 150,240.
        // The point (120, 230) is inside; (150, 230) is not, because RectF.contains excludes the
        // right and bottom edges.
        RectF viewArea = new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        boolean isContain = viewArea.contains(xPos, yPos);
        VaLog.debug(TAG, "containPonit, {} {} {}, {}). viewArea={}", view, isContain ? " contains (" : " NOT contains (",
                xPos, yPos, viewArea);
        return isContain;
    }

    public static void updateDbSettings() {
        // Runs the two key migrations in turn. Each is independent and can safely run again on
        // later starts.
        updateSwitchCoordinateDeviceTime();
        updateReduceCoordinatePriorityTime();
    }

    private static void updateSwitchCoordinateDeviceTime() {
        BasePlatformStorageInterface.Kv kvPrimary = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        // A time stored under the legacy key moves to the new key, and the legacy key is then set
        // to 0. A legacy value of 0 means there is nothing to migrate.
        long oldTime = kvPrimary.getLong("allscene.switchdevice", 0L);
        VaLog.debug(TAG, "oldTime :{}", oldTime);
        if (oldTime != 0) {
            boolean isUpdateNew = kvPrimary.set("key_switch_coordinate_device_time", oldTime);
            boolean isUpdateOld = kvPrimary.set("allscene.switchdevice", 0L);
            VaLog.info(TAG, "updateSwitchCoordinateDeviceTime() isUpdateNew :" + isUpdateNew
                    + "isUpdateOld :" + isUpdateOld);
        }

        // The default of -1 marks an absent key, so the new key is created with 0 only when
        // neither the migration nor an earlier run wrote it.
        long newTime = kvPrimary.getLong("key_switch_coordinate_device_time", -1);
        if (newTime == -1) {
            kvPrimary.set("key_switch_coordinate_device_time", 0L);
        }
    }

    private static void updateReduceCoordinatePriorityTime() {
        BasePlatformStorageInterface.Kv kvPrimary = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        // Same migration for the priority time, except that after moving a legacy value it returns
        // at once and skips the default step, since the new key was just written.
        long oldTime = kvPrimary.getLong("allscene.lowerPriority", 0L);
        VaLog.debug(TAG, "oldTime :{}", oldTime);
        if (oldTime != 0) {
            boolean isUpdateNew = kvPrimary.set("key_reduce_coordinate_priority_time", oldTime);
            boolean isUpdateOld = kvPrimary.set("allscene.lowerPriority", 0L);
            VaLog.info(TAG, "updateReduceCoordinatePriorityTime() isUpdateNew :"
                    + isUpdateNew + "isUpdateOld :" + isUpdateOld);
            return;
        }
        long newTime = kvPrimary.getLong("key_reduce_coordinate_priority_time", -1);
        if (newTime == -1) {
            kvPrimary.set("key_reduce_coordinate_priority_time", 0L);
        }
    }

    /**
     * 判断是否为split模式
     *
     * @param activity activity
     * @return true: split模式
     */
    public static boolean isSplitMode(Activity activity) {
        // A new splitter wrapper is built on every call, with the boolean argument false.
        IHwActivitySplitterImplEx iHwActivitySplitterImplEx = new IHwActivitySplitterImplEx(activity, false);
        return iHwActivitySplitterImplEx.isSplitMode();
    }

    /**
     * 判断是否为浮窗
     *
     * @param activity activity
     * @return true: 浮窗
     */
    public static boolean isFloatWindow(Activity activity) {
        // Below EMUI SDK level 22 the method reports false without querying the window mode.
        if (RomVersionUtil.isEmuiSdkAtLeast22()) {
            return ActivityManagerEx.getActivityWindowMode(activity) == WINDOWING_MODE_FREEFORM;
        }
        return false;
    }

    /**
     * add view to windowmanager
     */
    public static void addView(android.view.WindowManager windowManager, View view, ViewGroup.LayoutParams params) {
        // Invalid arguments are logged and ignored rather than thrown.
        if (windowManager == null || view == null || params == null) {
            VaLog.error(TAG, "addView: param error");
            return;
        }
        try {
            // Skipping an already attached view prevents adding the same view twice.
            if (ViewCompat.isAttachedToWindow(view)) {
                VaLog.error(TAG, "already added");
                return;
            }
            windowManager.addView(view, params);
            VaLog.info(TAG, "addView");
        } catch (IllegalArgumentException | IllegalStateException exception) {
            // Failures are logged and swallowed, so the caller gets no signal;
            // ViewCompat.isAttachedToWindow can be checked afterwards.
            VaLog.error(TAG, "addView IllegalArgumentException");
        }
    }

    /**
     * remove view from windowmanager
     */
    public static void removeView(android.view.WindowManager windowManager, View view) {
        if (windowManager == null || view == null) {
            VaLog.error(TAG, "removeView: param error");
            return;
        }
        // Only an attached view is removed; a detached view just logs.
        if (ViewCompat.isAttachedToWindow(view)) {
            try {
                windowManager.removeView(view);
                VaLog.info(TAG, "removeView");
            } catch (IllegalArgumentException | IllegalStateException exception) {
                VaLog.error(TAG, "removeView IllegalArgumentException");
            }
        } else {
            VaLog.error(TAG, "no need remove");
        }
    }

    /**
     * remove view from windowmanager
     */
    public static boolean removeViewImmediate(android.view.WindowManager windowManager, View view) {
        if (windowManager == null || view == null) {
            // Missing arguments count as success; false comes back only when the window manager
            // throws.
            return true;
        }
        try {
            VaLog.info(TAG, "removeViewImmediate");
            // Unlike removeView, this skips the attachment check, so a detached view lands in the
            // catch and the method returns false.
            windowManager.removeViewImmediate(view);
            return true;
        } catch (IllegalArgumentException | IllegalStateException exception) {
            VaLog.error(TAG, "removeViewImmediate IllegalArgumentException");
        }
        return false;
    }

    /**
     * create Notifiction Channel If Need
     */
    public static void createNotificationChannelIfNeeded() {
        Context context = AppConfig.getAppContext();
        // Returns quietly when there is no application context or application info.
        if (context == null || context.getApplicationInfo() == null) {
            return;
        }

        Optional<NotificationManager> notifyManagerOptional =
            ClassUtil.castNonNullToOptional(context.getSystemService(Context.NOTIFICATION_SERVICE),
                    NotificationManager.class);
        if (notifyManagerOptional.isPresent()) {
            notifyManagerOptional.ifPresent(notificationManager -> {
                // The channel is created only when missing. Once it exists, this method does not
                // update its name (taken from app_name_R10) or its importance.
                if (notificationManager.getNotificationChannel(HWVASSISTANT_DEFAULT_CHANNEL_ID) == null) {
                    NotificationChannel channel =
                            new NotificationChannel(HWVASSISTANT_DEFAULT_CHANNEL_ID,
                                    context.getString(R.string.app_name_R10),
                                    NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            });
        }
    }

    /**
     * hasNotchInScreen true if hasNotchInScreen.
     */
    public static boolean hasNotchInScreen() {
        boolean hasNotchInScreen;
        try {
            // Any exception from HwNotchSizeUtil is treated as no notch.
            hasNotchInScreen = HwNotchSizeUtil.hasNotchInScreen();
        } catch (Exception ex) {
            VaLog.error(TAG, "hasNotchInScreen error");
            hasNotchInScreen = false;
        }
        VaLog.info(TAG, "hasNotchInScreen {}", hasNotchInScreen);
        return hasNotchInScreen;
    }

    /**
     * get Notch Size.
     */
    public static int[] getNotchSize() {
        // {0, 0} is returned when HwNotchSizeUtil throws; otherwise its array is returned as it
        // came.
        int[] notchSize = {0, 0};
        try {
            notchSize = HwNotchSizeUtil.getNotchSize();
        } catch (Exception ex) {
            VaLog.error(TAG, "getNotchSize error");
        }
        VaLog.info(TAG, "getNotchSize end");
        return notchSize;
    }

    /**
     * get Screen Width
     */
    public static int getScreenWidth() {
        Object windowManagerObj = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        // Uses getSize, which can leave out system decoration areas, while getScreenHeight uses
        // getRealSize, so the two may describe different areas. Returns 0 when the window service
        // cannot be cast.
        Optional<Integer> screenWidth = ClassUtil.castNonNullToOptional(windowManagerObj, WindowManager.class)
                .map(windowManager -> {
                    Display display = windowManager.getDefaultDisplay();
                    Point pt = new Point();
                    display.getSize(pt);
                    return pt.x;
                });
        return screenWidth.orElse(0);
    }

    /**
     * get Screen Height
     */
    public static int getScreenHeight() {
        Object windowManagerObj = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        // Full display height from getRealSize, or 0 when the window service cannot be cast.
        Optional<Integer> screenHeight = ClassUtil.castNonNullToOptional(windowManagerObj,
                android.view.WindowManager.class)
                .map(windowManager -> {
                    Display display = windowManager.getDefaultDisplay();
                    Point pt = new Point();
                    display.getRealSize(pt);
                    return pt.y;
                });
        return screenHeight.orElse(0);
    }

    /**
     * dp到px值转换
     */
    public static int dp2px(Context dpc, float value) {
        if (dpc == null) {
            return 0;
        }
        // Scale stays 0 when resources or metrics are missing, and the result is then 0 rather
        // than a computed value.
        float scale = 0.0F;
        Resources resources = dpc.getResources();
        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm != null) {
                scale = dm.density;
            }
        }
        int val = 0;
        if (scale != 0.0F) {
            // Example: density 2.75 and 16 dp give 44.0, rounded to 44 px; 10.5 dp gives 28.875,
            // rounded to 29.
            val = Math.round(value * scale);
        }
        return val;
    }

    /**
     * 根据Scale转换像素值
     *
     * @param context one Context
     * @param srcSize source size
     * @param scale   压缩比
     * @return 对应比例的大小的值
     */
    public static int calcPxByScale(Context context, float srcSize, float scale) {
        if (context == null) {
            return 0;
        }
        // A non-positive size or scale returns 0 before resources are touched.
        if (srcSize <= 0 || scale <= 0) {
            return 0;
        }
        float pxPerUnit = 0.0F;
        Resources resources = context.getResources();
        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm != null) {
                // Example: density 3.0, scale 0.5 and srcSize 20 give 1.5 px per unit and 30 px in
                // total. Missing metrics leave pxPerUnit at 0 and the result at 0.
                pxPerUnit = dm.density * scale;
            }
        }
        return Math.round(pxPerUnit * srcSize);
    }

    /**
     * 结束当前进程
     */
    public static void forceToExitApp() {
        // Kills the current process at once; nothing in this class runs after it.
        Process.killProcess(Process.myPid());
    }

    /**
     * 是否为导航应用
     */
    public static boolean isNavigation(String packageName) {
        // Exact package match; a null package returns false.
        return NAVI_PACKAGE_WHILTE_LIST.contains(packageName);
    }

    /**
     * 获取styled attribute的颜色
     */
    public static int getThemeColor(Context context, int styledId) {
        EmuiService emuiService =
                VoiceRouter.createService(EmuiService.class);
        return emuiService.getThemeEmui(context).getColor(styledId);
    }

    /**
     * 返回是否为国内版本
     *
     * @return 国内版本返回true，其他版本返回false
     */
    public static boolean isChinaVersion() {
        // Calls the product service's getOptbValue with 0. A result of 0 or
        // RO_CONFIG_HW_OPTB_CHINA both count as the China version.
        int value = VoiceRouter.createService(ProductService.class).getOptbValue(0);
        return value == 0 || value == RO_CONFIG_HW_OPTB_CHINA;
    }

    /**
     * 设置顶层是否为全屏应用
     *
     * @param packageName packageName
     * @param className   className
     */
    public static void setTopFullscreen(String packageName, String className) {
        // Order matters. A full-screen assistant activity clears the flag first, the vdrive
        // package leaves any earlier flag untouched, and only other apps are judged by
        // EmuiService.isTopFullscreen or the navigation list.
        if (isFullActivityRunTop(className)) {
            MemoryCache.remove("isTopFullscreen");
            VaLog.info(TAG, "is FsActivity no need setTopFullscreen");
            return;
        }
        if ("com.huawei.vdrive".equals(packageName)) {
            VaLog.info(TAG, "Vdrive app is on top");
            return;
        }
        VaLog.info(TAG, "setTopFullscreen");
        boolean isIntopActivities = VoiceRouter.createService(EmuiService.class).isTopFullscreen();
        if (isIntopActivities || isNavigation(packageName)) {
            // The flag lives in MemoryCache under "isTopFullscreen"; clearTopFullscreen also
            // removes it.
            MemoryCache.put("isTopFullscreen", true);
        } else {
            MemoryCache.remove("isTopFullscreen");
        }
    }

    public static void clearTopFullscreen() {
        VaLog.info(TAG, "clearTopFullscreen");
        MemoryCache.remove("isTopFullscreen");
    }

    /**
     * 是否为手机竖屏
     *
     * @return true 是 false 不是
     */
    public static boolean isPhoneVertical() {
        boolean ret = true;
        // Vertical means a phone screen layout that is not in landscape; any non-phone layout
        // returns false.
        if (!IaUtils.isPhoneScreenLayout() || IaUtils.isLandscape()) {
            ret = false;
        }
        VaLog.info(TAG, "isPhoneVertical: {}", ret);
        return ret;
    }

    /**
     * 是否屏幕水平
     *
     * @return true 是 false 不是
     */
    public static boolean isPhoneLandscape() {
        // Delegates with the application context.
        return isPhoneLandscape(AppConfig.getAppContext());
    }

    /**
     * 是否是镜面语言
     *
     * @return true 是 false 否
     */
    public static boolean isVoiceMirrorLanguage() {
        android.content.res.Configuration appConfiguration = VassistantConfig.getAppContext().getResources()
            .getConfiguration();
        // Only the first locale decides, and an empty locale list returns false.
        return appConfiguration.getLocales().size() > 0
                && TextUtils.getLayoutDirectionFromLocale(appConfiguration.getLocales().get(0))
                        == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 为view添加按钮的无障碍属性
     */
    public static void addButtonAccessibility(View button) {
        if (button == null) {
            return;
        }
        // Replaces any accessibility delegate already set on the view.
        ViewCompat.setAccessibilityDelegate(button, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Reporting the click action and the Button class name makes accessibility
                // services present the view as a clickable button.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClassName(Button.class.getName());
            }
        });
    }

    public static void gotoHelp(Context context, String fromValue) {
        // A null context does nothing. from_last_page hands the calling page's value to
        // SkillCenterActivity.
        if (context != null) {
            Intent intent = new Intent(context, SkillCenterActivity.class);
            intent.putExtra("from_last_page", fromValue);
            ActivityUtil.startActivityWithAnimation(context, intent);
        }
    }

    /**
     * 获取当前设备的通话状态
     *
     * @param context Context
     * @return 通话状态
     */
    public static int getCallState(Context context) {
        // 0 is returned when the reflective dual-SIM lookup fails, so a failure reads as no call.
        int state = 0;
        if (isMultiSim()) {
            try {
                // Slots 0 and 1 are queried through reflection on MSimTelephonyManager.getDefault
                // and getCallState(int).
                Class<?> mSimTelClass = Class.forName("android.telephony.MSimTelephonyManager");
                Object msimTelephonyManager = mSimTelClass.getDeclaredMethod("getDefault")
                        .invoke(null);
                Method getCallStateSlot = mSimTelClass.getDeclaredMethod("getCallState", int.class);
                Object stateSlot0 = getCallStateSlot.invoke(msimTelephonyManager, 0);
                Object stateSlot1 = getCallStateSlot.invoke(msimTelephonyManager, 1);
                // Both slots must yield Integers; otherwise the state stays 0.
                if (stateSlot0 instanceof Integer && stateSlot1 instanceof Integer) {
                    state = getPhoneState(((int) stateSlot0), ((int) stateSlot1));
                }
            } catch (ExceptionInInitializerError | ClassNotFoundException | IllegalAccessException
                    | IllegalArgumentException | NoSuchMethodException | InvocationTargetException error) {
                VaLog.warn(TAG, "getCallState error");
            } catch (LinkageError err) {
                VaLog.warn(TAG, "getCallState error");
            }
        } else {
            // Single-SIM path. The context must not be null here, and a service that is not a
            // TelephonyManager yields 0. TelephonyManager's states 0, 1 and 2 line up with the
            // merged dual-SIM codes.
            Optional<Integer> callState = ClassUtil.castNonNullToOptional(
                    context.getSystemService(Context.TELEPHONY_SERVICE),
                    TelephonyManager.class).map(phone -> phone.getCallState());
            state = callState.orElse(0);
        }
        return state;
    }

    private static int getPhoneState(int stateSlot0, int stateSlot1) {
        // [双卡]通话中判定 0:无通话 1:振铃 2:通话
        int phoneState = 0;
        // Ringing on either slot wins over an active call. Example: slot 0 off-hook (2) with slot
        // 1 ringing (1) returns 1; off-hook on either slot with no ringing returns 2.
        if (stateSlot0 == TelephonyManager.CALL_STATE_RINGING || stateSlot1 == TelephonyManager.CALL_STATE_RINGING) {
            phoneState = 1;
        } else if (stateSlot0 == TelephonyManager.CALL_STATE_OFFHOOK || stateSlot1 == TelephonyManager.CALL_STATE_OFFHOOK) {
            phoneState = 2;
        }
        return phoneState;
    }

    private static boolean isMultiSim() {
        MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.getDefault();
        Method isMultiSimEnabledMethod;
        try {
            // isMultiSimEnabled is looked up by reflection. A missing method, a failed invocation
            // or a non-Boolean result all mean single SIM.
            isMultiSimEnabledMethod = mSimTelephonyManager.getClass()
                    .getMethod("isMultiSimEnabled");
        } catch (NoSuchMethodException err) {
            VaLog.error(TAG, "NoSuchMethodException");
            return false;
        }
        try {
            Object retValue = isMultiSimEnabledMethod.invoke(mSimTelephonyManager);
            if (retValue instanceof Boolean) {
                return (boolean) retValue;
            }
        } catch (IllegalAccessException | InvocationTargetException error) {
            VaLog.error(TAG, "IllegalAccessException ");
        }
        return false;
    }

    /**
     * 是否为国内区域
     */
    public static boolean isChinaArea() {
        return true;
    }

    /**
     * 通知hitouch退出
     */
    public static void notifyHitouchExit(String userClick) {
        // The broadcast goes out only when isSupportHall2 holds, and only receivers holding the
        // named permission get it.
        if (PropertyUtil.isSupportHall2()) {
            Intent exitIntent = new Intent();
            exitIntent.setAction("com.huawei.hitouch.exitevent");
            // The userclick extra is left out when the value is null.
            if (userClick != null) {
                exitIntent.putExtra("userclick", userClick);
            }
            AppConfig.getAppContext().sendBroadcast(exitIntent, "com.huawei.hiassistant.permission.VASSISTANT_BROADCAST");
            VaLog.debug(TAG, "send Broadcast To notify hitouch exit.");
        }
    }

    /**
     * 手机在横屏模式下进行适配
     *
     * @param context Activity context
     * @return 当前是否为手机横屏
     */
    public static boolean isPhoneLandscape(Context context) {
        Context ctx = context;
        // A null context falls back to the application context for the landscape check.
        if (ctx == null) {
            ctx = AppConfig.getAppContext();
        }
        // Multi-window returns false before any orientation check.
        if (ActivityUtil.isContextMultiWindow(context)) {
            return false;
        }
        boolean ret = false;
        // Landscape counts only on a phone screen layout; a larger layout in landscape returns
        // false.
        if (IaUtils.isPhoneScreenLayout() && IaUtils.isLandscapeOf(ctx)) {
            ret = true;
        }
        VaLog.info(TAG, "isPhoneLandscape: {}", ret);
        return ret;
    }

    /**
     * 设置控件可用状态
     *
     * @param view View
     * @param enable 是否启用
     * @param isContainChild 是否处理子元素
     */
    public static void setViewEnable(View view, boolean enable, boolean isContainChild) {
        if (view == null) {
            return;
        }
        // Recursion visits every descendant. When isContainChild is false, ViewGroups keep their
        // own state and only leaf views change; when true, groups change too.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (isContainChild) {
                viewGroup.setEnabled(enable);
            }
            int childCount = viewGroup.getChildCount();
            for (int viewId = 0; viewId < childCount; viewId++) {
                View childView = viewGroup.getChildAt(viewId);
                setViewEnable(childView, enable, isContainChild);
            }
        } else {
            view.setEnabled(enable);
        }
    }

    /**
     * 是否是电话本启动VA
     *
     * @param startIntent Intent
     * @return 是否是电话本启动VA
     */
    public static boolean isStartFromPhoneBook(Intent startIntent) {
        // The presence of the "startCall" extra alone decides, whatever its value.
        boolean isFromPhoneBook = SecureIntentUtil.safeHasExtra(startIntent, "startCall");
        VaLog.info(TAG, "isFromPhoneBook? {}", isFromPhoneBook);
        return isFromPhoneBook;
    }

    /**
     * 是否是电话本启动VA Activity
     *
     * @param newStartIntent Intent
     */
    public static void tryHandlePhoneBookModeText(Intent newStartIntent) {
        if (newStartIntent == null) {
            VaLog.info(TAG, "mNewStartIntent is null");
            return;
        }
        boolean isStartCall = isStartFromPhoneBook(newStartIntent);
        if (!isStartCall) {
            VaLog.info(TAG, "mNewStartIntent not has key:START_CALL");
            return;
        }
        // The extra is read before it is removed, so the same intent delivered again does not
        // start recognition a second time.
        String text = SecureIntentUtil.safeGetStringExtraOrNull(newStartIntent, "startCall");
        SecureIntentUtil.safeRemoveExtra(newStartIntent, "startCall");
        if (!TextUtils.isEmpty(text)) {
            VaLog.info(TAG, "[handlePhoneBookModeText] got value");
            // Non-empty text is passed under "text" to text recognition, with the second argument
            // false.
            Intent intent = new Intent().putExtra("text", text);
            AppManager.RECOGNIZE.startTextRecognize(intent, false);
        }
    }

    public static boolean hasActionInSpecialActivity(String action, String packageName) {
        android.content.pm.PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        Intent intent = new Intent(action);
        // A null package queries every installed app for the action.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        List<ResolveInfo> activities = null;
        if (packageManager != null) {
            activities = packageManager.queryIntentActivities(intent, 0);
        }

        // True when at least one activity resolves. The list stays null only when there is no
        // PackageManager.
        if (activities != null) {
            return !activities.isEmpty();
        } else {
            VaLog.info(TAG, "action {} is not exist in:{}", action, packageName);
            return false;
        }
    }

    /**
     * 设置FS的状态栏颜色
     *
     * @param activity activity
     */
    public static void setStatusBarBackgroundColor(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS must be cleared for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Resolves the theme's colorBackground, passing R.color.emui_color_bg as the third
        // argument to resolveColor.
        int colorBg = VoiceRouter.createService(EmuiService.class).resolveColor(activity,
                android.R.attr.colorBackground, R.color.emui_color_bg);
        activity.getWindow().setStatusBarColor(colorBg);
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the framework-internal status_bar_height resource id by reflection and
            // converts it to pixels with the app's resources. Any reflection failure leaves 0.
            Class<?> dimensionClass = Class.forName("com.android.internal.R$dimen");
            Object dimensionObj = dimensionClass.newInstance();
            Field field = dimensionClass.getField("status_bar_height");
            Object fieldValueObj = field.get(dimensionObj);
            if (fieldValueObj instanceof Integer) {
                int fieldValuInt = (int) fieldValueObj;
                statusBarHeight = AppConfig.getAppContext().getResources().getDimensionPixelSize(fieldValuInt);
            }
        } catch (ClassNotFoundException exception) {
            VaLog.error(TAG, "com.android.internal.R$dimen not found");
        } catch (InstantiationException | NoSuchFieldException | IllegalAccessException exception) {
            VaLog.error(TAG, "getStatusBarHeight error");
        }
        return statusBarHeight;
    }

    /**
     * 判断是否触发词开启
     */
    public static boolean isDisableTriggerWord() {
        // Returns true when the system property marks trigger words disabled; false is the default
        // when the property is absent.
        return SystemPropertiesEx.getBoolean("ro.config.disable_trigger_word", false);
    }

    /**
     * 是否电话正在响铃或接听状态
     *
     * @return 响铃或接听返回True, 否则返回False
     */
    public static boolean isCallRinging() {
        // Ringing and off-hook both count. Unlike getCallState(Context), this reads only the
        // default TelephonyManager, not each SIM slot.
        Optional<Boolean> isCall = ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class)
                .map(phone -> phone.getCallState() == TelephonyManager.CALL_STATE_RINGING
                        || phone.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
        return isCall.orElse(false);
    }

    /**
     * 强制设置进程前后台
     *
     * @param isForeground true 前台 false 后台
     */
    public static void setProcessForeground(boolean isForeground) {
        try {
            // A background request is ignored unless an earlier call stored true under
            // PROCESS_FOREGROUND_FLAG, so an unmatched background call leaves the process alone.
            if (!isForeground && !MemoryCache.get(PROCESS_FOREGROUND_FLAG, false)) {
                VaLog.info(TAG, "has not set process foreground return");
                return;
            }
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "CallingPid:{} CallingUid:{} myPid:{}", Binder.getCallingPid(),
                        Binder.getCallingUid(), Process.myPid());
            }
            // The flag is stored before the platform call, so it records the request even if
            // ActivityManagerEx then throws.
            MemoryCache.put(PROCESS_FOREGROUND_FLAG, isForeground);
            // When isHonorManufacturer holds, the thread priority changes too: -19 in foreground,
            // -4 in background, both higher than the default 0. Process.setThreadPriority(int)
            // changes only the calling thread.
            if (PropertyUtil.isHonorManufacturer()) {
                // 荣耀专用
                Process.setThreadPriority(isForeground ? -19 : -4);
            }
            // A new Binder is passed as the token on each call.
            ActivityManagerEx.setProcessForeground(new Binder(), Process.myPid(), isForeground);
        } catch (RemoteException | SecurityException | IllegalArgumentException exception) {
            VaLog.debug(TAG, "Exception occurred: {}", exception);
        }
    }

    /**
     * 修改安全域
     *
     * @param lp lp
     */
    public static void setTrustedOverlay(WindowManager.LayoutParams lp) {
        try {
            // setTrustedOverlay is looked up by reflection. If it is missing or the call fails,
            // the exception also skips the private flag below, so neither change is applied.
            Method method = WindowManager.LayoutParams.class.getDeclaredMethod("setTrustedOverlay");
            method.invoke(lp);

            WindowManagerEx.LayoutParamsEx ex = new WindowManagerEx.LayoutParamsEx(lp);
            ex.addPrivateFlags(PRIVATE_FLAG_TRUSTED_OVERLAY);
        } catch (NoSuchMethodException err) {
            VaLog.error(TAG, "setTrustedOverlay NoSuchFieldException");
        } catch (IllegalAccessException err) {
            VaLog.error(TAG, "setTrustedOverlay IllegalAccessException");
        } catch (SecurityException err) {
            VaLog.error(TAG, "setTrustedOverlay SecurityException");
        } catch (InvocationTargetException err) {
            VaLog.error(TAG, "setTrustedOverlay InvocationTargetException");
        }
    }

    /**
     * 当前前台Activity是否在暂停忽略列表中
     *
     * @return true/false
     */
    public static boolean isPausedByIgnoreActivity() {
        // The top class name is compared exactly against IGNORE_ACTIVITYS_ON_PAUSE. Empty means no
        // known top activity and returns false.
        String topActivity = activityRunTop();
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        VaLog.info(TAG, "topActivity: {}", topActivity);
        return isActivitySame(IGNORE_ACTIVITYS_ON_PAUSE, true, topActivity);
    }

    /**
     * 判断是否是pc平板投屏
     *
     * @return true/false
     */
    public static boolean isPcCastModeSet() {
        // Read from the system property on every call, false when absent; isActivityRunTopKeyGuard
        // relies on it for the resumed-FS case.
        boolean isCastMode = SystemPropertiesEx.getBoolean("hw.pc.cast.mode", false);
        VaLog.debug(TAG, "isPcCastModeSet :{}", isCastMode);
        return isCastMode;
    }

}
