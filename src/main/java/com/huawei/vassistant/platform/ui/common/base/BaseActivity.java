/*
 * Base FragmentActivity for assistant screens that ties configuration, lifecycle and reporting
 * together. attachBaseContext can replace the base context with one whose font scale is capped or
 * whose locale is set to Chinese; two hooks control this and both are off by default. Each
 * instance is added to IaActivityManager in onCreate and removed in onDestroy. The platform SDK
 * start runs in onCreate and onStart, and only after privacy is agreed and permissions pass.
 * onStop releases the voice kit and reports when the float ball is inactive and the main process
 * is not on top. Subclasses change this behaviour by overriding the boolean hooks.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.util.PhoneLanguageUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.BasePresenter;

/**
 * 基类activity
 */

public class BaseActivity extends FragmentActivity implements BasePresenter {
    private static final String TAG = "BaseActivity";

    /**
     * 向activity添加子Fragment
     *
     * @param fragment 子Fragment
     * @param frameId viewid
     */
    public void addFragmentToActivity(Fragment fragment, int frameId) {
        // Adds the fragment to the container with the given view id.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(frameId, fragment);
        // Commits even after the state has been saved, so the add can be lost if the activity is
        // later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // A copy is made so the shared resources configuration is not changed in place.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());

        // 字体缩放比限制到2.0
        boolean isAdaptedSuperFont =
            isNeedAdaptSuperFont() && SuperFontSizeUtil.capConfigurationFontScaleAt2(configuration);

        // 语言调整为简体中文
        boolean isSetChineseLocale = isNeedConfigLanguageParticularly();
        if (isSetChineseLocale) {
            PhoneLanguageUtil.setChineseLocale(configuration);
        }

        // isAdaptedSuperFont is true only when the hook is on and the cap call returns true. If
        // neither change applies, the original context is attached unchanged.
        if (!isAdaptedSuperFont && !isSetChineseLocale) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        }
    }

    /**
     * Off by default here; override it to return true to cap the font scale in attachBaseContext.
     */
    public boolean isNeedAdaptSuperFont() {
        return false;
    }

    /**
     * isNeedConfigLanguageParticularly
     *
     * @return 是否需要确保语言为中文
     */
    public boolean isNeedConfigLanguageParticularly() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The exit type is set after super, so it is also recorded for toolbar home presses, which
        // end up here.
        super.onBackPressed();
        VaLog.d(TAG, "onBackPressed: {}", getClass().getSimpleName());
        CommonOperationReport.setExitType("14");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged: {}", getClass().getSimpleName());
        // Runs after every configuration change, for example a rotation, so the landscape
        // full-screen state follows the new orientation.
        StatusBarUtil.updateLandscapeFullScreen(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate: {}", getClass().getSimpleName());
        // Also called from onStart, so a start blocked here can still happen on a later start once
        // privacy and permissions pass.
        sendStartPlatformModulesMsg();
        IaActivityManager.getInstance().addActivity(this);
        // 设置cutout always, 并非默认值
        if (isNeedAdaptCutout()) {
            ActivityUtil.setCutoutModeAlways(this);
        }

        // 横屏时沉浸显示
        StatusBarUtil.updateLandscapeFullScreen(this);

        // 适配小艺全局区域可用
        ActivityUtil.applyActivityInsets(this);
    }

    /**
     * Returning false lets sendStartPlatformModulesMsg pass its checks without calling
     * AppAdapter.onCreate.
     */
    public boolean isBindVoiceKitSdk() {
        return true;
    }

    public boolean isNeedAdaptCutout() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy: {}", getClass().getSimpleName());
        IaActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item returns false. The home item is handled as a back press, which sets the exit
        // type to "14".
        if (item == null) {
            return false;
        }

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause: {}", getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume: {}", getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.d(TAG, "onStart: {}", getClass().getSimpleName());
        sendStartPlatformModulesMsg();
        reportEnterVoiceAssistant();
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.d(TAG, "onStop: {}", getClass().getSimpleName());

        String packageName = AmsUtil.getTopActivityPackageName();
        // Runs on every stop, whether or not the voice kit is released.
        InputMethodUtil.fixInputMethodManagerLeak(getApplicationContext());
        // Release and reporting happen only when neither the float ball is active nor the main
        // process is on top. Event 65639 is reported twice: first with the activity name, then by
        // type only.
        if (!VoiceSession.isFloatBallActive() && !DmVaUtils.isHiVoiceMainProcessTop()) {
            VaLog.d(TAG, "assistant app goto backgroud, top activity: {}", packageName);
            AppAdapter.getInstance().releaseVoiceKitDefault();

            ReportUtils.reportCustom(65639, "activityName", getClass().getSimpleName());

            ReportUtils.reportByType(65639);

        } else {
            VaLog.w(TAG, "top activity:{}", packageName);
        }
    }

    /**
     * 上报进入语音助手
     */
    public void reportEnterVoiceAssistant() {
        CommonOperationReport.reportInnerAssistantStart();
        CommonOperationReport.setExitType("100");
        CommonOperationReport.setExitState("2");
        CommonOperationReport.setLastExitType("");
    }

    @Override
    public void start() {
    }

    public void sendStartPlatformModulesMsg() {
        // Checks short-circuit: the permission check, which may show a dialog, is reached only
        // when privacy is agreed and the activity is not on the startup page. Any failure calls
        // ZiriUtil.initPrivacyAgreeFlag and returns without starting the SDK.
        if (!PrivacyHelper.isPrivacyAgreed() || PrivacyBaseUtil.isOnStartupPage(this)
                || !PermissionUtil.checkPermissionsWithDialog(this, "", false, 0)) {
            ZiriUtil.initPrivacyAgreeFlag(this);
            VaLog.i(TAG, "[platform init] privacy not agreed, can not init sdk");
            return;
        }

        VaLog.w(TAG, "[platform init] start sdk");
        if (isBindVoiceKitSdk()) {
            AppAdapter.getInstance().onCreate();
        }
    }

    /**
     * onVoiceContextChanged
     */
    public void onVoiceContextChanged() {
    }
}
