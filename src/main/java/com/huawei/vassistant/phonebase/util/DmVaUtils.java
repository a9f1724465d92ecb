/*
 * Static helpers the voice assistant uses to inspect and control other apps and the device:
 * resolving package names from launcher labels, finding running or top tasks, closing or
 * force-stopping apps, and starting system services for scrolling screenshots, screen recording,
 * reboot and shutdown. Package lookups go through a PackageManager taken from the given Context or
 * from AppConfig's application context, while task and top-activity queries go through AmsUtil;
 * most of the "run top" checks also require KeyguardUtil to report the keyguard unlocked. In-call
 * handling pairs closeVassistantInCalling, a one-time check of call and VoIP recording state, with
 * registerVassistantInCalling and unregisterVassistantInCalling, which install or clear listeners
 * on PhoneStateService and HiVoiceAudioManager. The only mutable static state is the restart list,
 * which the first isAppNeedRestart call fills.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * DmVa utils some common method
 */
public class DmVaUtils {
    private static final String TAG = "DmVAUtils";
    /**
     * Maximum number of running tasks requested from AmsUtil when searching for a package's task,
     * so apps deeper in the recents stack than this are reported as not running.
     */
    private static final int APPLICATION_RUNNING_NUM = 100;
    private static final int DEF_ARRAY_LIST_SIZE = 10;
    /**
     * Sentinel returned by getTaskIdByPackageName; closeAppByPackageName leaves the "taskid" extra
     * out when it sees this value.
     */
    private static final int TASK_ID_NOT_FOUND = -1;
    private static final String EMPTY_STRING = "";
    /**
     * Only the two topmost tasks are examined when the assistant itself is on top, enough to reach
     * the task directly beneath it.
     */
    private static final int MAX_TASK_NUM_TWO = 2;

    public static final String HUA_WEI_PHONE = "com.android.phone";
    /**
     * Content URI queried by isDriveRunTop; its first row's "connected" column decides whether the
     * mirror-link drive mode is active.
     */
    private static final String MIRROR_LINK_DB = "content://com.huawei.vdrive.mirrorlinktogo/mirrorlink_status";

    /**
     * 需要重启的应用白名单列表
     *
     */
    private static final List<String> NEED_RESTART_APPLIST = new ArrayList<>(0);

    /**
     * 是否为国内
     */
    private static final boolean IS_CHINA_AREA = "CN"
            .equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", EMPTY_STRING));

    /**
     * DmVaUtils构造方法
     *
     */
    private DmVaUtils() {
    }

    /**
     * Self-check of the REAL_GET_TASKS permission, which isAppRunning requires before it reads the
     * task list; a denied permission is logged and reported as false.
     */
    private static boolean checkGetTaskPermission() {
        if (AppConfig.getAppContext().checkSelfPermission("android.permission.REAL_GET_TASKS")
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no permission Manifest.permission.REAL_GET_TASKS");
            return false;
        }
        return true;
    }

    /**
     * 通过包名关闭应用
     *
     * @param context 上下文
     * @param packageName 包名
     */
    public static void closeAppByPackageName(Context context, String packageName) {
        // A null context or empty package name skips the broadcast entirely, so nothing is closed
        // and no force stop is attempted.
        if (context == null || TextUtils.isEmpty(packageName)) {
            VaLog.i(TAG, "close app failed.");
            return;
        }
        VaLog.d(TAG, "closeAppByPackageName :{}", packageName);
        // The task id is looked up before building the intent so the receiver can also remove the
        // app's recents task; when no running task has this package as its base activity the id is
        // TASK_ID_NOT_FOUND.
        int taskId = getTaskIdByPackageName(context, packageName);

        Intent intent = new Intent("huawei.intent.action.hsm_remove_pkg");
        intent.putExtra("pkg_name", packageName);
        intent.putExtra("userid", UserHandleEx.myUserId());
        if (taskId != TASK_ID_NOT_FOUND) {
            // -1 to indicate that there is no background RUNNING
            intent.putExtra("taskid", taskId);
        }
        // The broadcast is limited to receivers holding the system manager interface permission,
        // so the intent only reaches components granted it.
        context.sendBroadcast(intent, "com.huawei.systemmanager.permission.ACCESS_INTERFACE");

        // One specific package is force-stopped in addition to the broadcast; every other package
        // relies on the broadcast alone.
        if (PackageNameConst.NEED_FORCE_STOP_PACKAGE.equals(packageName)) {
            forceStopAppByPackageName(packageName);
        }
    }

    /**
     * 当通话时，判断是关闭悬浮窗还是不处理
     * 判断是否在通话中或者录音中
     *
     * @param isNeedKillSelf 是否关闭语音助手自身
     * @return 若通话中返回{@code true}
     */
    public static boolean closeVassistantInCalling(boolean isNeedKillSelf) {
        // Both conditions are read once at call time; either a busy phone line or an active VoIP
        // recording counts as "in call".
        boolean isPhoneBusy = VoiceRouter.createService(PhoneStateService.class).isPhoneBusy();
        boolean isRecordingInVoip = HiVoiceAudioManager.getInstance().isVoipRecording();
        VaLog.d(TAG, "isPhoneBusy={} isRecordingInVoip={}, isNeedKillSelf={}", isPhoneBusy, isRecordingInVoip,
                isNeedKillSelf);
        // Returns false only when neither a call nor VoIP recording is active, and in that case no
        // toast is shown.
        if (!isPhoneBusy && !isRecordingInVoip) {
            return false;
        }
        ToastUtils.showInCallErrorToast();
        if (isNeedKillSelf) {
            // The assistant closes itself through the same removal broadcast used for other apps,
            // which also passes its own task id when it is running.
            closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.vassistant");
        }
        return true;
    }

    /**
     * 通过包名强制停止应用
     *
     * @param packageName 包名
     */
    public static void forceStopAppByPackageName(String packageName) {
        // On ROMs where isEmuiSdkAtLeast15 is false the method does nothing; a RemoteException
        // from the activity manager is logged and swallowed.
        if (RomVersionUtil.isEmuiSdkAtLeast15()) {
            try {
                ActivityManagerEx.forceStopPackage(packageName, UserHandleEx.myUserId());
                VaLog.d(TAG, "forceStopAppByPackageName{}", packageName);
            } catch (RemoteException e) {
                VaLog.e(TAG, "RemoteException");
            }
        }
    }

    /**
     * 通过包名查找对应的activity name
     *
     * @param packageName 包名
     * @return activity name
     */
    public static String getActivityNameByPackageName(String packageName) {
        PackageManager pmManager = AppConfig.getAppContext().getPackageManager();
        if (pmManager == null) {
            VaLog.e(TAG, "searchAppFromPmWithAppName :error:pm is null");
            return "";
        }

        // The ACTION_MAIN intent has no category, so any activity declaring MAIN is a candidate,
        // not only launcher entries; the first activity in the query order whose package matches
        // wins.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        List<ResolveInfo> listAppcations = pmManager.queryIntentActivities(mainIntent, 0);
        if (listAppcations == null) {
            VaLog.e(TAG, "searchAppFromPmWithAppName :error: listAppcations is null");
            return "";
        }
        for (ResolveInfo app : listAppcations) {
            if (app.activityInfo.packageName.equals(packageName)) {
                VaLog.v(TAG, "activityname is {}", app.activityInfo.name);
                return app.activityInfo.name;
            }
        }
        // An empty string, not null, signals that no MAIN activity exists for the package.
        return "";
    }

    /**
     * 通过appName查找packageName
     *
     * @param context 上下文
     * @param appName 应用名
     * @return packageName
     */
    public static String getPackageName(Context context, String appName) {
        // Invalid input and failed lookups return the empty string, while a search that finds no
        // label match returns null at the end.
        if (context == null || TextUtils.isEmpty(appName)) {
            VaLog.e(TAG, "getPackageName input params is invalidate");
            return EMPTY_STRING;
        }

        PackageManager pmManager = context.getPackageManager();
        if (pmManager == null) {
            VaLog.e(TAG, "getPackageName PackageManager is invalidate");
            return EMPTY_STRING;
        }

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listApps = pmManager.queryIntentActivities(mainIntent, 0);
        if (listApps == null) {
            VaLog.e(TAG, "getAllCorrelativeApps :error: listAppcations is null");
            return EMPTY_STRING;
        }

        // The flashlight name maps directly to the system UI package, because no launcher activity
        // carries that label; this check runs after the query, so the query still happens.
        if (TextUtils.equals(appName, AppInfoConstant.flashLightAppName)) {
            return "com.android.systemui";
        }

        String destPacName = null;
        // Spaces are stripped from both sides and the comparison uses uppercase with
        // Locale.ENGLISH, so "We Chat" and "wechat" compare as equal regardless of the device
        // locale.
        String targetCorrelateAppName = appName.replace(" ", EMPTY_STRING);
        for (ResolveInfo app : listApps) {
            Object objTempName = app.loadLabel(pmManager);
            // Labels that are not plain String instances, such as styled CharSequence labels, are
            // skipped rather than converted.
            String correlateAppName = (objTempName instanceof String) ? (String) objTempName : null;
            if (correlateAppName == null) {
                VaLog.d(TAG, "label is null");
                continue;
            }
            String finalAppName = correlateAppName.replace(" ", EMPTY_STRING);
            if (TextUtils.isEmpty(finalAppName)) {
                continue;
            }
            // An exact label match, or a match on the app's OEM name from its metadata, returns at
            // once; the OEM check receives the caller's original appName with spaces, since
            // isAppLabelMatch normalizes and trims itself.
            if (TextUtils.equals(finalAppName.toUpperCase(Locale.ENGLISH),
                    targetCorrelateAppName.toUpperCase(Locale.ENGLISH))
                    || isAppOemNameMatch(app.activityInfo, pmManager, appName)) {
                String packageName = app.activityInfo.packageName;
                VaLog.d(TAG, "return packageName = {}, appLabel = {}", packageName, finalAppName);
                return packageName;
            } else if (finalAppName.toUpperCase(Locale.ENGLISH)
                    .contains(targetCorrelateAppName.toUpperCase(Locale.ENGLISH))) {
                destPacName = app.activityInfo.packageName;
                VaLog.v(TAG, "packageName = {}, appLabel = {}", destPacName, finalAppName);
            }
        }

        // The list is cleared only on the fall-through path; destPacName is null when no label
        // contained the target.
        listApps.clear();
        VaLog.d(TAG, "getPackageName result {}", destPacName);
        return destPacName;
    }

    /**
     * 通过intent获取首选浏览器packageName
     *
     * @param context 上下文
     * @param intent 意图
     * @return packageName
     */
    public static String getPreferredBrowser(Context context, Intent intent) {
        if (intent == null || context == null) {
            return EMPTY_STRING;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return EMPTY_STRING;
        }

        // Candidates are tried in the order the package manager returns them, and the first one
        // that has any preferred activity registered is taken.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        int size = resolveInfos.size();
        for (int i = 0; i < size; i++) {
            String packageName = resolveInfos.get(i).activityInfo.packageName;
            if (isPreferredPkg(context, packageName)) {
                return packageName;
            }
        }

        return EMPTY_STRING;
    }

    /**
     * A package counts as preferred if it owns at least one preferred-activity entry of any kind;
     * the filter list is filled but not inspected, so the preference need not concern browsing.
     */
    private static boolean isPreferredPkg(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        List<IntentFilter> intentList = new ArrayList<>(DEF_ARRAY_LIST_SIZE);
        List<ComponentName> preferredActList = new ArrayList<>(DEF_ARRAY_LIST_SIZE);
        pm.getPreferredActivities(intentList, preferredActList, packageName);
        return preferredActList.size() > 0;
    }

    /**
     * 通过包名获取正在运行的taskid
     *
     * @param context context
     * @param packageName 包名
     * @return 正在运行的taskid
     */
    public static int getTaskIdByPackageName(Context context, String packageName) {
        // The first task whose base activity belongs to the package supplies the id, so for a
        // package with several tasks the one returned depends on the order AmsUtil lists them.
        if (context == null || TextUtils.isEmpty(packageName)) {
            VaLog.i(TAG, "getTaskId failed.");
            return TASK_ID_NOT_FOUND;
        }
        List<ActivityManager.RunningTaskInfo> listRunningTaskInfos =
                AmsUtil.getRunningTaskInfos(APPLICATION_RUNNING_NUM);
        // A null or empty task list, for example when task access is unavailable, is reported the
        // same way as a package that is not running.
        if (listRunningTaskInfos == null || listRunningTaskInfos.size() <= 0) {
            VaLog.d(TAG, "running task is empty");
            return TASK_ID_NOT_FOUND;
        }
        for (ActivityManager.RunningTaskInfo runningTaskInfo : listRunningTaskInfos) {
            if (runningTaskInfo.baseActivity != null
                    && packageName.equals(runningTaskInfo.baseActivity.getPackageName())) {
                return runningTaskInfo.id;
            }
        }

        return TASK_ID_NOT_FOUND;
    }

    /**
     * 获取当前顶层的activity所在进程的进程名, 忽略语音助手主进程
     *
     * @return 当前顶层的activity所在进程的进程名
     */
    public static String getTopActivityPackageNameExcludeHiVoice() {
        // When something other than the assistant is on top, its package is returned unchanged
        // without reading the task list.
        String topActivityPackageName = AmsUtil.getTopActivityPackageName();
        if (!"com.huawei.vassistant".equals(topActivityPackageName)) {
            return topActivityPackageName;
        }
        try {
            // With the assistant on top, the two topmost tasks are scanned for the first whose top
            // activity belongs to another app. Tasks [assistant, launcher] give the launcher
            // package; if both belong to the assistant, the assistant's own package falls through
            // to the final return.
            List<ActivityManager.RunningTaskInfo> tasks = AmsUtil.getRunningTaskInfos(MAX_TASK_NUM_TWO);
            if (tasks == null) {
                // A null task list is treated as the home screen being underneath and returns the
                // launcher package constant.
                return PackageNameConst.LAUNCHER_PACKAGE;
            }
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task != null && task.topActivity != null) {
                    String packageName = task.topActivity.getPackageName();
                    if (!"com.huawei.vassistant".equals(packageName)) {
                        return packageName;
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException while reading tasks falls back to returning the assistant's own
            // package.
            VaLog.e(TAG, "SecurityException");
        }
        return topActivityPackageName;
    }

    /**
     * 获取最顶部的且可见任务栈的包名
     *
     * @param needExcludeHiVoice {@code true} 不统计语音助手的任务栈
     * @return 符合条件的任务栈的包名
     */
    public static String getTopVisiblePkgName(boolean needExcludeHiVoice) {
        // Visible tasks are taken in AmsUtil's order; when excluding is requested the first task
        // not topped by the assistant wins. An absent result becomes an empty list, so the method
        // returns the empty string instead of failing.
        return AmsUtil.getVisibleTasks()
                .orElse(Collections.emptyList())
                .stream()
                .filter(taskInfo -> !needExcludeHiVoice
                        || !"com.huawei.vassistant".equals(taskInfo.topActivity.getPackageName()))
                .findFirst()
                .map(taskInfo -> taskInfo.topActivity.getPackageName())
                .orElse(EMPTY_STRING);
    }

    /**
     * 登录
     *
     * @param context context
     * @param activity activity
     * @return true 成功，false 失败
     */
    public static boolean hwAccountLogin(Context context, Activity activity) {
        // The login flow starts only with a network; the result is true as soon as the request is
        // handed to the HMS delegate, not when the account login finishes.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            VaLog.i(TAG, "network unavailable");
            return false;
        }
        InternalHmsDelegateUtil.getInstance().requestLogin(activity, 1003);
        return true;
    }

    /**
     * 是否在特殊名单列表中
     *
     * @param packageName 包名
     * @return true 成功，false 失败
     */
    public static boolean inSpecialList(String packageName) {
        // Plain comparison against two fixed package names; a null packageName is handled by
        // TextUtils.equals and returns false.
        VaLog.v(TAG, "inSpecialList");

        return TextUtils.equals(packageName, "com.huawei.hitouch")
                || TextUtils.equals(packageName, "com.huawei.hivision");
    }

    /**
     * 初始化需要重启的应用白名单
     *
     */
    private static void initRestartApplist() {
        // Filled by isAppNeedRestart the first time it finds the list empty; the thirty entries
        // keep the list non-empty, so later calls do not add them again.
        NEED_RESTART_APPLIST.add("com.autonavi.minimap");
        NEED_RESTART_APPLIST.add("com.tencent.qqmusic");
        NEED_RESTART_APPLIST.add("com.baidu.BaiduMap");
        NEED_RESTART_APPLIST.add("com.tencent.qqlive");
        NEED_RESTART_APPLIST.add("com.tencent.map");
        NEED_RESTART_APPLIST.add("ctrip.android.view");
        NEED_RESTART_APPLIST.add("com.huawei.works");
        NEED_RESTART_APPLIST.add("com.jingdong.app.mall");
        NEED_RESTART_APPLIST.add("com.Qunar");
        NEED_RESTART_APPLIST.add("com.dianping.v1");
        NEED_RESTART_APPLIST.add("com.sdu.didi.psnger");
        NEED_RESTART_APPLIST.add("com.sankuai.meituan");
        NEED_RESTART_APPLIST.add("com.android.browser");
        NEED_RESTART_APPLIST.add("com.UCMobile");
        NEED_RESTART_APPLIST.add("com.huawei.hwireader");
        NEED_RESTART_APPLIST.add(PackageNameConst.NEED_RESTART_APP_PACKAGE);
        NEED_RESTART_APPLIST.add("com.unionpay");
        NEED_RESTART_APPLIST.add(PackageNameConst.NEED_RESTART_APP_PACKAGE_OTHER);
        NEED_RESTART_APPLIST.add("com.netease.mail");
        NEED_RESTART_APPLIST.add("com.tmall.wireless");
        NEED_RESTART_APPLIST.add("fm.qingting.qtradio");
        NEED_RESTART_APPLIST.add("com.taobao.taobao");
        NEED_RESTART_APPLIST.add("cn.xuexi.android");
        NEED_RESTART_APPLIST.add("com.tencent.tmgp.sgame");
        NEED_RESTART_APPLIST.add("cmccwm.mobilemusic");
        NEED_RESTART_APPLIST.add("com.qiyi.video");
        NEED_RESTART_APPLIST.add("com.sankuai.meituan.takeoutnew");
        NEED_RESTART_APPLIST.add("com.sina.weibo");
        NEED_RESTART_APPLIST.add("com.tencent.wework");
        NEED_RESTART_APPLIST.add("com.umetrip.android.msky.app");
    }

    /**
     * 检查该activity className是否在Top
     *
     * @param activityNameList activity class name列表
     * @param isRunning 是否在top active
     * @return {@code true} 成功
     */
    public static boolean isActivityRunTop(List<String> activityNameList, boolean isRunning) {
        return AmsUtil.isTopActivityInList(activityNameList, isRunning);
    }

    /**
     * 在应用匹配名
     *
     * @param appLabel 应用名
     * @param targetCorrelateAppName 待匹配应用名
     * @return true or false
     */
    public static boolean isAppLabelMatch(String appLabel, String targetCorrelateAppName) {
        // NFKC folds compatibility forms such as full-width letters into their plain forms before
        // trimming and comparing without case, so "ＭＵＳＩＣ " matches "music".
        String normalAppLabel = Normalizer.normalize(appLabel, Normalizer.Form.NFKC).trim();
        String normalTargetAppName = Normalizer.normalize(targetCorrelateAppName, Normalizer.Form.NFKC).trim();
        if (normalAppLabel.equalsIgnoreCase(normalTargetAppName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是重启的应用白名单
     *
     * @param packageName 包名
     * @return {@code true} 成功
     */
    public static boolean isAppNeedRestart(String packageName) {
        // An empty list acts as the "not yet initialized" marker that triggers the fill.
        if (NEED_RESTART_APPLIST.size() == 0) {
            initRestartApplist();
        }
        if (NEED_RESTART_APPLIST.contains(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Reads an "oem_name" string resource id from the activity's metadata and compares that
     * string, from the app's own resources, with the requested name; no metadata, a non-positive
     * id, an empty string or a missing package all give false.
     */
    private static boolean isAppOemNameMatch(ActivityInfo activityInfo, PackageManager pmManager, String appName) {
        if (activityInfo == null || pmManager == null || activityInfo.metaData == null) {
            return false;
        }

        // get OEM name of application
        int resId = SecureIntentUtil.safeGetInt(activityInfo.metaData, "oem_name");
        if (resId > 0) {
            try {
                String oemName =
                        pmManager.getResourcesForApplication(activityInfo.applicationInfo).getString(resId);
                if (TextUtils.isEmpty(oemName)) {
                    return false;
                }
                VaLog.v(TAG, "oemName={}", oemName);
                return isAppLabelMatch(appName, oemName);
            } catch (PackageManager.NameNotFoundException e) {
                VaLog.e(TAG, "isAppOemNameMatch NameNotFoundException");
                return false;
            }
        }

        return false;
    }

    /**
     * 应用是否在运行
     *
     * @param packageName 包名
     * @return {@code true} 成功
     */
    public static boolean isAppRunning(String packageName) {
        VaLog.v(TAG, "isAppRunning");
        // Without REAL_GET_TASKS the method reports false instead of asking AmsUtil for tasks.
        if (!checkGetTaskPermission()) {
            VaLog.e(TAG, "isAppRunning no permission");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfoList =
                AmsUtil.getRunningTaskInfos(APPLICATION_RUNNING_NUM);

        if (taskInfoList == null || taskInfoList.isEmpty()) {
            VaLog.e(TAG, "taskInfoList is empty");
            return false;
        }

        // Only each task's base activity is compared, so a package that appears only as the top
        // activity of another app's task is not reported as running.
        for (ActivityManager.RunningTaskInfo task : taskInfoList) {
            if (task.baseActivity == null) {
                continue;
            }
            String pkgName = task.baseActivity.getPackageName();
            VaLog.v(TAG, "getPackageName : {}", pkgName);
            if (TextUtils.equals(packageName, pkgName)) {
                return true;
            }
        }

        VaLog.d(TAG, "isAppRunning package not find {}", packageName);
        return false;
    }

    /**
     * 是否运行在前台
     *
     * @param context context
     * @return {@code true} 成功
     */
    public static boolean isDriveRunTop(Context context) {
        // Outside the "CN" region the provider is never queried and the answer is always false.
        if (!IS_CHINA_AREA) {
            return false;
        }
        if (context == null) {
            return false;
        }
        boolean res = false;
        Uri uri = Uri.parse(MIRROR_LINK_DB);
        // When SecurityComponentUtils.isTrustedProvider rejects the URI the query is skipped and
        // false is returned.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.i(TAG, "isDriveRunTop uri invalid");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        int colIndex = -1;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            // A null cursor leaves res false; an empty cursor or a missing "connected" column also
            // gives false, and only a first-row value of exactly "1" gives true.
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                colIndex = cursor.getColumnIndex("connected");
                if (colIndex >= 0) {
                    res = "1".equals(cursor.getString(colIndex));
                } else {
                    return false;
                }
            }
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * 新老版本的语音助手主进程是否在top
     *
     * @return top返回true，否则false
     */
    public static boolean isHiVoiceMainProcessTop() {
        // First confirms that some visible task has the assistant's package as its top activity;
        // if none does, no process lookup is made.
        boolean isXyiTop = AmsUtil.getVisibleTasks()
                .orElse(Collections.emptyList())
                .stream()
                .anyMatch(taskInfo ->
                        "com.huawei.vassistant".equals(taskInfo.topActivity.getPackageName()));
        VaLog.v(TAG, "isHiVoiceTop isXyiTop:{}", isXyiTop);
        if (!isXyiTop) {
            return false;
        }
        String processName = AppConfig.getVersionName();
        String topProcessName = ProcessUtil.getForegroundProcessName();
        VaLog.v(TAG, "isHiVoiceTop process {}, top process {}", processName, topProcessName);
        if (processName.equals("com.huawei.vassistant:homepage")) {
            return false;
        }
        // A foreground process equal to the assistant's homepage process means the homepage is
        // showing rather than the main process, so the method reports false.
        if (topProcessName.equals("com.huawei.vassistant:homepage")) {
            return false;
        }
        return true;
    }

    /**
     * 是否是DriveModel的activity运行在Top
     *
     * @return {@code true} 成功
     */
    public static boolean isInDriveModeApp() {
        List<String> activityNameList = new ArrayList<>();
        activityNameList.add("com.huawei.vdrive.ui.LauncherActivity");
        // The LauncherActivity check runs first; the drive-mode content provider is queried only
        // when that activity is not on top.
        return AmsUtil.isTopActivityInList(activityNameList, true)
                || isDriveRunTop(AppConfig.getAppContext());
    }

    /**
     * 包名是否是launch名称
     *
     * @param packageName 包名
     * @return {@code true} 成功
     */
    public static boolean isLaunchPackageName(String packageName) {
        // The launcher package constant is accepted without querying the package manager.
        if (PackageNameConst.LAUNCHER_PACKAGE.equals(packageName)) {
            VaLog.v(TAG, "isLaunchPackageName true");
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList =
                AppConfig.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        // A package must both declare a HOME activity and be the package that HOME resolves to, so
        // an installed launcher that is not the current default returns false.
        if (resolveInfoList.isEmpty()) {
            VaLog.v(TAG, "resolveInfos isEmpty");
            return false;
        }
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                ActivityInfo activityInfo = AppConfig.getAppContext().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo;
                if (activityInfo != null && packageName.equals(activityInfo.packageName)) {
                    VaLog.v(TAG, "isLaunchPackageName true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否需要重启开始
     *
     * @param packageName 包名
     * @return {@code true} 成功
     */
    public static boolean isNeedRestartActivity(String packageName) {
        // A package named by either constant needs its activity restarted;
        // RESTART_SPECIAL_ACTIVITY_PACKAGE is also listed in isNeedStartSpecialActivity, so it
        // returns true from both.
        return TextUtils.equals(packageName, PackageNameConst.RESTART_SPECIAL_ACTIVITY_PACKAGE)
                || TextUtils.equals(packageName, PackageNameConst.NEED_RESTART_ACTIVITY_PACKAGE);
    }

    /**
     * 是否需要特殊启动开始
     *
     * @param packageName 包名
     * @return {@code true} 成功
     */
    public static boolean isNeedStartSpecialActivity(String packageName) {
        return TextUtils.equals(packageName, PackageNameConst.SPECIAL_START_PACKAGE)
                || TextUtils.equals(packageName, PackageNameConst.SPECIAL_START_PACKAGE_SECOND)
                || TextUtils.equals(packageName, PackageNameConst.SPECIAL_START_PACKAGE_THIRD)
                || TextUtils.equals(packageName, PackageNameConst.RESTART_SPECIAL_ACTIVITY_PACKAGE)
                || TextUtils.equals(packageName, "com.huawei.scanner")
                || TextUtils.equals(packageName, "com.huawei.hidisk")
                || TextUtils.equals(packageName, "com.huawei.ohos.famanager");
    }

    /**
     * 通过包名获取应用名称
     *
     * @param packageName 包名
     * @return 应用名称
     */
    public static String getAppNameByPackageName(String packageName) {
        // An empty name, a missing package, a missing applicationInfo or any runtime error while
        // loading the label all give the empty string.
        if (TextUtils.isEmpty(packageName)) {
            return EMPTY_STRING;
        }
        PackageManager pkgManager = AppConfig.getAppContext().getPackageManager();
        try {
            // GET_ACTIVITIES is requested, but only the application label is read from the result.
            PackageInfo packageInfo = pkgManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return EMPTY_STRING;
            }
            return packageInfo.applicationInfo.loadLabel(pkgManager).toString();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.e(TAG, "getAppNameByPackageName exception");
        }
        return EMPTY_STRING;
    }

    /**
     * 一拍验证界面
     *
     * @return {@code true} 是
     */
    public static boolean isOneShotTrainActivityRunTop() {
        List<String> activityNameList = new ArrayList<>();
        activityNameList.add("com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity");
        // The activity must be on top and the keyguard unlocked; a training screen shown over the
        // lock screen does not count.
        return AmsUtil.isTopActivityInList(activityNameList, true) && (!KeyguardUtil.checkKeyguardLocked());
    }

    /**
     * OperateWeb界面
     *
     * @return {@code true} 是
     */
    public static boolean isOperateWebActivityTop() {
        List<String> activityNameList = new ArrayList<>();
        activityNameList.add("com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        return AmsUtil.isTopActivityInList(activityNameList, true) && (!KeyguardUtil.checkKeyguardLocked());
    }

    /**
     * 注册通话监听
     */
    public static void registerVassistantInCalling() {
        // Defaults to dismissing the UI when a call or VoIP recording starts.
        registerVassistantInCalling(true);
    }

    /**
     * 注册监听,根据通话中是否关闭界面
     * @param needDismissUi 是否关闭界面
     */
    public static void registerVassistantInCalling(final boolean needDismissUi) {
        VaLog.d(TAG, "registerVassistantInCalling");
        // With needDismissUi false the listener stays installed and only cancels an active
        // recognition, showing the toast; with no recognition running it does nothing. With
        // needDismissUi true it closes the assistant and removes only itself, so it fires once.
        VoiceRouter.createService(PhoneStateService.class).setPhoneStateChangeListener(() -> {
            if (!needDismissUi) {
                if (AppManager.SDK.isRecognizing()) {
                    VaLog.d(TAG, "phoneStateChange showToast and cancelRecognize");
                    ToastUtils.showInCallErrorToast();
                    AppManager.SDK.cancelRecognize();
                }
            } else {
                VaLog.d(TAG, "phoneStateChange showToast and closeApp");
                ToastUtils.showInCallErrorToast();
                closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.vassistant");
                VoiceRouter.createService(PhoneStateService.class).setPhoneStateChangeListener(null);
            }
        });
        // The VoIP recording listener mirrors the phone listener's behaviour; each one clears only
        // its own registration, so after one fires the other stays installed until
        // unregisterVassistantInCalling.
        HiVoiceAudioManager.getInstance().setPrimaryRecordingListener(() -> {
            if (!needDismissUi) {
                if (AppManager.SDK.isRecognizing()) {
                    VaLog.d(TAG, "recordingInVoip showToast and cancelRecognize");
                    ToastUtils.showInCallErrorToast();
                    AppManager.SDK.cancelRecognize();
                }
            } else {
                VaLog.d(TAG, "recordingInVoip showToast and closeApp");
                ToastUtils.showInCallErrorToast();
                closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.vassistant");
                HiVoiceAudioManager.getInstance().setPrimaryRecordingListener(null);
            }
        });
    }

    /**
     * 取消注册监听，移除监听
     */
    public static void unregisterVassistantInCalling() {
        VaLog.d(TAG, "unregisterVassistantInCalling");
        // Both listeners are cleared together, which also makes isRegisterVassistantInCalling
        // return false afterwards.
        VoiceRouter.createService(PhoneStateService.class).setPhoneStateChangeListener(null);
        HiVoiceAudioManager.getInstance().setPrimaryRecordingListener(null);
    }

    /**
     * 重启设备
     *
     */
    public static void reBootDevice() {
        Object mPowerManagerObj =
            AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
        // The floating window is told to exit before the reboot is requested, so the assistant UI
        // is gone when the device goes down; if the service is not a PowerManager neither step
        // happens.
        if (mPowerManagerObj instanceof PowerManager) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
            PowerManager mPowerManager = (PowerManager) mPowerManagerObj;
            mPowerManager.reboot("vassistant");
        }
    }

    /**
     * 关机
     *
     */
    public static void shutDownDevice() {
        try {
            Object mPowerManagerObj =
                AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
            // The exit event is posted before the reflective lookup, so the floating window closes
            // even when the shutdown call then fails.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
            // The three-argument shutdown method is looked up by reflection on the power service
            // object and invoked with false, a reason string and true; a missing method, failed
            // access or an exception inside it is only logged.
            Method mPowerManagerShutDown = mPowerManagerObj.getClass().getMethod("shutdown",
                boolean.class, String.class, boolean.class);
            mPowerManagerShutDown.invoke(mPowerManagerObj,
                Boolean.FALSE, "vassistant", Boolean.TRUE);
        } catch (InvocationTargetException e) {
            VaLog.e(TAG, "[shutdown] has the InvocationTargetException");
        } catch (NoSuchMethodException e) {
            VaLog.e(TAG, "[shutdown] has the NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.e(TAG, "[shutdown] has the IllegalAccessException");
        }
    }

    /**
     * 滚动截屏
     *
     */
    public static void scrollScreenShot() {
        VaLog.v(TAG, "scrollScreenShot");
        Intent intent = new Intent();
        // The action and an explicit component address the multi-screenshot service directly;
        // startServiceSafely handles the start failure, using TAG for its log.
        intent.setAction("com.huawei.HwMultiScreenShot.Start");
        intent.setClassName(PackageNameConst.MULTI_SCREENSHOT_PACKAGE,
            "com.huawei.HwMultiScreenShot.MultiScreenShotService");
        AmsUtil.startServiceSafely(AppConfig
            .getAppContext(), intent, TAG);
    }

    /**
     * 录屏
     *
     * @param isOn 打开或关闭
     */
    public static void recordScreen(boolean isOn) {
        VaLog.v(TAG, "recordScreen, isOn:{}", isOn);
        Intent intent = new Intent();
        // The same service component receives either the start or the stop action, chosen by isOn.
        if (isOn) {
            intent.setAction("com.huawei.screenrecorder.Start");
        } else {
            intent.setAction("com.huawei.screenrecorder.Stop");
        }
        intent.setClassName(PackageNameConst.SCREEN_RECORDER_PACKAGE, "com.huawei.screenrecorder.ScreenRecordService");
        AmsUtil.startServiceSafely(AppConfig
            .getAppContext(), intent, TAG);
    }

    /**
     * 翻译界面
     *
     * @return {@code true} 是
     */
    public static boolean isTanslationActivityRunTop() {
        List<String> activityNameList = new ArrayList<>();
        activityNameList.add("com.huawei.vassistant.translation.activity.TranslationActivity");
        // Requires both the translation activity on top and an unlocked keyguard.
        return AmsUtil.isTopActivityInList(activityNameList, true) && (!KeyguardUtil.checkKeyguardLocked());
    }

    /**
     * 小艺主界面
     *
     * @return {@code true} 是
     */
    public static boolean isXiaoYiMainActivityRunTop() {
        // Builds without the isXiaoyiApp feature always return false, without querying tasks.
        if (FeatureCustUtil.isXiaoyiApp) {
            List<String> activityNameList =
                    Collections.singletonList("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
            return AmsUtil.isTopActivityInList(activityNameList, true)
                    && (!KeyguardUtil.checkKeyguardLocked());
        }
        return false;
    }

    /**
     * 语音助手主界面
     *
     * @return {@code true} 是
     */
    public static boolean isVassistantMainActivityRunTop() {
        List<String> activityNameList = new ArrayList<>();
        activityNameList.add("com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity");
        activityNameList.add("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        // Either the full-screen main activity or the drive-mode main activity counts, provided
        // the keyguard is not locked.
        return AmsUtil.isTopActivityInList(activityNameList, true) && (!KeyguardUtil.checkKeyguardLocked());
    }

    /**
     * 当前是否有注册通话监听
     *
     * @return true 有
     */
    public static boolean isRegisterVassistantInCalling() {
        // True when either listener is still registered, which is the case after only one of the
        // one-shot listeners has fired.
        return VoiceRouter.createService(PhoneStateService.class).isSetPhoneStateChangeListener()
                || HiVoiceAudioManager.getInstance().hasListener();
    }

    /**
     * 通话中时关闭语音助手
     *
     * @return 若通话中返回{@code true}
     */
    public static boolean closeVassistantInCalling() {
        // Defaults to closing the assistant itself when a call or VoIP recording is active.
        return closeVassistantInCalling(true);
    }
}
