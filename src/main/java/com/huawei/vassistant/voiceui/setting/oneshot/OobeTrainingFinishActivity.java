/*
 * Shows the screen after onboarding wake-word training. It registers the onboarding settings
 * observer, writes two secure settings values and fills the tip with the current wake word. When
 * the button is pressed it reports the action, sends a training-success event on the message bus
 * and closes. Orientation and the avatar's top margin depend on screen type and are reapplied on
 * every configuration change.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.UiEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.OobeSettingObserverManager;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;

public class OobeTrainingFinishActivity extends ToolBarBaseActivity {

    public ImageView avatarView;
    public TextView tipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.huawei.vassistant.voiceui.R.layout.activity_oneshot_training_finish);
        ActivityUtil.setAttributesWithoutNavigationBar(this);
        initView();
        initData();
        // The title is cleared after setup so the toolbar shows none.
        setTitle("");
    }

    private void initData() {
        OobeSettingObserverManager.getInstance().registerObserver();
        // Each creation writes 0 to the sound-trigger setting and true to the training result in
        // secure storage.
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 0);
        AppManager.BaseStorage.secureKv.set("oobe_training_result", true);
        updateOrientation();
        updateAvatarMargin();
        tipText.setText(getString(com.huawei.vassistant.voiceui.R.string.oneshot_finish_tip, WakeupSettings.getWakeupWord()));
    }

    private void initView() {
        tipText = findViewById(com.huawei.vassistant.voiceui.R.id.tv_tip);
        avatarView = findViewById(com.huawei.vassistant.voiceui.R.id.iv_avatar);
        findViewById(com.huawei.vassistant.voiceui.R.id.btn_highlight).setOnClickListener(view -> {
            // A press within 800 ms of the previous one is ignored, so the event is not sent
            // twice.
            if (IaUtils.isRapidClickWithin(800)) {
                VaLog.debug("OobeTrainingFinishActiv", "step view is fast clicked!");
                return;
            }
            CommonOperationReport.reportVoiceWakeMotion("5", "1");
            VaMessageBus.ask(VaUnitName.ACTION, new VaMessage(UiEvent.VOICE_TRAINING_SUCCESS));
            finish();
        });
    }

    public final void updateOrientation() {
        // Phone-layout screens are locked to portrait; on other screens the system chooses.
        if (IaUtils.isPhoneScreenLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void updateAvatarMargin() {
        // Large-screen devices in portrait use the oneshot_margin_60 dimension; every other case
        // uses the default start dimension.
        int topMargin = IaUtils.isLargeScreenDevice() && IaUtils.isPortrait()
                ? getResources().getDimensionPixelSize(R.dimen.oneshot_margin_60)
                : getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_start);
        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = topMargin;
            avatarView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Window attributes, orientation and margin are recomputed because the margin depends on
        // the current orientation.
        ActivityUtil.setAttributesWithoutNavigationBar(this);
        updateOrientation();
        updateAvatarMargin();
    }
}
