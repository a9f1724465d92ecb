/*
 * SafeAppCompatActivity counterpart of BaseActivity with different defaults. Font scale capping is
 * on by default, and the Chinese locale is applied only when the hook is on and VaUtils reports a
 * China version. Cutout mode is always set to always. The SDK start is tried in onCreate, onStart
 * and onResume, with no bind hook and no startup-page check. onStop releases the voice kit without
 * sending the background report.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.secure.android.common.activity.SafeAppCompatActivity;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.util.PhoneLanguageUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.BasePresenter;

/**
 * 基类activity
 */
public class BaseActivityCompact extends SafeAppCompatActivity implements BasePresenter {
    private static final String TAG = "BaseActivityCompact";

    /**
     * 向activity添加子Fragment
     *
     * @param fragment 子Fragment
     * @param frameId viewid
     */
    public void addFragmentToActivity(Fragment fragment, int frameId) {
        // Added to the view id container with commitAllowingStateLoss, so the add may be lost if
        // state was already saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Fast path: when the locale change does not apply (hook off or not a China version) and
        // font capping is off, the original context is used. With the defaults (font on, language
        // off), the code goes on to build a context with a capped font scale.
        if (!isNeedConfigLanguageParticularly() || !VaUtils.isChinaVersion()) {
            if (!isNeedAdaptSuperFont()) {
                super.attachBaseContext(newBase);
                return;
            }
        }

        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());

        // 字体缩放比限制到2.0
        if (isNeedAdaptSuperFont()) {
            // The return value is ignored, so once past the fast path the base context is always
            // replaced.
            SuperFontSizeUtil.capConfigurationFontScaleAt2(configuration);
        }

        // 语言调整为简体中文
        if (isNeedConfigLanguageParticularly() && VaUtils.isChinaVersion()) {
            PhoneLanguageUtil.setChineseLocale(configuration);
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    /**
     * On by default here, unlike BaseActivity.
     */
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    /**
     * Off by default; even when overridden to true, the locale is changed only on a China version.
     */
    public boolean isNeedConfigLanguageParticularly() {
        return false;
    }


    @Override
    public void onBackPressed() {
        // The exit type "14" is set after super, including for home presses routed here by
        // onOptionsItemSelected.
        super.onBackPressed();
        VaLog.d(TAG, "onBackPressed: {}", getClass().getSimpleName());
        CommonOperationReport.setExitType("14");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies landscape full screen after each configuration change.
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged: {}", getClass().getSimpleName());
        StatusBarUtil.updateLandscapeFullScreen(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate:{}", getClass().getSimpleName());
        // 启动语音助手相关模块
        sendStartPlatformModulesMsg();

        IaActivityManager.getInstance().addActivity(this);
        // 设置cutout always, 并非默认值
        ActivityUtil.setCutoutModeAlways(this);
        // 横屏时沉浸显示
        StatusBarUtil.updateLandscapeFullScreen(this);

        // 适配小艺全局区域可用
        ActivityUtil.applyActivityInsets(this);
    }

    /**
     * The permission dialog check is reached only when privacy is agreed. On failure it returns
     * without setting any privacy flag. Because it runs on create, start and resume,
     * AppAdapter.onCreate can be reached several times in one launch.
     */
    private void sendStartPlatformModulesMsg() {
        if (!PrivacyHelper.isPrivacyAgreed()
            || !PermissionUtil.checkPermissionsWithDialog(this, "", false, 0)) {
            VaLog.i(TAG, "[platform init] privacy not agreed, can not init sdk");
            return;
        }
        VaLog.w(TAG, "[platform init] start sdk");
        AppAdapter.getInstance().onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes the instance from IaActivityManager, matching the add in onCreate.
        super.onDestroy();
        VaLog.d(TAG, "onDestroy:{}", getClass().getSimpleName());
        IaActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item returns false, and the home item triggers onBackPressed.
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
        // Retries the SDK start on each resume, for example after permissions are granted in a
        // dialog.
        sendStartPlatformModulesMsg();
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.d(TAG, "onStart:{}", getClass().getSimpleName());
        // 启动语音助手相关模块
        sendStartPlatformModulesMsg();
        // 进入语音助手，刷新退出类型
        CommonOperationReport.reportInnerAssistantStart();
        CommonOperationReport.setExitType("100");
        CommonOperationReport.setLastExitType("");
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.d(TAG, "onStop:{}", getClass().getSimpleName());
        String packageName = AmsUtil.getTopActivityPackageName();
        // Called on every stop. The voice kit is released only when neither the float ball is
        // active nor the main process is on top.
        InputMethodUtil.fixInputMethodManagerLeak(getApplicationContext());
        if (!VoiceSession.isFloatBallActive() && !DmVaUtils.isHiVoiceMainProcessTop()) {
            VaLog.d(TAG, "assistant app goto backgroud, top activity:{}", packageName);
            AppAdapter.getInstance().releaseVoiceKitDefault();
        } else {
            VaLog.w(TAG, "top activity:{}", packageName);
        }
    }

    /**
     * 语音语境变化
     */
    public void onVoiceContextChanged() {
    }

    @Override
    public void start() {
    }
}
