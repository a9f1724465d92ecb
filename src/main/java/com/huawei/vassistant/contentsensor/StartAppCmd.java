/*
 * Launches an app by package name for the content-sensor flow and reports whether a cloned-profile
 * copy of it exists. startApp may first release floating-view focus for a fixed set of packages,
 * then honors a dialog flag that skips the launch, and otherwise calls startAppByPackageName. On
 * success it takes pending app info from MemoryCache, marks its clone status via isCloneApp and
 * pushes it to the SDK as voice context. startAppByPackageName builds the launcher intent and,
 * when a double-open app must restart, closes it and relaunches after a delay on AppExecutors.
 */
package com.huawei.vassistant.contentsensor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserManager;
import android.text.TextUtils;

import com.huawei.android.content.pm.PackageManagerEx;
import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.phoneaction.payload.contentsensor.AppInfoToDm;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

public class StartAppCmd {
    private static final String TAG = "StartAppCmd";
    /**
     * Delay in milliseconds between closing a restart-needed app and launching it again.
     */
    private static final int DELAY_TIME = 1000;
    /**
     * Packages for which startApp releases floating-view focus before launching.
     */
    private static final List<String> NEED_FOCUS_APPS = Arrays.asList(
            "com.taobao.taobao", "com.tencent.qqmusic", "com.ximalaya.ting.android",
            "com.ss.android.article.news", "com.tencent.mm");

    private String packageName;

    public StartAppCmd(String pkgName) {
        packageName = pkgName;
    }

    /**
     * Static accessor used by the delayed launch task to log the package it starts.
     */
    public static String getPackageName(StartAppCmd cmd) {
        return cmd.packageName;
    }

    private static boolean appNeedFocus(String packageName) {
        return NEED_FOCUS_APPS.contains(packageName);
    }

    /**
     * 判断该包是否为双开应用
     */
    public static boolean isCloneApp(Context context, String packageName) {
        // An empty package name or null context is treated as "not cloned".
        if (TextUtils.isEmpty(packageName) || (context == null)) {
            VaLog.i(TAG, "packageName or context is null");
            return false;
        }
        // "user" is the Context.USER_SERVICE name; anything other than a UserManager falls through
        // to false.
        Object uM = context.getSystemService("user");
        if (uM == null) {
            return false;
        }
        if (uM instanceof UserManager) {
            UserManager userManager = (UserManager) uM;
            // Only the owner or system user scans other profiles; any other user always gets
            // false.
            if (!IaUtils.isOwnerOrSystemUser()) {
                VaLog.v(TAG, "is not main user");
                return false;
            }

            List<UserInfoEx> userInfoList = UserManagerEx.getUsers(userManager);
            for (UserInfoEx userInfo : userInfoList) {
                int userInfoId = userInfo.getUserInfoId();
                VaLog.v(TAG, "UserInfoId = {}", userInfoId);
                // For each cloned-profile user, the launcher activities of that user are listed,
                // and the first exact package-name match returns true.
                if (userInfo.isClonedProfile()) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> resolveInfoList = PackageManagerEx.
                            queryIntentActivitiesAsUser(context.getPackageManager(), intent,
                            PackageManager.GET_META_DATA, userInfoId);
                    for (ResolveInfo ri : resolveInfoList) {
                        VaLog.v(TAG, "ri.activityInfo.packageName = {}", ri.activityInfo.packageName);
                        if (packageName.contentEquals(ri.activityInfo.packageName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 包名启动应用
     */
    public int startApp(boolean isDoubleOpen) {
        // Return codes: -1 means the launch failed or there was no package, 1 means app info was
        // sent and a clone exists, and 0 covers every other success.
        if (TextUtils.isEmpty(packageName)) {
            VaLog.v(TAG, "packageName is null");
            return -1;
        }
        if (appNeedFocus(packageName)) {
            VaLog.v(TAG, "release floatview focus");
            IntentionExecutorCallbackUtil.applyFloatViewFocus(false);
        }

        Optional<String> noStartApp = IntentionExecutorCallbackUtil.getSharedDataInDialog(
                "key_need_start_app_in_dialog", String.class);
        // 对话中标记了不启动app时，不启动app，直接按成功处理
        if ((noStartApp.isPresent() && "value_no_start_app".equals(noStartApp.get()))
                || startAppByPackageName(AppConfig.getAppContext(), isDoubleOpen)) {
            // getAndRemove consumes the cached entry, so its app info is sent at most once;
            // without an entry the default object has an empty package name.
            AppInfoToDm appInfoToDm =
                    MemoryCache.getAndRemove("simulating_appinfo_todm", new AppInfoToDm());
            // Without cached app info, no voice context is sent and the method returns 0 below.
            if (!TextUtils.isEmpty(appInfoToDm.getPackageName())) {
                boolean isCloneApp = StartAppCmd.isCloneApp(AppConfig.getAppContext(), packageName);
                appInfoToDm.setDoubleOpenCheck(isCloneApp);
                String updateParams = VoiceContextUtil.buildVoiceContext(
                        "System", "AppInfo", appInfoToDm.toJsonObject());
                // Sends the app info as a "System"/"AppInfo" voice context through the SDK, with
                // the clone flag set above.
                AppManager.SDK.updateVoiceContext(updateParams);
                return isCloneApp ? 1 : 0;
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * 包名启动应用
     */
    public boolean startAppByPackageName(Context context, boolean isDoubleOpen) {
        if ((context == null) || TextUtils.isEmpty(packageName)) {
            VaLog.e(TAG, "open app failed. context is null or packageName is empty");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            VaLog.e(TAG, "open app failed for pm == null");
            return false;
        }
        final Intent intent;
        // Null when the package has no launcher entry point, for example when it is not installed.
        intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            VaLog.e(TAG, "open app failed for intent is null");
            return false;
        }
        if (isDoubleOpen) {
            // setFlags replaces any existing flags, so NEW_TASK must be added after it; in the
            // other order it would be wiped out.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The restart path returns true at once; a launch failure inside the delayed task is only
        // logged.
        if (isDoubleOpen && DmVaUtils.isAppNeedRestart(packageName)) {
            VaLog.d(TAG, "need restart");
            DmVaUtils.closeAppByPackageName(context, packageName);
            final Timer timer = new Timer();
            // Runs after DELAY_TIME (1000 ms), giving the app closed above time before it is
            // launched again.
            AppExecutors.executeDelayed(new TimerTask() {
                @Override
                public void run() {
                    try {
                        VaLog.d(TAG, "start activity : {}", getPackageName(StartAppCmd.this));
                        IntentionExecutorCallbackUtil.startApp(intent);
                        IntentionExecutorCallbackUtil.initFloatview();
                    } catch (ActivityNotFoundException e) {
                        VaLog.e(TAG, "ActivityNotFoundException");
                    } finally {
                        timer.cancel();
                    }
                }
            }, DELAY_TIME, "startAppByPackageName");
        } else {
            // On the direct path a missing activity is reported to the caller as false.
            try {
                IntentionExecutorCallbackUtil.startApp(intent);
                IntentionExecutorCallbackUtil.initFloatview();
            } catch (ActivityNotFoundException e) {
                VaLog.e(TAG, "ActivityNotFoundException");
                return false;
            }
        }
        return true;
    }
}
