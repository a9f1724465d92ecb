/*
 * Settings screen for one scenario: it reads the starting flags from the launching intent, lets
 * the user toggle home page display, confirm before execution, execution status notification and
 * auto execution, and returns the edited flags when the user goes back. onCreateImpl calls
 * initView, which loads the layout, reads the intent, sets initial switch states and ends with
 * initAutoExecItem. onResumeImpl then attaches the notification-dependent listeners, so they see
 * the current notification permission each time the screen returns. The listeners write into the
 * shared flag fields and log click events. onBackPressed compares those fields with the intent's
 * original extras to report whether anything changed.
 */
package com.huawei.hiscenario.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.aidl.util.NotifyUtil;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.widgets.SingleLineSwitchButtonListItem;
import com.huawei.hiscenario.mine.helper.EAValidationHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

public class SettingsActivity extends AutoResizeToolbarActivity {
    /**
     * Returned in onBackPressed; it stays false for scene types other than 0 and 1 because
     * onHomePageCheckedChanged refuses them.
     */
    public boolean addHomePageFlag = false;
    /**
     * Committed value of the confirm switch, used to revert the switch when a change is refused or
     * cancelled, and as the guard against re-entry in initConfirmBeforeExecItem.
     */
    public boolean confirmBeforeExec;
    public HwTextView confirmBeforeExecTip;
    public SingleLineSwitchButtonListItem execStatusNotifyItem;
    public HwTextView execStatusNotifyTip;
    /**
     * Stored inverted relative to the switch: checked means notifications on, so this holds
     * !isChecked.
     */
    public boolean execStatusNotifyDisabled;
    public SingleLineSwitchButtonListItem autoExecItem;
    public ScenarioDetail scenarioDetail;
    public SingleLineSwitchButtonListItem confirmBeforeExecItem;
    public SingleLineSwitchButtonListItem homepageDisplayItem;
    /**
     * -1 until initView reads the intent; 0 and 1 allow home page display, 0 and 3 allow confirm
     * before execution.
     */
    public int sceneType = -1;
    public String scenarioId;
    public boolean showAutoExec;
    public boolean autoExecEnabled;

    /**
     * Records the new auto-exec state and logs a click event whose extra JSON carries it, for
     * example {"status":true}.
     */
    public final void onAutoExecCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        autoExecEnabled = isChecked;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", isChecked);
        BiUtils.getHiScenarioClick("click_scene_auto_execute", "page_mine_carddetail_setting_scenario", "", jsonObject.toString(), "fail", "", scenarioId);
    }

    public final void onExecStatusNotifyCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        execStatusNotifyDisabled = !isChecked;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", isChecked);
        BiUtils.getHiScenarioClick("click_execute_status_notify", "page_mine_carddetail_setting_scenario", "", jsonObject.toString(), "fail", "", scenarioId);
    }

    /**
     * Only scene types 0 and 1 may be shown on the home page; any other type forces the switch
     * back off, shows a toast and logs the refusal, so addHomePageFlag can never become true for
     * them.
     */
    public final void onHomePageCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (sceneType != 0 && sceneType != 1) {
            addHomePageFlag = false;
            compoundButton.setChecked(false);
            ToastHelper.showToast(getString(R.string.hiscenario_scenario_not_supported), 0);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", addHomePageFlag);
            BiUtils.getHiScenarioClick("click_show_card_scenario", "page_mine_carddetail_setting_scenario", "", jsonObject.toString(), "fail",
                "card_cannot_add_home", scenarioId);
        } else {
            addHomePageFlag = isChecked;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", isChecked);
            BiUtils.getHiScenarioClick("click_show_card_scenario", "page_mine_carddetail_setting_scenario", "", jsonObject.toString(), "succ",
                "card_cannot_add_home", scenarioId);
        }
    }

    /**
     * Must run after initView has read showAutoExec and autoExecEnabled from the intent, which is
     * why initView calls it last.
     */
    public final void initAutoExecItem() {
        HwTextView autoExecTip = findViewById(R.id.auto_exec_tip);
        if (autoExecTip == null || autoExecItem == null) {
            return;
        }
        autoExecItem.setVisibility(showAutoExec ? View.VISIBLE : View.GONE);
        autoExecTip.setVisibility(showAutoExec ? View.VISIBLE : View.GONE);
        // The scenario detail comes as JSON in the intent; if it is empty the method returns
        // before any listener is attached, leaving the switch inert.
        String sceneJson = new SafeIntent(getIntent()).getStringExtra("intent_key_card_detail");
        if (TextUtils.isEmpty(sceneJson)) {
            FastLogger.error("sceneJson is empty");
            return;
        }
        try {
            // On a parse failure scenarioDetail keeps its previous value, null on first use, and
            // that value is still passed to the validity check below.
            scenarioDetail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
        } catch (GsonUtilException e) {
            FastLogger.error("gson parse sceneJson failed");
        }
        // The initial state is set before the listener is attached, so loading the saved value
        // does not log a click.
        autoExecItem.switchButton.setChecked(autoExecEnabled);
        // Computed once here; a nonzero result means the scenario's event and actions are not
        // valid for execution.
        int validResult = EAValidationHelper.getEventActionEffectiveness(scenarioDetail, false);
        autoExecItem.switchButton.setOnCheckedChangeListener(this::onAutoExecCheckedChanged);
        // CompoundButton toggles its state, which runs the checked-change listener, before the
        // click listener, so autoExecEnabled already holds the new value here. Turning it on for
        // an invalid scenario is undone, and that setChecked(false) runs the listener again and
        // clears the flag.
        autoExecItem.switchButton.setOnClickListener(v -> {
            if (validResult != 0 && autoExecEnabled) {
                ToastHelper.showToast(getString(R.string.hiscenario_no_executable_action_please_config_in_detailPage));
                autoExecItem.switchButton.setChecked(false);
            }
        });
    }

    /**
     * Runs on every resume; setting the listener again replaces the previous one.
     */
    public final void initConfirmBeforeExecItem() {
        confirmBeforeExecItem.switchButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Reverting the switch with setChecked(confirmBeforeExec) calls this listener again
            // with the committed value; returning here stops that second call from opening another
            // dialog.
            if (isChecked == confirmBeforeExec) {
                return;
            }
            // The option depends on notifications unless AppUtils.isSmarthome() holds. Without
            // them the row is dimmed, the switch snaps back and a dialog offers to open the app
            // settings.
            if (AppUtils.isSmarthome() || NotifyUtil.areNotificationsEnabled()) {
                confirmBeforeExecItem.setAlpha(1f);
                showPreExecuteConfirmDialog(compoundButton, isChecked);
            } else {
                confirmBeforeExecItem.setAlpha(0.4f);
                compoundButton.setChecked(confirmBeforeExec);
                SettingsActivity.this.showOngoingExecuteConfirmDialog();
            }
        });
    }

    /**
     * Called from onResumeImpl so a permission change made in the system settings is picked up on
     * return.
     */
    public final void initExecStatusNotifyItem() {
        // With notifications allowed only the switch takes clicks; otherwise the switch is
        // disabled and the whole row takes the click to open the permission dialog instead.
        if (AppUtils.isSmarthome() || NotifyUtil.areNotificationsEnabled()) {
            this.execStatusNotifyItem.setAlpha(1f);
            this.execStatusNotifyItem.switchButton.setClickable(true);
            this.execStatusNotifyItem.setClickable(false);
            execStatusNotifyItem.switchButton.setOnCheckedChangeListener(this::onExecStatusNotifyCheckedChanged);
        } else {
            this.execStatusNotifyItem.setAlpha(0.4f);
            this.execStatusNotifyItem.switchButton.setClickable(false);
            this.execStatusNotifyItem.setClickable(true);
            this.execStatusNotifyItem.setOnClickListener(v -> SettingsActivity.this.showOngoingExecuteConfirmDialog());
        }
    }

    @Override
    public final String getContent() {
        // Analytics content uses a hashed scenario id.
        return BiUtils.getContentJson(BiUtils.getHmacScenarioId(scenarioId));
    }

    @Override
    public final String getLastPageId() {
        return "page_mine_carddetail_scenario";
    }

    @Override
    public final String getPageId() {
        return "page_mine_carddetail_setting_scenario";
    }

    /**
     * Layout choice depends on whether the font scale is large; every view lookup below assumes
     * both layouts define the same ids.
     */
    public final void initView() {
        if (AppUtils.isFontScaleL()) {
            setContentView(R.layout.hiscenario_settings_big);
        } else {
            setContentView(R.layout.hiscenario_settings);
        }
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setRightDrawable(-1);
        mTitleView.setTitle(R.string.hiscenario_settings);
        mTitleView.getLeftImageButton().setOnClickListener(this::onTitleBackClick);

        homepageDisplayItem = findViewById(R.id.homepage_display);
        confirmBeforeExecTip = findViewById(R.id.confirm_before_exec_tip);
        execStatusNotifyTip = findViewById(R.id.exec_status_notify_tip);
        confirmBeforeExecItem = findViewById(R.id.confirm_before_exec);
        // Languages whose code ends with "BO" get a taller confirm item
        if (ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0).getLanguage()
            .toUpperCase(Locale.ENGLISH).endsWith("BO")) {
            LinearLayout.LayoutParams confirmLayout = (LinearLayout.LayoutParams) confirmBeforeExecItem.getLayoutParams();
            // Scales the fixed pixel height by 1.2, for example 100 px becomes 120 px; the cast
            // truncates, so 45 px becomes 54.
            confirmLayout.height = (int) (confirmLayout.height * 1.2);
            confirmBeforeExecItem.setLayoutParams(confirmLayout);
        }
        execStatusNotifyItem = findViewById(R.id.exec_status_notify);
        autoExecItem = findViewById(R.id.auto_exec);
        HwTextView addShortcut = findViewById(R.id.add_shortcut);
        addShortcut.setVisibility(AppUtils.isVassistant() ? View.GONE : View.VISIBLE);

        String appName = getString(R.string.app_name_R10);
        String format = getString(R.string.hiscenario_pre_execute_confirm_tip_content_va);
        TextView textView = confirmBeforeExecTip;
        // The literal "%1$s" placeholder is replaced directly rather than formatted. The span
        // below is placed on the first occurrence of appName, so the string must contain the
        // placeholder for indexOf to find it. For example, "Open %1$s to allow" with appName "A"
        // gives a span from 5 to 6.
        String confirmContent = format.replace("%1$s", appName);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(confirmContent);
        ClickableSpan clickableSpan = new ScenarioLinkSpan();
        stringBuilder.setSpan(clickableSpan, confirmContent.indexOf(appName),
            confirmContent.indexOf(appName) + appName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(stringBuilder);
        // LinkMovementMethod is what routes taps on the text to the ScenarioLinkSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        String notifyFormat = getString(R.string.hiscenario_exec_notify_tip_content_va);
        TextView notifyView = execStatusNotifyTip;
        String notifyContent = notifyFormat.replace("%1$s", appName);
        SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(notifyContent);
        ClickableSpan clickableSpan2 = new ScenarioLinkSpan();
        stringBuilder2.setSpan(clickableSpan2, notifyContent.indexOf(appName),
            notifyContent.indexOf(appName) + appName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        notifyView.setText(stringBuilder2);
        notifyView.setMovementMethod(LinkMovementMethod.getInstance());

        homepageDisplayItem.setVisibility(AppUtils.isVassistant() ? View.GONE : View.VISIBLE);
        // Both the notification row and its tip depend on a boolean meta-data flag read from
        // another package; a missing flag hides them.
        execStatusNotifyItem.setVisibility(getMetaDataBoolean("is_support_OngoingStatus") ? View.VISIBLE : View.GONE);
        execStatusNotifyTip.setVisibility(getMetaDataBoolean("is_support_OngoingStatus") ? View.VISIBLE : View.GONE);
        SafeIntent intent = new SafeIntent(getIntent());
        addHomePageFlag = intent.getBooleanExtra("intent_key_scene_add_home_page_flag", false);
        confirmBeforeExec = intent.getBooleanExtra("auto_scenes_enable_confirm_flag", false);
        sceneType = intent.getIntExtra("intent_key_scene_type", -1);
        scenarioId = intent.getStringExtra("scenario_id");
        execStatusNotifyDisabled = intent.getBooleanExtra("intent_key_scene_disable_Ongoing_flag", false);
        showAutoExec = intent.getBooleanExtra("intent_key_scene_show_auto_exec_flag", false);
        autoExecEnabled = intent.getBooleanExtra("intent_key_scene_auto_exec_flag", false);

        // Confirm before execution needs three things: a scene type of 3 or 0, the local meta-data
        // flag, and the string value "true" in the meta-data of the package passed to
        // getMetaDataValue.
        boolean supportType = sceneType == 3 || sceneType == 0;
        boolean supportConfirm = "true"
            .equals(AppUtils.getMetaDataValue(AppContext.getContext(), "com.huawei.vassistant", "is_support_confirm_before_execute"));
        if (getMetaDataBoolean("is_support_confirm_before_execute") && supportType && supportConfirm) {
            confirmBeforeExecItem.setVisibility(View.VISIBLE);
            confirmBeforeExecTip.setVisibility(View.VISIBLE);
            confirmBeforeExecItem.switchButton.setClickable(true);
        } else {
            confirmBeforeExecItem.setVisibility(View.GONE);
            confirmBeforeExecTip.setVisibility(View.GONE);
        }
        if (sceneType != 0 && sceneType != 1) {
            if (AppUtils.isVassistant()) {
                homepageDisplayItem.setVisibility(View.GONE);
            }

            if (sceneType == 0 || sceneType == 3) {
                confirmBeforeExecItem.switchButton.setChecked(confirmBeforeExec);
            } else if (sceneType == 1) {
                confirmBeforeExecItem.setVisibility(View.GONE);
                confirmBeforeExecTip.setVisibility(View.GONE);
            }

            // Scene type 3 cannot be on the home page, so its flag is cleared and the row is
            // dimmed as a disabled hint.
            if (sceneType == 3) {
                addHomePageFlag = false;
                homepageDisplayItem.setAlpha(0.38f);
            }
        }
        // These states are set before the home page listener is attached on the next lines, and
        // the confirm and notify listeners are only attached in onResumeImpl, so loading the
        // initial values logs no clicks.
        confirmBeforeExecItem.switchButton.setChecked(confirmBeforeExec);
        execStatusNotifyItem.switchButton.setChecked(!execStatusNotifyDisabled);
        homepageDisplayItem.switchButton.setChecked(addHomePageFlag);
        homepageDisplayItem.switchButton.setOnCheckedChangeListener(this::onHomePageCheckedChanged);
        initAutoExecItem();
    }

    /**
     * The positive button opens the system app detail screen for the package passed to
     * goToApplicationDetail so the user can enable notifications. When the user comes back,
     * onResumeImpl re-evaluates the rows.
     */
    public final void showOngoingExecuteConfirmDialog() {
        View view;
        if (AppUtils.isFontScaleL()) {
            view = View.inflate(this, R.layout.hiscenario_ongoing_execute_confirm_dialog_big, null);
        } else {
            view = View.inflate(this, R.layout.hiscenario_ongoing_execute_confirm_dialog, null);
        }
        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(this);
        Dialog dialog = builder.setButtonPositive(getString(R.string.hiscenario_to_open).toUpperCase(Locale.ENGLISH), (dialogInterface, which) -> {
            ScenarioCommonUtil.goToApplicationDetail(AppContext.getContext(), "com.huawei.vassistant");
            dialogInterface.dismiss();
        }).setButtonNegative(getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH), (dialogInterface, which) -> dialogInterface.dismiss())
            .setContentView(view)
            .build();
        // The dialog closes only through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("intent_key_scene_add_home_page_flag", addHomePageFlag);
        intent.putExtra("intent_key_scene_disable_Ongoing_flag", execStatusNotifyDisabled);
        intent.putExtra("auto_scenes_enable_confirm_flag", confirmBeforeExec);
        intent.putExtra("intent_key_scene_auto_exec_flag", autoExecEnabled);

        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Original values from the launching intent, with the same defaults as initView. For
        // example, confirm launched false and switched on gives settingsUpdated true, while
        // switching it on and back off gives false.
        boolean addHomePageFlag2 = safeIntent.getBooleanExtra("intent_key_scene_add_home_page_flag", false);
        boolean confirmBeforeExec2 = safeIntent.getBooleanExtra("auto_scenes_enable_confirm_flag", false);
        boolean execStatusNotifyDisabled2 = safeIntent.getBooleanExtra("intent_key_scene_disable_Ongoing_flag", false);
        boolean newAutoExecEnabled = safeIntent.getBooleanExtra("intent_key_scene_auto_exec_flag", false);
        boolean settingsUpdated = addHomePageFlag2 != addHomePageFlag || confirmBeforeExec2 != confirmBeforeExec
            || execStatusNotifyDisabled2 != execStatusNotifyDisabled || newAutoExecEnabled != autoExecEnabled;
        intent.putExtra("intent_key_scene_setting_update", settingsUpdated);
        // The caller is expected to recognise result code 5000; the result is set before
        // super.onBackPressed finishes the activity.
        setResult(5000, intent);
        super.onBackPressed();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        FastLogger.debug("onCreate()");
        // The bars are coloured before initView builds the content.
        int defaultColor = ContextCompat.getColor(this, R.color.hiscenario_color_sub_background);
        ScreenUtils.getInstance().setNavAndStatusBarColor(defaultColor, this);
        initView();
    }

    @Override
    public final void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
        // Both need the views found in initView, which onCreateImpl has already run.
        initExecStatusNotifyItem();
        initConfirmBeforeExecItem();
    }

    /**
     * Positive button of the confirm dialog. The switch already shows isChecked because the user
     * toggled it before the dialog opened, so setChecked here causes no new change, and only the
     * field update commits the choice.
     */
    public final void onConfirmBeforeExecPositive(CompoundButton compoundButton, boolean isChecked, DialogInterface dialogInterface, int which) {
        SpUtils.addAskBeforeExecutingTipPop(this);
        if (sceneType == 0 || sceneType == 3) {
            compoundButton.setChecked(isChecked);
            confirmBeforeExec = isChecked;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", isChecked);
            BiUtils.getHiScenarioClick("click_ask_before_running_auto_scenes", "page_mine_carddetail_setting_scenario", "", jsonObject.toString(), "fail", "", scenarioId);
        } else {
            confirmBeforeExecItem.setVisibility(View.GONE);
            confirmBeforeExecTip.setVisibility(View.GONE);
            confirmBeforeExec = isChecked;
        }
        dialogInterface.dismiss();
    }

    public final void showPreExecuteConfirmDialog(CompoundButton compoundButton, boolean isChecked) {
        View alertview;
        if (AppUtils.isFontScaleL()) {
            alertview = View.inflate(this, R.layout.hiscenario_pre_execute_confirm_dialog_big, null);
        } else {
            alertview = View.inflate(this, R.layout.hiscenario_pre_execute_confirm_dialog, null);
        }
        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(this).setTitle(getString(R.string.hiscenario_confirm_before_exec));
        Dialog dialog = builder.setButtonPositive(getString(R.string.hiscenario_confirm).toUpperCase(
                Locale.ENGLISH), (dialogInterface, which) -> onConfirmBeforeExecPositive(compoundButton, isChecked, dialogInterface, which))
            .setButtonNegative(getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH), (dialogInterface, which) -> {
                SpUtils.addAskBeforeExecutingTipPop(SettingsActivity.this);
                compoundButton.setChecked(confirmBeforeExec);
                dialogInterface.dismiss();
            })
            .setContentView(alertview)
            .build();
        TextView descView = alertview.findViewById(R.id.tv_sub_title);
        // The description may be longer than the dialog, so it is made scrollable.
        descView.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCanceledOnTouchOutside(false);
        // The dialog appears only when SpUtils.getAskBeforeExecutingTipPop returns true; otherwise
        // the change is applied at once, matching the positive button's branches.
        if (SpUtils.getAskBeforeExecutingTipPop(this)) {
            dialog.show();
        } else if (sceneType == 0 || sceneType == 3) {
            compoundButton.setChecked(isChecked);
            confirmBeforeExec = isChecked;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", isChecked);
            BiUtils.getHiScenarioClick("click_ask_before_running_auto_scenes", "page_mine_carddetail_setting_scenario", "", jsonObject.toString(), "fail", "", scenarioId);
        } else {
            confirmBeforeExecItem.setVisibility(View.GONE);
            confirmBeforeExecTip.setVisibility(View.GONE);
            confirmBeforeExec = isChecked;
        }

    }

    /**
     * Reads a boolean from the meta-data of another installed package. A missing package, a
     * missing key or a non-Boolean value (the cast throws a RuntimeException) all give false.
     */
    public final boolean getMetaDataBoolean(String key) {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.huawei.hilink.framework", PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object result = appInfo.metaData.get(key);
                if (result != null) {
                    return (Boolean) result;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FastLogger.error("Get metaData failed.");
        }
        return false;
    }

    /**
     * Link style for the app name inside the tip texts; a tap opens the app detail settings for
     * the same package as the dialog's positive button.
     */
    public static final class ScenarioLinkSpan extends ClickableSpan implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            ScenarioCommonUtil.goToApplicationDetail(AppContext.getContext(), "com.huawei.vassistant");
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // Uses the theme link colour without an underline, so the name looks highlighted
            // rather than like a web link.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
