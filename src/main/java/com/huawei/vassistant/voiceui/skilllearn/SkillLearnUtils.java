/*
 * Entry logic for skill learning: startSkillLearn checks a persisted flag and takes one of two
 * paths. If the flag is not set, it launches the one-time introduction activity, which forwards
 * the intent's command and source extras. If it is set, it enables the simulation accessibility
 * service, runs customize preparation, closes recent tasks outside a fixed package whitelist and
 * opens the learning float window. The flag lives in the "customize_config" preferences;
 * markLearned sets it and hasLearned reads it, so the introduction activity must call markLearned
 * before startSkillLearn or it would be launched again.
 */
package com.huawei.vassistant.voiceui.skilllearn;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.phonebase.util.CustomizeUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.voiceui.skilllearn.customize.CustomizeFirstLearnActivity;
import com.huawei.vassistant.voiceui.skilllearn.customize.service.SimulationService;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class SkillLearnUtils {
    /**
     * Packages whose recent tasks closeNonWhitelistedTasks leaves alone; filled once in the static
     * block and compared by exact string match.
     */
    public static final List<String> whitelistedPackages = new ArrayList<>();

    static {
        whitelistedPackages.add("com.huawei.vassistant");
        whitelistedPackages.add(PackageNameConst.LAUNCHER_PACKAGE);
        whitelistedPackages.add("com.android.networkstack");
        whitelistedPackages.add("com.huawei.hwid");
        whitelistedPackages.add(PackageNameConst.SYSTEMMANAGER_PACKAGE);
        whitelistedPackages.add("com.huawei.intelligent");
        whitelistedPackages.add("android");
    }

    /**
     * Closes, through DmVaUtils, each recent task whose base activity's package is not
     * whitelisted. If the system service is not an ActivityManager, the list is empty and nothing
     * is closed.
     */
    public static void closeNonWhitelistedTasks(Context context) {
        List<ActivityManager.RecentTaskInfo> recentTasks =
            ClassUtil.cast(context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class)
                .map(SkillLearnUtils::getRecentTasks)
                .orElse(new ArrayList<>(0));
        VaLog.d("SkillLearnUtils", "clean tasks={}", recentTasks.size());
        for (ActivityManager.RecentTaskInfo info : recentTasks) {
            // A task without a base activity has no package to close, so it is skipped along with
            // whitelisted ones.
            if (info.baseActivity == null || isWhitelistedPackage(info.baseActivity.getPackageName())) {
                continue;
            }
            VaLog.info("SkillLearnUtils", "Send broadcast to close {}", info.baseActivity);
            DmVaUtils.closeAppByPackageName(context, info.baseActivity.getPackageName());
        }
    }

    public static void enableSimulationService(Context context) {
        AccessibilityUtils.enableAccessibilityService(context, SimulationService.class.getName());
    }

    /**
     * True only when "has_learned" is exactly 1; the default of 0 makes a fresh install report
     * false.
     */
    public static boolean hasLearned() {
        SharedPreferences param =
            AppConfig.getAppContext().getSharedPreferences(
                "customize_config", Context.MODE_PRIVATE);
        return param != null && param.getInt("has_learned", 0) == 1;
    }

    public static boolean isWhitelistedPackage(String packageName) {
        return whitelistedPackages.contains(packageName);
    }

    /**
     * Recent tasks of the owner user; the list is untyped, and closeNonWhitelistedTasks reads its
     * elements as RecentTaskInfo.
     */
    public static List getRecentTasks(ActivityManager manager) {
        return ActivityManagerEx.getRecentTasksForUser(
            manager, 10, 0, UserHandleEx.getIdentifier(UserHandleEx.OWNER));
    }

    public static void openAccessibilitySettings(Context context) {
        VaLog.info("SkillLearnUtils", "openAccesSettingOn ");
        enableSimulationService(context);
        AccessibilityUtils.enableAccessibilityService(context, SimulationService.class.getName());
    }

    /**
     * commit writes synchronously, so the flag is persisted before the caller continues into
     * startSkillLearn.
     */
    public static void markLearned() {
        SharedPreferences param =
            AppConfig.getAppContext().getSharedPreferences(
                "customize_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = param.edit();
        editor.putInt("has_learned", 1);
        editor.commit();
    }

    public static void startSkillLearn(Intent intent) {
        VaLog.info("SkillLearnUtils", "startSkillLearn");
        // On the learned path, the accessibility service and task cleanup run before the float
        // window opens, so the window starts over a cleared task list. Missing extras fall back to
        // an empty command and false flags.
        if (hasLearned()) {
            Context context = AppConfig.getAppContext();
            openAccessibilitySettings(context);
            CustomizeUtils.prepare(context);
            closeNonWhitelistedTasks(context);
            CustomizeFloatWindowManager.getInstance()
                .initSkillLearningView(SecureIntentUtil.getStringExtraWithDefault(intent, "command", ""),
                    SecureIntentUtil.getBooleanExtra(intent, "isFromSkillGroup", false),
                    SecureIntentUtil.getBooleanExtra(intent, "isFromDuola", false));
            VaLog.info("SkillLearnUtils", "START SKILL LEARN");
        } else {
            launchFirstLearn(intent);
        }
    }

    public static void launchFirstLearn(Intent intent) {
        Context context = AppConfig.getAppContext();
        Intent learnIntent = new Intent(context, CustomizeFirstLearnActivity.class);
        // The three extras are copied with the same defaults startSkillLearn uses, so the
        // introduction activity can pass this intent straight back to startSkillLearn.
        String command = SecureIntentUtil.getStringExtraWithDefault(intent, "command", "");
        boolean isFromSkillGroup = SecureIntentUtil.getBooleanExtra(intent, "isFromSkillGroup", false);
        boolean isFromDuola = SecureIntentUtil.getBooleanExtra(intent, "isFromDuola", false);
        learnIntent.putExtra("command", command);
        learnIntent.putExtra("isFromSkillGroup", isFromSkillGroup);
        learnIntent.putExtra("isFromDuola", isFromDuola);
        // The application context has no activity task, so NEW_TASK is needed to start an activity
        // from it; CLEAR_TASK drops any earlier instance of that task.
        learnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AmsUtil.startActivity(context, learnIntent);
    }
}
