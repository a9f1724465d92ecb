/*
 * Supplies the activity classes and the shared launch helpers that ModeUtilsAdaptation builds on.
 * The optional activities are looked up by name with Class.forName. Each lookup falls back to
 * IassistantFsActivity when the class is absent, so a getter returns a class rather than null.
 * getMainActivityClass picks the drive mode class while drive mode is on. The launch helpers all
 * end in startActivityWithAnimation, which applies a fixed enter/exit animation pair.
 */
package com.huawei.vassistant.platform.ui.common.util.adaptations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;

public class ModeUtilsAdaptationBase {
    private static final String TAG = "ModeUtilsAdaptationBase";
    private static final String HIVOICE_PKG_NAME = "com.huawei.vassistant";

    /**
     * 动画版跳转入口
     *
     * @param intent 目标intent
     * @param context 上下文
     */
    public static void startActivityWithAnimation(Intent intent, Context context) {
        // A null intent or context is logged and nothing is launched.
        if (intent == null || context == null) {
            VaLog.i(TAG, "startActivityWithAnimation params is null");
            return;
        }
        try {
            // The first animation plays on the activity being opened, the second on the one being
            // left. The resulting bundle goes with the startActivity call.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeCustomAnimation(context, R.anim.enter_full_screen_anim,
                            R.anim.exit_previous_activity_anim);
            context.startActivity(intent, options.toBundle());
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * 获取行车模式下的Activity
     *
     * @return 行车模式下的Activity
     */
    public Class<?> getDriveModeActivityClass() {
        try {
            // If this class is not present, the ClassNotFoundException is logged and
            // IassistantFsActivity is returned below.
            return Class.forName("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "className not found");
        }
        return IassistantFsActivity.class;
    }

    /**
     * 获取我的页面ProfileActivity
     *
     * @return profile界面
     */
    public Class<?> getProfileActivityClass() {
        try {
            return Class.forName("com.huawei.vassistant.xiaoyiapp.ui.profile.ProfileActivity");
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "className not found");
        }
        return IassistantFsActivity.class;
    }

    /**
     * 主界面入口：行车模式界面或主界面
     *
     * @return Activity
     */
    public Class<?> getMainActivityClass() {
        // Callers compare the result with IassistantFsActivity.class to pick a path. If drive mode
        // is on but its class is absent, the fallback sends them down the IassistantFsActivity
        // path.
        if (IaUtils.isDriveModeOn()) {
            return getDriveModeActivityClass();
        }
        return IassistantFsActivity.class;
    }

    /**
     * 获取小艺App Activity
     *
     * @return 起活类
     */
    public Class<?> getXiaoYiAppActivityClass() {
        try {
            return Class.forName("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "className not found");
        }
        return IassistantFsActivity.class;
    }

    /**
     * 统一跳转目标界面方法
     *
     * @param context 上下文
     * @param isNeedShowHelp 是否显示帮助页
     * @param fullScreenMode 全屏模式
     * @param target 目标跳转类
     */
    public void startActivityForTarget(Context context, boolean isNeedShowHelp, String fullScreenMode, Class<?> target) {
        if (target == null) {
            VaLog.i(TAG, "startActivity target is null");
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The component is bound to the application context and pinned to this app's package. The
        // context passed in is used only for the actual launch.
        intent.setClass(AppConfig.getAppContext(), target);
        intent.setPackage(HIVOICE_PKG_NAME);
        intent.putExtra("needShowHelp", isNeedShowHelp);
        // 需要在锁屏之上显示
        intent.putExtra("isNeedShowOnKeyguard", true);
        intent.putExtra("fullScreenMode", fullScreenMode);
        // The full-screen mode is reported before the launch, so it is recorded even if the
        // activity is not found.
        CommonOperationReport.setFullScreenState(fullScreenMode);
        startActivityWithAnimation(intent, context);
    }

    /**
     * 使用appContext拉起目标Activity
     *
     * @param isNeedShowHelp 是否显示帮助页
     * @param fullScreenMode 全屏模式
     * @param target 目标跳转类
     */
    public void startActivityWithAppContext(boolean isNeedShowHelp, String fullScreenMode, Class<?> target) {
        // The application context cannot host a task of its own, and the NEW_TASK flag set in
        // startActivityForTarget covers that.
        startActivityForTarget(AppConfig.getAppContext(), isNeedShowHelp, fullScreenMode, target);
    }
}
