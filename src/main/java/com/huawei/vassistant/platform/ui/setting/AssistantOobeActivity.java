/*
 * Shows the voice-wakeup onboarding screen, where the user either starts wakeup training or skips
 * it, and can choose whether a desktop shortcut is created. onCreate computes startupGuideEnabled
 * and supportShortcut first, because initView, initData and onDestroy all read them. initData sets
 * up the two buttons, whose roles swap with startupGuideEnabled. A click either launches the
 * training flow through ModeUtils or finishes with result 100. The message bus listener then ends
 * the page with 100 when a training result event arrives, back returns -100, and onDestroy
 * unregisters the listener and stores the checkbox state.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.UiEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;

public class AssistantOobeActivity extends ToolBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "AssistantWelcomeActivity";

    /**
     * Set only in onCreate, before any view is bound; shortcutCheckBox is looked up only when this
     * is true, so every use of the checkbox sits behind this flag.
     */
    public boolean supportShortcut = false;

    /**
     * Decides which of the two buttons launches training: the highlight button when true, the
     * normal button when false (see onClick and initData).
     */
    public boolean startupGuideEnabled;

    public HwButton btnHighlight;

    public HwButton btnNormal;

    public HwColumnLinearLayout topLayout;

    public TextView recommendView;

    public TextView voiceSubtitleView;

    public HwColumnLinearLayout layoutHighlight;

    public HwColumnLinearLayout layoutNormal;

    public LinearLayout listLayout;

    /**
     * Stays null unless supportShortcut is true, because initShortcutView only binds it in that
     * case.
     */
    public HwCheckBox shortcutCheckBox;

    /**
     * Registered in initData on the ACTION unit and removed in onDestroy. Both the success and the
     * failure event end the page with result 100, the same code the skip button returns.
     */
    public final VaEventListener messageListener = vaMessage -> {
        VaEventInterface event = vaMessage.getEvent();
        if (event == UiEvent.VOICE_TRAINING_SUCCESS || event == UiEvent.VOICE_TRAINING_FAIL) {
            VaLog.d(TAG, "training success!");
            setResult(100);
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vassistant_oobe_activity);
        // The property defaults to true when unset, so the guide is on unless wakeup is disallowed
        // for the region or the property is explicitly false.
        startupGuideEnabled = RegionWakeupSettings.isWakeupAllowedInContext(this)
                && SystemPropertiesEx.getBoolean("hw_mc.wakeup.startup_guide", true);
        // The shortcut option needs system support, HarmonyOS 4.3.0 or later (430), and no
        // feature-level disable. It is computed before initView because initShortcutView and
        // onDestroy both read it.
        supportShortcut = SysPropUtil.isShortcutSupportedBySystem() && RomVersionUtil.getHarmonyVersion() >= 430
                && !FeatureCustUtil.IS_SHORTCUT_DISABLED;
        VaLog.d(TAG, "isSupportShortcut:{}", supportShortcut);
        ActivityUtil.setFullScreenWindowColors(this, Color.TRANSPARENT, Color.TRANSPARENT);
        // initView must run before initData, because initData and adjustLayoutForScreen write into
        // the views that initView looks up.
        initView();
        initData();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the bus from calling setResult and finish on an activity
        // that is already destroyed.
        VaMessageBus.unregisterListener(VaUnitName.ACTION, messageListener);
        // Stores the final checkbox state even if the user never toggled it, so the default
        // checked state from initShortcutView is saved as well.
        if (supportShortcut) {
            DesktopShortcutUtil.setOobeCreated(shortcutCheckBox.isChecked());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles the configuration change itself, so window
        // attributes and margins are reapplied here instead of on recreation.
        ActivityUtil.setAttributesWithoutNavigationBar(this);
        adjustLayoutForScreen();
    }

    private void initData() {
        VaMessageBus.registerListener(VaUnitName.ACTION, messageListener);
        adjustLayoutForScreen();
        if (PropertyUtil.isHonorBrand()) {
            recommendView.setText(R.string.xiaoyi_recommender_honor);
        }
        // Three cases. Wakeup allowed with the guide on keeps the layout's own texts. Wakeup
        // allowed with the guide off shows continue on the highlight button and the training label
        // on the normal one. Wakeup not allowed shows continue and hides the normal layout with
        // INVISIBLE, which keeps its space, unlike GONE.
        if (RegionWakeupSettings.isWakeupAllowedInContext(this)) {
            if (!startupGuideEnabled) {
                btnHighlight.setText(getString(R.string.voice_continue));
                btnNormal.setText(getString(R.string.voice_guide_training));
            }
        } else {
            btnHighlight.setText(getString(R.string.voice_continue));
            layoutNormal.setVisibility(View.INVISIBLE);
        }
        CommonOperationReport.reportVoiceWakeMotion("1",
                getReportType());
    }

    private void initView() {
        btnHighlight = findViewById(R.id.btn_highlight);
        btnNormal = findViewById(R.id.btn_normal);
        topLayout = findViewById(R.id.top_layout);
        recommendView = findViewById(R.id.tv_recommend);
        voiceSubtitleView = findViewById(R.id.tv_item_voice_subtitle);
        layoutHighlight = findViewById(R.id.layout_highlight);
        layoutNormal = findViewById(R.id.layout_normal);
        listLayout = findViewById(R.id.list_layout);
        btnHighlight.setOnClickListener(this);
        btnNormal.setOnClickListener(this);
        initShortcutView();
    }

    /**
     * Saves the choice on every toggle, not only when the page closes.
     */
    public static void onShortcutCheckChanged(CompoundButton view, boolean isChecked) {
        DesktopShortcutUtil.setOobeCreated(isChecked);
    }

    public final void initShortcutView() {
        // GONE removes the shortcut row from layout entirely when the option is unsupported.
        findViewById(R.id.shortcut_layout).setVisibility(supportShortcut ? View.VISIBLE : View.GONE);
        if (supportShortcut) {
            shortcutCheckBox = findViewById(R.id.shortcut_checkbox);
            String oobeSettingValue = DesktopShortcutUtil.getOobeSettingValue();
            // An empty or null stored value means no choice has been saved yet, so the box starts
            // checked. Otherwise parseBoolean accepts only "true", ignoring case; for example
            // "yes" gives false.
            if (TextUtils.isEmpty(oobeSettingValue)) {
                shortcutCheckBox.setChecked(true);
            } else {
                boolean needCreateShortcut = Boolean.parseBoolean(oobeSettingValue);
                shortcutCheckBox.setChecked(needCreateShortcut);
            }
            shortcutCheckBox.setOnCheckedChangeListener(AssistantOobeActivity::onShortcutCheckChanged);
        }
    }

    /**
     * On large screens, only the top margin changes, chosen by orientation, and it is applied only
     * when the parent is a LinearLayout. Other screens get no margin change: orientation is locked
     * to portrait for a phone-style layout or left unspecified otherwise, and both layouts get
     * equal start and end padding.
     */
    public final void adjustLayoutForScreen() {
        if (IaUtils.isLargeScreenDevice()) {
            boolean isLandscapeScreen = IaUtils.isLandscape();
            int topMarginPixelSize = isLandscapeScreen
                    ? getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_start)
                    : getResources().getDimensionPixelSize(R.dimen.oneshot_margin_60);
            ViewGroup.LayoutParams params = topLayout.getLayoutParams();
            // 父布局为LinearLayout
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) params;
                tempParams.topMargin = topMarginPixelSize;
                topLayout.setLayoutParams(tempParams);
            }
        } else {
            if (IaUtils.isPhoneScreenLayout()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            int startActivityPadding = getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_start);
            listLayout.setPadding(startActivityPadding, 0, startActivityPadding, 0);
            topLayout.setPadding(startActivityPadding, 0, startActivityPadding, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns -100, so the caller can tell it apart from the 100 that the skip and
        // training-event paths return.
        CommonOperationReport.reportVoiceWakeMotion("6", getReportType());
        setResult(-100);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that arrives within the 800 window, so the training page cannot be
        // launched twice.
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.warn(TAG, "button is fast clicked!");
            return;
        }
        int id = v.getId();
        // Launching training does not finish this page; it stays open until the bus event arrives.
        // Skipping finishes at once with 100.
        if (startupGuideEnabled) {
            if (id == R.id.btn_highlight) {
                // 进入语音唤醒引导页面
                ModeUtils.startOneShotTrainingActivity(0, false, true);
                CommonOperationReport.reportVoiceWakeMotion("2", getReportType());
            } else if (id == R.id.btn_normal) {
                // 不跳语音唤醒引导
                CommonOperationReport.reportVoiceWakeMotion("3", getReportType());
                setResult(100);
                finish();
            } else {
                VaLog.warn(TAG, "onClick:{}", v.getId());
            }
        } else {
            if (id == R.id.btn_highlight) {
                // 不跳语音唤醒引导
                CommonOperationReport.reportVoiceWakeMotion("3", getReportType());
                setResult(100);
                finish();
            } else if (id == R.id.btn_normal) {
                // 进入语音唤醒引导页面
                ModeUtils.startOneShotTrainingActivity(0, false, true);
                CommonOperationReport.reportVoiceWakeMotion("2", getReportType());
            } else {
                VaLog.warn(TAG, "onClick:{}", v.getId());
            }
        }
    }

    /**
     * Evaluated on each call, so reports follow the current region setting rather than the value
     * cached in startupGuideEnabled.
     */
    public final String getReportType() {
        if (RegionWakeupSettings.isWakeupAllowedInContext(this)) {
            return "1";
        } else {
            return "2";
        }
    }

}
