/*
 * Shows and edits the on/off state of free wakeup, stored as an int in a secure key-value store
 * where 1 means on and any other value means off. The privacy-checking base class calls
 * doNextAfterCreate, which builds the views and subscribes to the voice UI message bus; onDestroy
 * unsubscribes. The switch is re-read from storage in onResume, after a configuration change and
 * when an UPDATE_VOICE_SET_UI event arrives, so changes written elsewhere, such as by the guide,
 * show up. User toggles go from onCheckedChanged to saveSwitchState, which writes the value and
 * applies it back to the switch.
 */
package com.huawei.vassistant.voiceui.guide.freewakeup;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionEngineUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.FontTypefaceSpan;

public class FreeWakeupSettingActivity extends SettingBasePrivacyActivity
        implements CompoundButton.OnCheckedChangeListener {
    public TextView tipText;
    public TextView wakeupKeyText;
    public Switch wakeupSwitch;
    public TextView subTitle;
    public TextView tipsDetailText;

    /**
     * 由语音助手应用进入时标题显示免唤醒标题，否则显示语音设置标题
     */
    private void setTitleByReferrer() {
        // A ClassCastException from the referrer lookup is logged and treated like a missing
        // referrer, which falls back to the voice setting title.
        Uri uri = null;
        try {
            uri = IntentUtils.getReferrer(this);
        } catch (ClassCastException exception) {
            VaLog.e("FreeWakeupSettingActivity", "setTitle ClassCastException");
        }
        boolean isFromDesktop = false;
        if (uri != null) {
            VaLog.d("FreeWakeupSettingActivity", "uri = {}", uri);
            // Only a referrer whose text contains the assistant app's own android-app URI counts;
            // any other or null referrer gives the voice setting title.
            isFromDesktop = uri.toString().contains("android-app://com.huawei.vassistant");
        }
        setTitle(isFromDesktop ? R.string.free_wakeup_title : R.string.voice_setting_title);
    }

    private void initView() {
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.free_wakeup_setting_page_land);
        } else {
            setContentView(R.layout.free_wakeup_setting_page);
        }
        setTitleByReferrer();
        tipText = findViewById(R.id.tv_tip);
        wakeupKeyText = findViewById(R.id.tv_wakeup_key);
        subTitle = findViewById(R.id.sub_title);
        tipsDetailText = findViewById(R.id.tv_tips01);
        // The tip text is filled with the current trigger word from the region engine.
        tipText.setText(getString(R.string.free_wakeup_setting_tip, RegionEngineUtils.getTriggerWord()));
        wakeupKeyText.setText(R.string.free_wakeup_title);
        wakeupSwitch = findViewById(R.id.free_wakeup_setting_switch);
        String tipsStr = getString(R.string.free_wakeup_tip01);
        // indexOf returns -1 when the phrase is absent, and the tips detail text then keeps
        // whatever the layout gives it, with no bold span.
        int startIndex = tipsStr.indexOf("\u8ddd\u79bb\u7ea65cm");
        // 6 为该提示文字的长度
        int endIndex = startIndex + 6;
        if (startIndex >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tipsStr);
            Typeface boldTypeFace = Typeface.create(
                    getString(R.string.emui_text_font_family_medium), Typeface.NORMAL);
            // The span covers startIndex up to but not including endIndex; EXCLUSIVE_INCLUSIVE
            // means text inserted right at its end would also take the medium typeface.
            builder.setSpan(new FontTypefaceSpan(boldTypeFace), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tipsDetailText.setText(builder);
        }
        if (IaUtils.isLargeScreenDevice()) {
            subTitle.setVisibility(View.VISIBLE);
        }
        SuperFontSizeUtil.enableAutoTextSize(wakeupKeyText);
    }

    public final boolean isSwitchOn() {
        // A missing value defaults to 0, so free wakeup reads as off until something stores 1.
        boolean switchStatus = AppManager.BaseStorage.SECURE_KV.getInt("hn_freewakeup_enabled", 0) == 1;
        VaLog.d("FreeWakeupSettingActivity", "isSwitchOn = {}", switchStatus);
        return switchStatus;
    }

    public final void saveSwitchState(boolean enabled) {
        VaLog.d("FreeWakeupSettingActivity", "onPreferenceClickFreeWakeupSwitch onPreferenceClick-value : {}", enabled);
        if (enabled) {
            AppManager.BaseStorage.SECURE_KV.set("hn_freewakeup_enabled", 1);
        } else {
            AppManager.BaseStorage.SECURE_KV.set("hn_freewakeup_enabled", 0);
        }
        // Applies the new state through setSwitchChecked so that the listener ends up attached
        // without firing again.
        setSwitchChecked(enabled);
    }

    public final void setSwitchChecked(boolean checked) {
        // Detaching the listener first keeps setChecked from calling onCheckedChanged and saving
        // the state a second time. This is also the only place the switch gets this activity as
        // its listener, so a newly inflated switch has no listener until this runs.
        wakeupSwitch.setOnCheckedChangeListener(null);
        wakeupSwitch.setChecked(checked);
        wakeupSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void doNextAfterCreate() {
        initView();
        // Subscribing after initView means the bus listener finds wakeupSwitch already bound;
        // onDestroy removes the subscription.
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, messageListener);
    }

    @Override
    public int getTitleId() {
        return R.string.free_wakeup_title;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the free wakeup switch's id is handled; other compound buttons are ignored.
        if (compoundButton.getId() == R.id.free_wakeup_setting_switch) {
            saveSwitchState(b);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initView inflates a new switch, so the stored state is applied again and the listener
        // re-attached.
        initView();
        setSwitchChecked(isSwitchOn());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSwitchChecked(isSwitchOn());
    }

    /**
     * Bus callback for the voice UI unit. It refreshes the switch from storage on
     * UPDATE_VOICE_SET_UI and does nothing until initView has bound the switch.
     */
    public VaEventListener messageListener = message -> {
        if (message.getEvent() == PhoneEvent.UPDATE_VOICE_SET_UI) {
            VaLog.d("FreeWakeupSettingActivity", "UPDATE_VOICE_SET_UI");
            if (wakeupSwitch != null) {
                setSwitchChecked(isSwitchOn());
            }
        }
    };
}
