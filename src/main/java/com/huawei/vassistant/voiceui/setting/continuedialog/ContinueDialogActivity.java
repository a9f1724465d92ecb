/*
 * Shows the continued-dialog setting screen: an on/off switch stored through VaSettingUtil and, on
 * devices that report full-duplex capability, three listen-time rows of which one is checked.
 * initPreference picks a portrait or landscape layout, builds the listen-time rows, then binds the
 * switch to the stored value and picks an illustration by device type and theme. The switch
 * callback stores the new state, reports it, and enables or dims the time rows. Clicking a row
 * stores that row's time. onResume and configuration changes re-read the stored state so the
 * screen matches the settings.
 */
package com.huawei.vassistant.voiceui.setting.continuedialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.continuedialog.view.ContinueListenTimeView;
import com.huawei.vassistant.voiceui.setting.lab.VassistantLabPreferenceActivity;

import java.util.Objects;

/**
 * 持续对话设置
 *
 */
public class ContinueDialogActivity extends SettingBasePrivacyActivity implements CompoundButton.OnCheckedChangeListener,
        SettingSearchInterface {
    private static final String TAG = "ContinueDialogActivity";

    /**
     * Assigned only in initPreference and rebound each time the layout is re-inflated; onResume
     * uses it without a null check.
     */
    public Switch continueSwitch;
    /**
     * 智能倾听时长10s
     */
    public ContinueListenTimeView listenTime10View;

    /**
     * 智能倾听时长15s
     */
    public ContinueListenTimeView listenTime15View;

    /**
     * 智能倾听时长20s
     */
    public ContinueListenTimeView listenTime20View;

    public ImageView dialogImageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    /**
     * Screen content is built here rather than in onCreate, which only defers to the base class.
     */
    @Override
    public void doNextAfterCreate() {
        initPreference();
    }

    /**
     * Re-inflates the whole content view, so every view field is rebound from the new layout.
     * initListenTimeViews runs before the switch is bound because setChecked may fire
     * onCheckedChanged, whose setListenTimeEnabled call needs the time rows assigned.
     */
    public void initPreference() {
        VaLog.info(TAG, "initPreference:isSquareScreen = {} isLandscape = {}",
                IaUtils.isPortraitAspectRatio(), IaUtils.isLandscape());
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.continue_dialog_settings_land);
        } else {
            setContentView(R.layout.continue_dialog_settings);
        }
        initListenTimeViews();

        continueSwitch = findViewById(R.id.continue_switch);
        continueSwitch.setOnCheckedChangeListener(this);
        continueSwitch.setChecked(isContinueDialogOn());
        if (!IaUtils.isLandscape()) {
            LinearLayout linearLayout = findViewById(R.id.cd_ll);
            ActivityUtil.applyRingDeviceFitToView(linearLayout);
        }

        dialogImageView = findViewById(R.id.continue_dialog_iv);
        // Tablets get a light or dark image by theme; other devices always get the single default
        // image whatever the theme.
        if (IaUtils.isTabletDevice()) {
            if (IaUtils.isDarkTheme2(this)) {
                dialogImageView.setImageResource(R.drawable.img_hivoice_continuous_dialogue_dark_pad);
            } else {
                dialogImageView.setImageResource(R.drawable.img_hivoice_continuous_dialogue_pad);
            }
        } else {
            dialogImageView.setImageResource(R.drawable.img_hivoice_continuous_dialogue);
        }
    }

    /**
     * Clears all three rows first so only the clicked row stays checked, then stores that row's
     * timeIndex, the string refreshListenTimeSelection later matches against "15000" and "20000".
     * An argument that is not a ContinueListenTimeView leaves all three unchecked and stores
     * nothing.
     */
    public final void onListenTimeClick(View v) {
        listenTime10View.setChecked(false);
        listenTime15View.setChecked(false);
        listenTime20View.setChecked(false);
        if (v instanceof ContinueListenTimeView) {
            ((ContinueListenTimeView) v).setChecked(true);
            VaLog.d(TAG, "ContinueListenTime set {}", ((ContinueListenTimeView) v).getTimeIndex());
            VaSettingUtil.setContinueListenTime(((ContinueListenTimeView) v).getTimeIndex());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        if (compoundButton.getId() == R.id.continue_switch) {
            onContinueSwitchChanged(value);
        }
    }

    /**
     * The state is stored before the switch is re-checked, so any echoed onCheckedChanged sees the
     * stored value already written. Setting the same state again fires no further change. The rows
     * are then enabled or dimmed from the stored value, not from the argument.
     */
    public final void onContinueSwitchChanged(boolean value) {
        VaLog.info(TAG, "onPreferenceClickContinueDialogSwitch onPreferenceClick-value : {}", value);
        if (value) {
            VaSettingUtil.setContinueSwitch(true);
            continueSwitch.setChecked(true);
            OtherOperationReport.reportStateChange("2", "10", "2");
        } else {
            VaSettingUtil.setContinueSwitch(false);
            OtherOperationReport.reportStateChange("2", "10", "1");
            continueSwitch.setChecked(false);
        }
        setListenTimeEnabled(isContinueDialogOn());
    }

    private boolean isContinueDialogOn() {
        return VaSettingUtil.isContinueSwitchOn();
    }

    /**
     * Without full-duplex capability, the whole listen-time block is hidden and the three row
     * fields are not assigned. Later methods that touch them repeat the capability check, and
     * onListenTimeClick is only reached through listeners installed here. With the capability,
     * cd_ll_new replaces cd_ll and the title switches to the intelligent-listening string.
     */
    public final void initListenTimeViews() {
        if (!FullDuplexSupporter.isDeviceFullDuplexCapable()) {
            VaLog.d(TAG, "isSupportFullDuplexPhone: Not Above EMUI11.0");
            findViewById(R.id.include_listen_time_all).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.cd_ll).setVisibility(View.GONE);
        findViewById(R.id.cd_ll_new).setVisibility(View.VISIBLE);
        TextView continueText = findViewById(R.id.continue_text);
        continueText.setText(R.string.intelligent_listening_title);
        View layout = findViewById(R.id.include_listen_time_all);
        View listenTimeList = layout.findViewById(R.id.ll_listen_time_list);

        listenTime10View = listenTimeList.findViewById(R.id.listen_time_10);
        listenTime15View = listenTimeList.findViewById(R.id.listen_time_15);
        listenTime20View = listenTimeList.findViewById(R.id.listen_time_20);
        // Only the first row is null-checked; a miss skips both the selection restore and the
        // listener setup.
        if (listenTime10View == null) {
            return;
        }
        View.OnClickListener listenTimeOnclick = v -> onListenTimeClick(v);

        // Selection is restored from storage before the click listeners are attached.
        refreshListenTimeSelection();

        listenTime10View.setOnClickListener(listenTimeOnclick);
        listenTime15View.setOnClickListener(listenTimeOnclick);
        listenTime20View.setOnClickListener(listenTimeOnclick);
    }

    /**
     * Maps the stored string to a row: "15000" checks the 15 s row and "20000" the 20 s row.
     * Anything else, including null or "10000", falls back to the 10 s row. The rows' enabled
     * state is refreshed from the switch setting at the same time.
     */
    public final void refreshListenTimeSelection() {
        if (!FullDuplexSupporter.isDeviceFullDuplexCapable()) {
            return;
        }
        // reset to false
        listenTime10View.setChecked(false);
        listenTime15View.setChecked(false);
        listenTime20View.setChecked(false);
        setListenTimeEnabled(isContinueDialogOn());
        String continueListenTime = VaSettingUtil.getContinueListenTime();
        if (Objects.equals(continueListenTime, "15000")) {
            listenTime15View.setChecked(true);
        } else if (Objects.equals(continueListenTime, "20000")) {
            listenTime20View.setChecked(true);
        } else { // default time is 10s
            listenTime10View.setChecked(true);
        }
        VaLog.d(TAG, "getContinueListenTime {}", continueListenTime);
    }

    /**
     * Dims the rows and makes them unclickable rather than hiding them. Without full-duplex
     * capability it does nothing, since the row fields may be unassigned.
     */
    public final void setListenTimeEnabled(boolean enabled) {
        if (!FullDuplexSupporter.isDeviceFullDuplexCapable()) {
            return;
        }
        listenTime10View.setRadioEnabled(enabled);
        listenTime15View.setRadioEnabled(enabled);
        listenTime20View.setRadioEnabled(enabled);
    }

    /**
     * Up navigation goes to the lab settings screen.
     */
    @Override
    public Intent getParentActivityIntent() {
        return new Intent(this, VassistantLabPreferenceActivity.class);
    }

    @Override
    public int getTitleId() {
        // Same capability check that chooses the new container in initListenTimeViews, so the
        // title matches the layout shown.
        if (FullDuplexSupporter.isDeviceFullDuplexCapable()) {
            return R.string.intelligent_listening_title;
        } else {
            return R.string.continue_dialog_switch_title;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the switch and rows with stored settings that may have changed while paused.
        continueSwitch.setChecked(isContinueDialogOn());
        refreshListenTimeSelection();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding lets the landscape or portrait layout and the themed image be chosen again
        // for the new configuration.
        initPreference();
    }

    @Override
    public String getSearchProviderAction() {
        // Action identifying this screen to the settings search provider.
        return "com.huawei.vassistant.action.CONTINUE_DIALOG_SETTINGS";
    }

}
