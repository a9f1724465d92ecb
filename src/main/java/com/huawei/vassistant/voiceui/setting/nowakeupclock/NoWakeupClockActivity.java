/*
 * Shows the no-wakeup alarm clock setting: one switch, tip text, and a guide video that
 * GuideVideoManager plays on a TextureView. doNextAfterCreate creates the manager with a video
 * source callback. initPreference then inflates the layout for the current orientation and binds
 * the views to fields. onConfigurationChanged repeats initPreference, so the new layout gets new
 * view references and listeners. Turning the switch saves the state through NoWakeupUtil and sends
 * operation reports. Up navigation goes to VassistantLabPreferenceActivity.
 */
package com.huawei.vassistant.voiceui.setting.nowakeupclock;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.lab.VassistantLabPreferenceActivity;

import java.util.Locale;

/**
 * 免唤醒闹钟设置页面
 *
 */
public class NoWakeupClockActivity extends SettingBasePrivacyActivity
        implements CompoundButton.OnCheckedChangeListener, SettingSearchInterface {
    public GuideVideoManager guideVideoManager;
    public TextureView textureView;
    public Switch clockSwitch;
    public TextView tipsText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initPreference();
    }

    @Override
    public void doNextAfterCreate() {
        // The manager must exist before initPreference, which binds the texture view to it. The
        // source is passed as the getVideoUri callback rather than as a fixed Uri.
        guideVideoManager = new GuideVideoManager(RegionVoiceGuideUtils.getTtsStreamType());
        guideVideoManager.setMediaSource(this::getVideoUri);
        initPreference();
    }

    private void initPreference() {
        VaLog.log("NoWakeupClockActivity", "initPreference:isSquareScreen = {} isLandscape = {}",
            IaUtils.isPortraitAspectRatio(), IaUtils.isLandscape());
        // A phone in landscape gets the land layout. Both layouts must contain the same view ids,
        // because the lookups below do not depend on which one was inflated.
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.nowakeup_clock_settings_land);
        } else {
            setContentView(R.layout.nowakeup_clock_settings);
        }

        // setContentView replaces every view, so each field is looked up again on every call. The
        // stored state is set before the listener is attached, so setting it does not trigger
        // onClockSwitchClicked.
        clockSwitch = findViewById(R.id.nowakeup_clock_switch);
        clockSwitch.setChecked(NoWakeupUtil.isNoWakeupClockOn());
        clockSwitch.setOnCheckedChangeListener(this::onCheckedChanged);

        // The ring-device fit uses IaUtils.isLandscape, which is a separate check from the
        // VaUtils.isPhoneLandscape call that picked the layout.
        if (!IaUtils.isLandscape()) {
            ActivityUtil.applyRingDeviceFitToView((LinearLayout) findViewById(R.id.cd_ll));
        }

        tipsText = findViewById(R.id.tv1);
        String tips = String.format(Locale.ROOT, getString(R.string.nowakeup_clock_settings_tips_1));
        tipsText.setText(tips);

        textureView = findViewById(R.id.vv_nowakeup_clock);
        // The new texture view is handed to the same manager after each layout inflation.
        guideVideoManager.bindTextureView(textureView);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the clock switch's id is acted on; checked changes from any other button are
        // ignored.
        if (buttonView.getId() == R.id.nowakeup_clock_switch) {
            onClockSwitchClicked(isChecked);
        }
    }

    /**
     * 根据深色模式和设备类型选择引导视频
     */
    public final Uri getVideoUri() {
        int resourceId;
        if (IaUtils.isDarkTheme2(this)) {
            if (IaUtils.isTabletDevice()) {
                resourceId = R.raw.nowakeup_clock_pad_dark;
            } else {
                resourceId = R.raw.nowakeup_clock_dark;
            }
        } else {
            if (IaUtils.isTabletDevice()) {
                resourceId = R.raw.nowakeup_clock_pad_light;
            } else {
                resourceId = R.raw.nowakeup_clock_light;
            }
        }
        return Uri.parse("android.resource://" + getPackageName() + "/" + resourceId);
    }

    public final void onClockSwitchClicked(boolean value) {
        VaLog.log("NoWakeupClockActivity", "onPreferenceClickNoWakeupClockSwitch onPreferenceClick-value" +
            " : " + "{}", value);
        // The two branches differ only in the saved boolean and the last report code, "2" when
        // turned on and "1" when off. Setting the switch to the value it already has does not fire
        // onCheckedChanged again.
        if (value) {
            NoWakeupUtil.saveNowakeSwitchState(true);
            OtherOperationReport.reportStateChange("2", "35", "2");
            OtherOperationReport.reportFromState("1", "2");
            clockSwitch.setChecked(true);
        } else {
            NoWakeupUtil.saveNowakeSwitchState(false);
            OtherOperationReport.reportStateChange("2", "35", "1");
            OtherOperationReport.reportFromState("1", "1");
            clockSwitch.setChecked(false);
        }
    }

    @Override
    public int getTitleId() {
        return R.string.nowakeup_clock_switch_title;
    }

    @Override
    public Intent getParentActivityIntent() {
        return new Intent(this, VassistantLabPreferenceActivity.class);
    }

    @Override
    public String getSearchProviderAction() {
        return "com.huawei.vassistant.action.NOWAKEUP_CLOCK_SETTINGS";
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }
}
