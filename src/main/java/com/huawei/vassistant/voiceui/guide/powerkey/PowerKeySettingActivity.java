/*
 * Shows the power-key wake-up settings page: a switch whose state mirrors
 * PowerKeyUtils.getKeyPressType, and a guide video in a TextureView. Turning the switch writes the
 * key press type as power or none and reports the change. Whenever the code sets the switch
 * itself, it first detaches the change listener, so a refresh neither writes the setting back nor
 * reports it. This happens on resume, after a configuration change, and when UPDATE_VOICE_SET_UI
 * arrives on the message bus. The GuideVideoManager is created in onCreate before initView binds
 * the view, started in onResume, and stopped and released in onPause.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 按键唤醒设置页
 *
 */
public class PowerKeySettingActivity extends SettingBaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PowerKeySettingActivity";
    /**
     * Compared with SysPropUtil.getHisiVersion() in initView to choose the tip text.
     */
    public static final List<Integer> SPECIAL_MODELS = Arrays.asList(985, 990, 9000);

    public Switch powerKeySwitch;

    public TextView tipText;

    public TextView titleText;

    public TextureView videoView;

    /**
     * Registered in onCreate and removed in onDestroy. It ignores every event except
     * UPDATE_VOICE_SET_UI.
     */
    public VaEventListener messageListener = message -> {
        if (message.getEvent() == PhoneEvent.UPDATE_VOICE_SET_UI) {
            VaLog.print(TAG, "UPDATE_VOICE_SET_UI");
            if (powerKeySwitch != null) {
                powerKeySwitch.setOnCheckedChangeListener(null);
                powerKeySwitch.setChecked(isPowerKeyEnabled());
                powerKeySwitch.setOnCheckedChangeListener(this);
            }
        }
    };

    public GuideVideoManager guideVideoManager;

    private boolean isPowerKeyEnabled() {
        String state = PowerKeyUtils.getKeyPressType();
        VaLog.print(TAG, "state = {}", state);
        // Any type other than "none", including null, counts as enabled.
        return !"none".equals(state);
    }

    private void onPowerKeySwitchChanged(boolean value) {
        VaLog.print(TAG, "onPreferenceClickContinueDialogSwitch onPreferenceClick-value : {}", value);
        if (value) {
            PowerKeyUtils.setKeyPressTypePower();
            // setChecked with the switch's current value does not fire the listener again, so this
            // call does not recurse.
            powerKeySwitch.setChecked(true);
            OtherOperationReport.reportStateChange("2", "2", "2");
        } else {
            PowerKeyUtils.setKeyPressTypeNone();
            OtherOperationReport.reportStateChange("2", "2", "1");
            powerKeySwitch.setChecked(false);
        }
    }

    @Override
    public int getTitleId() {
        return R.string.power_key_config_title;
    }

    private void updateTitle() {
        Uri uri = null;
        boolean fromAppMarket = false;
        try {
            // If getReferrer throws ClassCastException, the exception is caught, uri stays null,
            // and the general voice settings title is used.
            uri = IntentUtils.getReferrer(this);
        } catch (ClassCastException e) {
            VaLog.warn(TAG, "setTitle ClassCastException");
        }
        if (uri != null) {
            VaLog.print(TAG, "uri = {}", uri);
            // Only a referrer containing the fixed android-app prefix selects the power wake-up
            // title; no referrer, or any other referrer, selects the voice settings title.
            fromAppMarket = uri.toString().contains("android-app://com.huawei.vassistant");
        }
        setTitle(fromAppMarket ? R.string.hivoice_wakeup_title_power : R.string.voice_setting_title);
    }

    private void initView() {
        VaLog.print(TAG, "initView：isSquareScreen = " + IaUtils.isPortraitAspectRatio()
                + "isLandscape = " + IaUtils.isLandscape());

        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.power_key_setting_page_land);
        } else {
            setContentView(R.layout.power_key_setting_page);
        }
        updateTitle();
        tipText = findViewById(R.id.tv_tip);
        titleText = findViewById(R.id.tv_power_key);
        int tipTextId;
        // Because && binds tighter than ||, the first tip is chosen when the OS check fails, or
        // when the version is not in SPECIAL_MODELS and both device checks are false. For example,
        // version 990 with the OS check true gives the second tip, while any version with the OS
        // check false gives the first.
        if (!SPECIAL_MODELS.contains(SysPropUtil.getHisiVersion()) &&
                !PropertyUtil.isLahainaOrTaro() &&
                !SysPropUtil.isKnownDevice() ||
                !RomVersionUtil.isHarmonyOsAtLeast31()) {
            tipTextId = R.string.hivoice_wakeup_pref_explain_hivoice_china_tips;
        } else {
            tipTextId = R.string.hivoice_wakeup_pref_explain_cv_china;
        }
        // Both tip strings take the same two fixed arguments.
        tipText.setText(getString(tipTextId, "0.5", "3"));
        titleText.setText(R.string.hivoice_wakeup_title_power);
        powerKeySwitch = findViewById(R.id.power_key_setting_switch);
        powerKeySwitch.setOnCheckedChangeListener(this);

        videoView = findViewById(R.id.vv_power_key_setting);
        // Each initView binds the fresh TextureView to the single manager created in onCreate.
        guideVideoManager.bindTextureView(videoView);
        SuperFontSizeUtil.setVerticalMarginsByFontSize(titleText);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.power_key_setting_switch) {
            onPowerKeySwitchChanged(isChecked);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView();
        // initView attached the listener to a new switch showing the layout's default state, so
        // the stored state is applied with the listener detached.
        powerKeySwitch.setOnCheckedChangeListener(null);
        powerKeySwitch.setChecked(isPowerKeyEnabled());
        powerKeySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideVideoManager = new GuideVideoManager(RegionVoiceGuideUtils.getTtsStreamType());
        guideVideoManager.setMediaSource(VoiceUiUtil::getBackgroundUri);
        initView();
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, messageListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        guideVideoManager.stop();
        // The video is stopped and then released each time the page leaves the foreground.
        guideVideoManager.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        guideVideoManager.start();
        // The stored key press type is read again on every resume and applied with the listener
        // detached.
        powerKeySwitch.setOnCheckedChangeListener(null);
        powerKeySwitch.setChecked(isPowerKeyEnabled());
        powerKeySwitch.setOnCheckedChangeListener(this);
    }
}
