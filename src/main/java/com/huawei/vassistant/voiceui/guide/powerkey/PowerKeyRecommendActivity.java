/*
 * Shows, over this activity, a confirmation dialog for turning on power-key wake-up. onCreate sets
 * the window attributes and calls initDialog, which builds the dialog once from createDialogView
 * and keeps it in the dialog field. dismissDialog clears that field so a configuration change can
 * build the dialog again for the new orientation. Confirm stores the confirmations, enables
 * incoming-call voice control, posts a start request on the message bus and finishes; cancel, back
 * and the settings image finish too. The VoiceAnimator found in the dialog view follows the
 * activity's start and stop.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.VoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.R;
import com.huawei.voiceball.VoiceAnimator;

import java.util.Locale;
import java.util.Optional;

/**
 * 开启按键设置二次确认页
 *
 */
public class PowerKeyRecommendActivity extends BaseActivity {
    public static final String TAG = PowerKeyRecommendActivity.class.getSimpleName();

    /**
     * Null until initDialog builds it and again after dismissDialog. The null check in initDialog
     * keeps a second dialog from being shown over the first.
     */
    public AlertDialog dialog;

    /**
     * Set by setupVoiceView from the current dialog view, so it changes whenever the dialog is
     * rebuilt. It stays unset if the view is not a VoiceAnimator.
     */
    public VoiceAnimator voiceAnimator;

    public ImageView settingsImage;

    private View createDialogView() {
        // Inflated without a parent because the AlertDialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.va_power_key_recommend_dialog, null);
        LinearLayout powerKeyLinear = view.findViewById(R.id.ll_powerKey);
        settingsImage = view.findViewById(R.id.img_settings);
        adjustLinearLayout(powerKeyLinear);
        settingsImage.setOnClickListener(this::onSettingsClick);
        // Both placeholders of the bottom tip are filled with fixed values, formatted in the
        // default locale.
        String bottomTip = String.format(Locale.getDefault(),
                getString(R.string.power_key_wakeup_hivoice_guide_tips),
                "0.5",
                "3");
        TextView tipBottomTextView = view.findViewById(R.id.power_key_tip_bottom);
        tipBottomTextView.setText(bottomTip);
        // Landscape uses the smaller top margin. setTopMargin applies it only when the tip sits in
        // a LinearLayout.
        if (VaUtils.isPhoneLandscape(this)) {
            setTopMargin(tipBottomTextView, getResources()
                    .getDimensionPixelSize(R.dimen.cs_4_dp));
        } else {
            setTopMargin(tipBottomTextView, getResources()
                    .getDimensionPixelSize(R.dimen.cs_16_dp));
        }
        setupVoiceView(view);
        TextView tipTitle = view.findViewById(R.id.power_key_tip_title);
        tipTitle.setText(RegionVoiceGuideUtils.getPowerDialogTitle(this));

        // The extra title comment is shown only when one of the two PropertyUtil manufacturer
        // checks passes and the view exists in this layout; otherwise it keeps its layout
        // visibility.
        if (PropertyUtil.isHonorManufacturer() || PropertyUtil.isHonor()) {
            Optional.ofNullable(view.<View>findViewById(R.id.honor_tip_title_comments))
                    .ifPresent(PowerKeyRecommendActivity::showView);
        }

        TextView tipTextView = view.findViewById(R.id.power_key_tip_content);
        tipTextView.setText(RegionVoiceGuideUtils.getPowerDialogTipContent(this));

        return view;
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void initDialog() {
        VaLog.d(TAG, "initDialog");
        if (dialog == null) {
            AlertDialog.Builder builder =
                    new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert_Positive);
            setButton(builder);
            builder.setView(createDialogView());
            // Back dismisses the dialog and finishes, and returning true stops the dialog's
            // default cancel handling; every other key is passed on.
            builder.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                } else {
                    return false;
                }
            });
            dialog = builder.create();
            // With outside touches ignored, the dialog closes only through its buttons, the back
            // key, or the activity ending.
            dialog.setCanceledOnTouchOutside(false);
            // The system bar background flag is added only in landscape.
            if (IaUtils.isLandscape()) {
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            VaLog.d(TAG, "show Dialog");
            dialog.show();
        }
    }

    private void setButton(AlertDialog.Builder builder) {
        setPositiveButton(builder);
        setNegativeButton(builder);
    }

    public final void setupVoiceView(View view) {
        View voiceView = view.findViewById(R.id.voice_view);
        if (voiceView instanceof VoiceAnimator) {
            voiceAnimator = (VoiceAnimator) voiceView;
            // Disabled so the animation view does not respond to touches.
            voiceView.setEnabled(false);
        }
        // In landscape the voice view is made visible at 45dp with no bottom margin, and the
        // landscape second title replaces the portrait one. In portrait it is 80dp with a large
        // bottom margin, and its visibility stays as in the layout.
        if (VaUtils.isPhoneLandscape(this)) {
            voiceView.setVisibility(View.VISIBLE);
            setViewSize(voiceView, AppConfig.getAppContext()
                    .getResources().getDimensionPixelSize(R.dimen.cs_45_dp), 0);
            view.findViewById(R.id.power_key_tip_title2).setVisibility(View.GONE);
            view.findViewById(R.id.land_power_key_tip_title2).setVisibility(View.VISIBLE);
        } else {
            setViewSize(voiceView, AppConfig.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.cs_80_dp),
                    AppConfig.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_vertical_large));
        }
    }

    public final void onSettingsClick(View view) {
        openPowerKeySettings();
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        // The dialog parameter shadows the field; it is the dialog whose button was pressed.
        if (dialog == null) {
            VaLog.warn(TAG, "negative dialog is null");
            return;
        }
        if (voiceAnimator != null) {
            voiceAnimator.onPause();
        }
        VaLog.d(TAG, "Dialog: Negative");
        // finish() is requested before the dismiss. onDestroy's dismissDialog checks isShowing, so
        // the dialog is not dismissed a second time.
        closeActivity();
        dialog.dismiss();
        CommonOperationReport.reportGuidePageAction(1, 2, 1, false);
    }

    public final void onPositiveClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            VaLog.warn(TAG, "positive dialog is null");
            return;
        }
        if (voiceAnimator != null) {
            voiceAnimator.onPause();
        }
        VaLog.d(TAG, "Dialog: Positive");
        OtherOperationReport.reportStateChange("1", "2", "2");
        // Both confirmations and the incoming-call switch are written while the dialog is still
        // open, before it closes and the assistant UI is requested.
        PowerKeyUtils.markPowerKeyRecommendConfirmed();
        PowerKeyUtils.confirmNoWakeupRecommend();
        enableIncomingCallControl();
        dialog.dismiss();
        launchFloatUi();
        finish();
        CommonOperationReport.reportGuidePageAction(1, 1, 1, false);
    }

    public final void openPowerKeySettings() {
        try {
            // A rapid repeat click returns at once, with no report and no finish, leaving the
            // dialog up.
            if (IaUtils.isRapidClick()) {
                VaLog.d(TAG, "PowerKeyRecommendActivity fast click");
                return;
            }
            PowerKeyUtils.startAiKeyConfigActivity(this);
        } catch (ActivityNotFoundException e) {
            VaLog.d(TAG, "PowerKeyRecommendActivity not found");
        }
        OtherOperationReport.reportStateChange("1", "2", "2");
        CommonOperationReport.reportGuidePageAction(1, 3, 3, false);
        finish();
    }

    public final void adjustLinearLayout(LinearLayout linearLayout) {
    }

    /**
     * Sets a square width and height plus a bottom margin, only when the params carry margins. For
     * example, portrait passes the 80dp size with the large vertical element spacing as the bottom
     * margin.
     */
    public final void setViewSize(View view, int size, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).width = size;
            ((ViewGroup.MarginLayoutParams) layoutParams).height = size;
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottom;
            view.setLayoutParams(layoutParams);
        }
    }

    public final void setTopMargin(TextView view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = margin;
            view.setLayoutParams(layoutParams);
        }
    }

    public final void setPositiveButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.power_key_wakeup_hivoice_enable, this::onPositiveClick);
    }

    public final void setNegativeButton(AlertDialog.Builder builder) {
        builder.setNegativeButton(R.string.ids_resource_dialog_cancel, this::onNegativeClick);
    }

    public final void launchFloatUi() {
        VaLog.print(TAG, "startFloatUi");
        Intent newIntent = new Intent();
        // Starts nothing directly. It posts START_ASSISTANT_UI with this intent to the VOICE_UI
        // unit on the message bus, carrying start mode 11 and the skip flags; the enroll-page skip
        // follows FeatureCustUtil's flag.
        newIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 11);
        newIntent.putExtra("skip_guide_page", true);
        newIntent.putExtra("from_power_key_page", true);
        newIntent.putExtra("skip_wake_up_enroll_page", FeatureCustUtil.isXiaoyiApp);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI,
                newIntent));
    }

    public final void closeActivity() {
        finish();
    }

    public final Boolean isNoWakeupDisabled() {
        // True exactly when checkNoWakeupSceneSupport returns 0; the primitive result is boxed
        // into a Boolean.
        return NoWakeupUtil.checkNoWakeupSceneSupport() == 0;
    }

    public final void enableIncomingCallControl() {
        // Always writes 1 to the incoming-call voice-control key. The no-wakeup switch is saved
        // on, with its report, only when isNoWakeupDisabled is true.
        AppManager.BaseStorage.appShareKvPrimary.set(
                "incoming_call_voice_control_switch", 1);
        if (isNoWakeupDisabled()) {
            NoWakeupUtil.saveNowakeSwitchState(true);
            OtherOperationReport.reportFromState("5", "2");
        }
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuild order matters. The old animator is paused, then the dialog is dismissed and
        // cleared so initDialog's null check passes. Window attributes are reapplied and a dialog
        // with a view for the new orientation is built. Last, the animator is resumed, which
        // setupVoiceView has by then pointed at the new view.
        if (voiceAnimator != null) {
            voiceAnimator.onPause();
        }
        dismissDialog();
        ActivityUtil.initWindowAttributesForWindow(getWindow());
        initDialog();
        if (voiceAnimator != null) {
            voiceAnimator.onResume();
            voiceAnimator.transferToIdle();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.print(TAG, "onCreate");
        ActivityUtil.initWindowAttributesForWindow(getWindow());
        initDialog();
        CommonOperationReport.reportGuidePageShow(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing, so its window does not outlive the
        // activity.
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause");
        // Guide media is released only once the privacy agreement has been accepted.
        if (PrivacyHelper.isPrivacyAgreed()) {
            VoiceGuideUtils.releaseGuideMedia();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The animator runs only while the page is visible. It is resumed and set idle here and after
     * a rebuild, and paused in onStop, before a rebuild, and when either button is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (voiceAnimator != null) {
            voiceAnimator.onResume();
            voiceAnimator.transferToIdle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (voiceAnimator != null) {
            voiceAnimator.onPause();
        }
    }

    public final void dismissDialog() {
        // Works when the field is null or the dialog is already closed, and always leaves the
        // field null afterwards.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
