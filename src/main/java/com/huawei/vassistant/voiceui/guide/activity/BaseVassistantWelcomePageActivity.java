/*
 * Base activity for a welcome page. On creation it finishes at once if PrivacyBaseUtil reports the
 * startup page; otherwise it shows over the lock screen, builds its view through subclass hooks,
 * registers a screen-off receiver, may play a guide clip and sends report events. The receiver
 * removes VassistantWelcomePageActivity instances when the screen turns off while the keyguard is
 * locked. Subclasses create privacyPresenter, but this class releases it, calling checkToDestroy
 * and clearing the field on destroy and on a new intent, before initData runs. Guide audio is
 * released in onStop under the same check that allows playing it.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VoiceGuideUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

abstract class BaseVassistantWelcomePageActivity extends BaseActivity {
    private static final String TAG = "BaseVassistantWelcomePageActivity";
    PrivacyPresenter privacyPresenter;
    /**
     * Subclasses set this flag and read it through isBackToSetting(); onStop resets it to false.
     */
    boolean isBackToSetting = false;
    /**
     * Ensures the receiver is registered at most once and unregistered only when it was
     * registered.
     */
    private boolean isRegister = false;
    private BroadcastReceiver receiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.error(TAG, "onReceive intent is null!");
                return;
            }
            String action = intent.getAction();
            // Both conditions must hold; a screen-off while the keyguard is unlocked is only
            // logged.
            if (Intent.ACTION_SCREEN_OFF.equals(action) && KeyguardUtil.checkKeyguardLocked()) {
                IaActivityManager.getInstance().removeActivitiesByClass(VassistantWelcomePageActivity.class);
            } else {
                VaLog.info(TAG, "unhandle action!");
            }
        }
    };

    public boolean isChinaWelcomePage() {
        return false;
    }

    private void initReportInfo() {
        ReportUtils.reportByType(65985);
        // The page value comes from getPage; the other fields are sent with fixed starting values.
        ReportUtils.reportCustom(66537, "page", getPage());
        ReportUtils.reportCustom(66537, "Agreement", "0");
        ReportUtils.reportCustom(66537, "statement", "0");
        ReportUtils.reportCustom(66537, "more", "0");
        ReportUtils.reportCustom(66537, "activated", "-1");
    }



    public boolean isBackToSetting() {
        return isBackToSetting;
    }

    @Override
    public void finish() {
        super.finish();
        HwAnimationReflection reflection = new HwAnimationReflection(this);
        // Called after super.finish so the override applies to the closing transition.
        reflection.overrideTransition(2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.info(TAG, "onConfigurationChanged");
        // The layout is re-inflated and the view reinitialised for the new configuration; the
        // receiver and presenter are left untouched.
        setContentViewLayout();
        initView();
    }

    @TargetApi(27)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            finish();
            // Returning here skips all setup, so no receiver is registered and onDestroy finds
            // isRegister false.
            return;
        }
        setShowWhenLocked(true);
        setContentViewLayout();
        initView();
        registerScreenReceivers();
        if (isNeedPlayVoiceGuideAudio()) {
            // The clip file is chosen by BasePrivacyUtil.isPrivacyUpdateUser and resolved to a
            // path by the region utility.
            String voiceId = BasePrivacyUtil.isPrivacyUpdateUser() ? "08.mp3" : "01.mp3";
            VoiceGuideUtils.playVoiceGuide(RegionVoiceGuideUtils.getVoiceGuideFilePath(voiceId));
        }
        initReportInfo();
    }

    public abstract void initData(Intent intent);

    /**
     * 是否需要播放引导音
     *
     */
    public boolean isNeedVoiceGuide() {
        return true;
    }

    private boolean isNeedPlayVoiceGuideAudio() {
        // Short-circuits: a page that returns true from isChinaWelcomePage never plays guide
        // audio, whatever the other checks say.
        return !isChinaWelcomePage() && RegionVoiceGuideUtils.isGuideSupported() && isNeedVoiceGuide();
    }

    public abstract void initView();

    private void registerScreenReceivers() {
        if (!isRegister) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, intentFilter);
            isRegister = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
        if (privacyPresenter != null) {
            privacyPresenter.checkToDestroy();
            privacyPresenter = null;
        }
        if (isRegister) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
            // Cleared even when unregistering threw, so onDestroy never tries twice.
            isRegister = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isBackToSetting) {
            isBackToSetting = false;
        }
        // The check is made again here, so the media is released only when this page would have
        // played it.
        if (isNeedPlayVoiceGuideAudio()) {
            VoiceGuideUtils.releaseGuideMedia();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info(TAG, "onNewIntent");
        if (privacyPresenter != null) {
            // The old presenter is released before initData so its receiver is unregistered before
            // any new one is built from the new intent.
            privacyPresenter.checkToDestroy();
            privacyPresenter = null;
        }
        setIntent(intent);
        initData(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen.
        VoiceGuideUtils.startGuideActivities();
    }

    private String getPage() {
        Intent intent = getIntent();
        if (intent == null) {
            VaLog.i(TAG, "intent is null");
            // A missing intent reports page "1".
            return "1";
        }
        int serviceStartMode = SecureIntentUtil.safeGetIntExtra(intent,
                "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        // For example, start mode 6 gives "6", while a missing extra (default 0) or any other mode
        // gives "1".
        String result = serviceStartMode == 6 ? String.valueOf(6) : "1";
        VaLog.d(TAG, "getPage result: {}", result);
        return result;
    }

    public abstract void setContentViewLayout();
}
