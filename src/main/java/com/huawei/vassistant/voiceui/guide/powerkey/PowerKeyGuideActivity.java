/*
 * Shows the guide page that offers to turn on power-key wake-up, with a guide video and a voice
 * prompt. onCreate reads the start mode and back flag from the intent and finishes early if
 * ZiriUtil's privacy and permission check fails. It then creates the GuideVideoManager before
 * initView, so the layout's TextureView can be bound to it. initView inflates the portrait or
 * landscape layout and runs again on every configuration change. Pressing next sets the key press
 * type to power and hands the start mode and the original intent to ModeUtils; pressing back just
 * finishes.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.VoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Locale;

/**
 * 按键设置引导页
 *
 */
public class PowerKeyGuideActivity extends SettingBaseActivity {
    public static final String TAG = PowerKeyGuideActivity.class.getSimpleName();

    public TextView nextButton;

    public TextView backButton;

    public TextView contentText;

    public TextView hintTipsText;

    /**
     * Read from the intent extra in onCreate, 0 when absent, and passed unchanged to ModeUtils
     * when next is pressed.
     */
    public int startMode;

    /**
     * When true the back button is made visible; otherwise it keeps whatever visibility the layout
     * gives it.
     */
    public boolean allowBack;

    public GuideVideoManager guideVideoManager;

    private void initView() {
        VaLog.print(TAG, "initView");
        // Only a phone in landscape gets the landscape layout. The button and text views below are
        // null-checked before use, but the TextureView is passed to the manager as found.
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.va_power_key_guide_page_land);
        } else {
            setContentView(R.layout.va_power_key_guide_page);
        }

        TextureView textureView = findViewById(R.id.power_key_video);
        // Hands the newly inflated TextureView to the existing manager rather than creating a new
        // manager on each re-inflate.
        guideVideoManager.bindTextureView(textureView);

        nextButton = findViewById(R.id.tv_next);
        backButton = findViewById(R.id.tv_back);

        if (allowBack && backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }

        contentText = findViewById(R.id.tv_content);
        hintTipsText = findViewById(R.id.tv_hint_tips);
        if (hintTipsText != null) {
            // The tip's format placeholder is filled with a fixed value, and Locale.ROOT keeps the
            // formatting independent of the device locale.
            hintTipsText.setText(
                    String.format(Locale.ROOT, getResources().getString(
                            R.string.power_key_guide_page_tip), "3"));
        }
        // These calls come after every lookup above because each one reads the view fields just
        // assigned.
        ActivityUtil.applyRingDeviceFitToView(nextButton);
        refreshPowerKeySwitchState();
        adjustTextWidth();
        setClickListeners();
    }

    private void setClickListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    VaLog.warn(TAG, "view is null");
                    return;
                }
                int id = view.getId();
                if (id == R.id.tv_next) {
                    VaLog.print(TAG, "enable");
                    // The key press type is switched to power before the reports and before
                    // ModeUtils starts the next step with the original intent.
                    PowerKeyUtils.setKeyPressTypePower();
                    CommonOperationReport.reportGuidePageAction(1, 1, 3, false);
                    OtherOperationReport.reportStateChange("1", "2", "2");
                    ModeUtils.startOneShotSetting(startMode, true, getIntent());
                } else if (id == R.id.tv_back) {
                    finish();
                } else {
                    VaLog.print(TAG, "viewId not any click");
                }
            }
        };
        // The listener is attached only when both buttons exist in the inflated layout; if either
        // is missing, neither button responds to clicks.
        if (nextButton != null && backButton != null) {
            nextButton.setOnClickListener(onClickListener);
            backButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Makes the next button visible whenever it exists; it runs from initView and again on every
     * resume.
     */
    public final void refreshPowerKeySwitchState() {
        VaLog.print(TAG, "refreshPowerKeySwitchState");
        if (nextButton == null) {
            return;
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.print(TAG, "onCreate");

        Intent intent = getIntent();
        startMode = SecureIntentUtil.safeGetIntExtra(intent,
                "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        allowBack = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "allow_back", false);

        // Finishing here, before the theme, window flags and video manager are set up, skips
        // onResume and onPause, because finish() in onCreate sends the activity straight to
        // onDestroy, so the still-null manager is never touched.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, startMode, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }

        // getIdentifier returns 0 when no style with that name exists, so the theme is applied
        // only when the device provides it.
        int id = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (id != 0) {
            super.setTheme(id);
        }

        Window window = getWindow();
        // Translucent bars are cleared so the window can draw the system bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The manager must exist before initView, which binds the TextureView to it.
        guideVideoManager = new GuideVideoManager(RegionVoiceGuideUtils.getTtsStreamType());
        guideVideoManager.setMediaSource(VoiceUiUtil::getBackgroundUri);
        initView();
        CommonOperationReport.reportGuidePageShow(1);
    }

    public final void adjustTextWidth() {
        // Runs only in portrait and only when both text views exist, giving both the same
        // suggested width. Widths change only under RelativeLayout params; any other parent keeps
        // the layout's width.
        if (contentText != null && hintTipsText != null && !IaUtils.isLandscape()) {
            int textWidth = ScreenSizeUtil.getSuggestWidth(0, this);
            VaLog.print(TAG, "textWidth: {}", textWidth);
            if (contentText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams contentParams =
                        (RelativeLayout.LayoutParams) contentText.getLayoutParams();
                contentParams.width = textWidth;
                contentText.setLayoutParams(contentParams);
            }
            if (hintTipsText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams tipsParams =
                        (RelativeLayout.LayoutParams) hintTipsText.getLayoutParams();
                tipsParams.width = textWidth;
                hintTipsText.setLayoutParams(tipsParams);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the whole layout, so views, listeners, text widths and the video binding are
        // all redone for the new configuration.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.print(TAG, "onPause");
        // Releases the voice guide media and stops the video on leaving the foreground; onResume
        // starts both again.
        VoiceGuideUtils.releaseGuideMedia();
        guideVideoManager.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPowerKeySwitchState();
        guideVideoManager.start();
        // The voice guide plays again on every resume, after the video has been started.
        VoiceGuideUtils.playVoiceGuide(
                RegionVoiceGuideUtils.getVoiceGuideFilePath("02.mp3"));
    }

    /**
     * Get tag
     *
     * @return TAG
     */
    public static String getTag() {
        return TAG;
    }
}
