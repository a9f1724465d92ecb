/*
 * Shows the first-run welcome and privacy consent screen in one of two forms. Normally it is a
 * full-page layout with agree and reject buttons; when the start mode extra is 35, it is an alert
 * dialog over a translucent theme. onCreate reads the start mode before anything else, so the
 * theme, the layout choice and initView all take the same branch. Every agree or reject path,
 * whether button, dialog button or back key, ends in finishPrivacyChoice, except the dialog's back
 * key, which only closes. On rejection, handleRejectClick may first offer the basic-mode dialog
 * before handing off to the presenter. The lifecycle callbacks hide, re-show and dismiss the
 * dialogs.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceUtil;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.appmode.AppModeDialog;

import java.util.Optional;

/**
 *中国区欢迎页
 * Welcome interface
 *
 */
public class VassistantWelcomePageActivity extends BaseVassistantWelcomePageActivity {
    private static final String TAG = "VassistantWelcomePageActivity";
    /**
     * The dialog
     */
    public android.app.AlertDialog privacyDialog;

    /**
     * Privacy statement and declaration
     */
    public PrivacyView privacyView;

    /**
     * Authorization prompt for dialog interface display
     */
    public android.app.AlertDialog welcomeDialog;

    /**
     * Dialog for choosing the basic service mode
     */
    public AppModeDialog appModeDialog;

    /**
     * Start mode
     */
    public int serviceStartMode = 0;

    /**
     * 初始化 View
     * Init View
     */
    @Override
    public void initView() {
        VaLog.debug(TAG, "initView");
        // PrivacyView is built before the branch because both the dialog view and the page buttons
        // call initNoticeTexts, which dereferences it.
        privacyView = new PrivacyView(this);
        VoiceRouter.getService(BaliDeviceService.class).showBaliSubScreenText();
        // The status bar background color.
        VaUtils.setStatusBarBackgroundColor(this);
        // Init View The Data.
        initData(getIntent());
        // Exactly one of two UI paths runs: the dialog reports page-show type 10 from showDialog,
        // while the full page reports type 2 here. These values match the guideType chosen in
        // finishPrivacyChoice.
        if (shouldShowDialog()) {
            showDialog();
        } else {
            initTitleAndTips(getWindow().getDecorView());
            initButtons();
            // The minimum-height adjustment is skipped when IaUtils reports a fixed top-view
            // layout.
            if (!IaUtils.isFixedTopViewLayout()) {
                adjustTopViewHeight();
            }
            // Init Avatar Light
            if (PropertyUtil.isHonor()) {
                ((ImageView) findViewById(R.id.img_avatar_light)).setImageResource(R.drawable.ic_fusion_hivoice_honor);
            }
            CommonOperationReport.reportGuidePageShow(2);
        }
    }

    /**
     * 初始化 数据
     * Init Data
     *
     * @param intent the launching intent
     */
    @Override
    public void initData(Intent intent) {
        VaLog.debug(TAG, "initData");
        // Read whether the page should return to the settings
        if (intent != null && SecureIntentUtil.hasExtra(intent, "is_back_to_settings")) {
            // The flag is only overwritten when the extra is present, so an intent without it
            // keeps the inherited value.
            isBackToSetting = SecureIntentUtil.getBooleanExtra(intent, "is_back_to_settings", false);
        }
        // A presenter that already exists is kept, so a later call to initData does not replace
        // it.
        if (null == privacyPresenter) {
            privacyPresenter = PrivacyPresenter.createFromIntent(this, intent);
        }
        if (AppUtil.isChineseRegion()) {
            // Unless launched from the suggestion entry outside the launcher, prepare the app mode dialog
            if (!TextUtils.equals((CharSequence) Optional.ofNullable(intent).map(Intent::getAction).orElse(""),
                "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE")
                || !TextUtils.equals(SecureIntentUtil.getStringExtra(intent, "from"), "com.huawei.ohos.suggestion")) {
                // With ||, the mode dialog is prepared in every case except when the action is
                // LAUNCHER_PERMISSION_OUTSIDE and "from" is the suggestion value at the same time.
                // A null intent maps to an empty action and so still prepares it. The local copy
                // is null-checked because appModeDialog is only assigned late in onCreate and is
                // cleared in onDestroy.
                AppModeDialog dialog = this.appModeDialog;
                if (dialog != null) {
                    dialog.prepareDialog();
                }
            }
        }
    }

    @Override
    @TargetApi(27)
    public void onCreate(@Nullable Bundle bundle) {
        // Read before super.onCreate so that shouldShowDialog is already correct when the theme is
        // chosen here and when the base class lays out the page.
        serviceStartMode = SecureIntentUtil.getIntExtra(getIntent(),
            "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        // If dialog should be shown, then use a translucent theme
        if (shouldShowDialog()) {
            // setTheme only takes effect if it runs before super.onCreate inflates the window.
            this.setTheme(com.huawei.vassistant.voiceui.R.style.VaTheme_Translucent_NoTitleBar);
            ActivityUtil.convertToTranslucent(this);
        }
        super.onCreate(bundle);
        // If the guide is not shown for HiCar and HiCar is connected, finish the current activity
        if (!isPrivacyGuideWithHiCar() && HiCarBusinessUtil.isHiCarRunning()) {
            // Returning early skips creating appModeDialog, so later code such as onDestroy and
            // handleRejectClick must tolerate it being null.
            finish();
            return;
        }
        appModeDialog = new AppModeDialog(this);
        // Extra-service switch states are cleared on every creation, and the two report types are
        // sent with "additionalService" set to "0" before the user chooses anything.
        ExtraServiceUtil.clearSwitchStates();
        ReportUtils.reportCustom(65744, "additionalService", "0");
        ReportUtils.reportByType(65744);
        ReportUtils.reportCustom(66537, "additionalService", "0");
        ReportUtils.reportByType(66537);
    }

    @Override
    public boolean isChinaWelcomePage() {
        return true;
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public boolean isNeedVoiceGuide() {
        // Voice guidance is off whenever no presenter was created.
        return (this.privacyPresenter != null) && this.privacyPresenter.isGuideEnabled();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is only hidden here, not discarded; onResume shows the same instance again.
        if (this.shouldShowDialog() && this.welcomeDialog != null && this.welcomeDialog.isShowing()) {
            this.welcomeDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // privacyDialog is always cleared, but welcomeDialog is only nulled when it was still
        // showing.
        if (this.privacyDialog != null) {
            if (this.privacyDialog.isShowing()) {
                this.privacyDialog.dismiss();
            }
            this.privacyDialog = null;
        }
        // If the welcomeDialog is not null and is showing, then dismiss it
        if (this.welcomeDialog != null && this.welcomeDialog.isShowing()) {
            this.welcomeDialog.dismiss();
            this.welcomeDialog = null;
        }
        AppModeDialog dialog = this.appModeDialog;
        if (dialog != null) {
            // Dismiss any existing dialog
            dialog.getAlertDialog().ifPresent(VassistantWelcomePageActivity::dismissIfShowing);
            this.appModeDialog = null;
        }
    }

    // Dismiss the dialog if it is showing
    public static void dismissIfShowing(android.app.AlertDialog dialog) {
        // Static so it can serve as a method reference for Optional.ifPresent in onDestroy.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the dialog form needs this. After a configuration change the scrollbar in the
        // dialog window is bound again, which adds a new layout listener that resizes it to the
        // new scroll view height.
        if (this.welcomeDialog == null || !this.welcomeDialog.isShowing()) {
            return;
        }
        if (this.welcomeDialog.getWindow() == null) {
            return;
        }
        Window window = this.welcomeDialog.getWindow();
        HwScrollbarView view = (HwScrollbarView) window.findViewById(R.id.scrollbar);
        bindScrollbarToScrollView((ScrollView) window.findViewById(R.id.scroll_view), view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the outside-launcher entry, the check repeats on every resume, so agreeing elsewhere
        // and coming back closes the page at once.
        if (TextUtils.equals(Optional.ofNullable(getIntent()).map(Intent::getAction).orElse(""),
            "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE")) {
            VaLog.info(TAG, "start welcomePage from {}", SecureIntentUtil.getStringExtra(getIntent(), "from"));
            // If the privacy is already agreed, then the activity should be finished
            if (PrivacyHelper.isPrivacyAgreed()) {
                VaLog.info(TAG, "privacy agreed, finish");
                finish();
                return;
            }
        }
        // refreshChild runs on every resume, before the dialog check, so any change to child mode
        // is picked up before the user makes a choice.
        VoiceRouter.getService(ChildService.class).refreshChild();
        // If the dialog should be shown and is hidden, show it again
        if (shouldShowDialog() && this.welcomeDialog != null && !this.welcomeDialog.isShowing()) {
            this.welcomeDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and then the presenter receives a negative result.
        super.onBackPressed();
        if (privacyPresenter != null) {
            privacyPresenter.sendPrivacyResult(false);
        }
    }

    /**
     * 重置 TextView Y
     */
    public static void resetTextViewY(TextView textView) {
        // Null-safe; it moves the view's absolute Y position back to 0.
        if (textView != null) {
            textView.setY(0f);
        }
    }

    /**
     *根据不同的场景设置不同的布局文件
     * The contentView changes for different scenarios
     */
    @Override
    public void setContentViewLayout() {
        // If the dialog should be shown, we will not set any content view
        if (shouldShowDialog()) {
            // In dialog mode the window has no content view; the dialog supplies its own view in
            // getDialogView.
            return;
        }
        // If the device is a square screen, we will set the square screen layout
        if (IaUtils.isPortraitAspectRatio()) {
            // The checks run in priority order, so a tablet that also uses the super font size
            // still gets the tablet layout.
            setContentView(R.layout.va_settings_wakeup_square);
        } else if (IaUtils.isTabletDevice()) {
            setContentView(R.layout.va_settings_wakeup_tablet);
        } else if (SuperFontSizeUtil.isSuperFontSize()) {
            setContentView(com.huawei.vassistant.voiceui.R.layout.va_settings_wakeup_super_font_size);
        } else {
            setContentView(R.layout.va_settings_wakeup);
        }
    }

    /**
     * 获取  Dialog View
     * Init View For Dialog
     *
     * @return the dialog content view
     */
    private View getDialogView() {
        // Builds a fresh view on each call and fills it with the same title, tip and notice
        // helpers used by the full page.
        VaLog.debug(TAG, "initDialogView");
        // Creates the view
        View view = LayoutInflater.from(this).inflate(R.layout.va_settings_wakeup_simple_dialog, null);
        // Initialize the scrollbar
        initScrollbar(view);
        // Initialize the title and tips
        initTitleAndTips(view);
        // Initialize the privacy and agreement text
        initNoticeTexts(view);
        // Honor devices use their own avatar
        if (PropertyUtil.isHonor()) {
            ((ImageView) view.findViewById(R.id.img_avatar_light)).setImageResource(R.drawable.ic_fusion_hivoice_honor);
        }
        return view;
    }

    private void showDialog() {
        VaLog.info(TAG, "initDialog");
        // The dialog is built and shown only once; later calls do nothing while the instance
        // exists, and onResume handles re-showing it.
        if (welcomeDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert_Positive);
            builder.setPositiveButton(R.string.voice_agree, this::onDialogAgree);
            builder.setNegativeButton(R.string.voice_reject, this::onDialogReject);
            // Together with setCanceledOnTouchOutside(false), leaving the dialog is limited to the
            // two buttons and the back key.
            builder.setOnKeyListener(this::onDialogBackKey);
            builder.setView(getDialogView());
            welcomeDialog = builder.create();
            welcomeDialog.setCanceledOnTouchOutside(false);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            welcomeDialog.getWindow().addFlags(Integer.MIN_VALUE);
            VaLog.info(TAG, "show Dialog");
            welcomeDialog.show();
            CommonOperationReport.reportGuidePageShow(10);
        }
    }

    public final void initScrollbar(View view) {
        // Two bindings are made here: the library helper links scrolling, and
        // bindScrollbarToScrollView matches the bar's height to the scroll view.
        HwScrollbarView scrollbarView = (HwScrollbarView) view.findViewById(R.id.scrollbar);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // Bind the scrollbar to the scroll view
        HwScrollbarHelper.bindScrollView(scrollView, scrollbarView);
        bindScrollbarToScrollView(scrollView, scrollbarView);
    }

    public final void initTitleAndTips(View view) {
        // Used for both the activity decor view and the dialog view, so both layouts must define
        // these ids.
        TextView nameView = view.findViewById(R.id.tv_wakeup_name);
        TextView tipsView = view.findViewById(R.id.tv_wakeup_tips);
        // If the user is launching a feature from the reader SDK, we should show a specific tip
        if (isFromReaderSdk()) {
            // The tip for the reader SDK
            tipsView.setText(R.string.voice_guide_subtitle_from_reader_sdk);
        } else {
            tipsView.setText(AppUtil.isChineseRegion() ? R.string.voice_guide_subtitle : R.string.welcome_tips);
        }
        // The assistant name depends on the customization
        nameView.setText(AppUtil.isChineseRegion() ? com.huawei.vassistant.voiceui.R.string.
            settings_smart_assistant : R.string.app_name_R10);
    }

    public final void initNoticeTexts(View view) {
        // Initialize the privacy policy
        VaLog.debug(TAG, "initView Disagree");
        TextView noticeView = view.findViewById(R.id.tv_welcome_notice);
        TextView anotherNoticeView = view.findViewById(R.id.tv_welcome_another_notice);
        // Configure the notice view
        privacyView.setSpannableText(noticeView, privacyView.getPermissionNoticeText());
        privacyView.setSpannableText(anotherNoticeView, privacyView.getUserAgreementText());
        // The branch is only forwarded in the Chinese region and when a presenter exists.
        if (AppUtil.isChineseRegion() && privacyPresenter != null) {
            privacyView.setBranch(privacyPresenter.getBranch());
        }
    }

    public final void initButtons() {
        // Initialize the privacy policy
        VaLog.debug(TAG, "initView Disagree");
        // The notice texts come from the decor view, while the buttons are looked up on the
        // activity, so both must be present in the full-page layout.
        View view = getWindow().getDecorView();
        initNoticeTexts(view);
        // Initialize the buttons
        TextView agreement = findViewById(R.id.btn_agree);
        // 200 ms after setup, the agree button's absolute Y position is reset to 0.
        agreement.postDelayed(() -> resetTextViewY(agreement), 200);
        TextView rejection = findViewById(R.id.btn_reject);
        rejection.setOnClickListener(this::onRejectClick);
        agreement.setOnClickListener(this::onAgreeClick);
    }

    /**
     * Returns true only when serviceStartMode is 35, the same condition as isFromReaderSdk().
     */
    public final boolean shouldShowDialog() {
        // If the service is started from the reader SDK, then show the dialog
        if (isFromReaderSdk()) {
            return true;
        }
        return false;
    }

    public final boolean isFromReaderSdk() {
        return serviceStartMode == 35;
    }

    public final boolean isPrivacyGuideWithHiCar() {
        // Returns false when there is no intent or when the extra is absent.
        Intent intent = getIntent();
        // If the intent is available and the privacy guide with HiCar is available
        if (intent != null && SecureIntentUtil.hasExtra(intent, "PrivacyGuideWithHiCar")) {
            return SecureIntentUtil.getBooleanExtra(intent, "PrivacyGuideWithHiCar", false);
        }
        return false;
    }

    // Use Scroll View To Bind The Scroll Bar
    public final void bindScrollbarToScrollView(ScrollView scrollView, HwScrollbarView scrollbar) {
        // A layout without either view is skipped silently.
        if ((scrollView == null) || (scrollbar == null)) {
            return;
        }

        // The listener waits for a laid-out scroll view, copies its height to the scrollbar and
        // makes the bar visible. It then removes itself on the first pass where the heights
        // already match. Example: with a scroll view of 600 px and a bar of 0, the first pass sets
        // the bar to 600, and the next pass sees 600 == 600 and unregisters.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollView.getHeight() > 0) {
                    if (scrollView.getHeight() == scrollbar.getHeight()) {
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        VaLog.info(TAG, "scrollView height same");
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = scrollbar.getLayoutParams();
                    layoutParams.height = scrollView.getHeight();
                    scrollbar.setLayoutParams(layoutParams);
                    scrollbar.setVisibility(View.VISIBLE);
                }
            }
        });
        // The 32 dp top padding is applied at once, without waiting for the listener.
        scrollbar.setPadding(0, VaUtils.dp2px(this, 32f), 0, 0);
    }

    /**
     * Set topView's minimum height to two thirds of the smaller of the parent view height
     * and the usable screen height
     */
    public final void adjustTopViewHeight() {
        View topView = findViewById(R.id.wakeup_top);
        if (topView == null) {
            VaLog.warn(TAG, "topView is null!");
            return;
        }

        View parentView = findViewById(R.id.parent_layout);
        if (parentView == null) {
            VaLog.warn(TAG, "parentView is null!");
            return;
        }

        parentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the adjustment runs on a single draw only.
                // Returning true lets that draw proceed.
                parentView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Usable height is the screen minus the status bar, and minus the navigation bar
                // only when it is showing.
                int screenHeight = VaUtils.getScreenHeight() - VaUtils.getStatusBarHeight();
                if (ActivityUtil.isNavigationBarShowing(VassistantWelcomePageActivity.this)) {
                    screenHeight -= ScreenSizeUtil.getNavigationBarHeight();
                }

                int height = Math.min(parentView.getHeight(), screenHeight);
                // Integer division runs before the multiply. Example: parent 1001 px and usable
                // screen 1200 px give min 1001, then 1001 / 3 = 333, and 333 * 2 = 666 px, not
                // 667.
                topView.setMinimumHeight(height / 3 * 2);
                return true;
            }
        });
    }

    public final void finishPrivacyChoice(boolean agree) {
        if (agree) {
            // Enable extra services unless in child mode
            boolean isChild = VoiceRouter.getService(ChildService.class).isChildMode();
            if (!isChild) {
                ExtraServiceUtil.applyDefaults();
            } else {
                PrivacyUtil.setChildPrivacyAgreed(true);
            }
            // Report 66537 sends "activated" as "0" for agree here and "1" for reject below.
            ReportUtils.reportCustom(66537, "activated", "0");
            ReportUtils.reportByType(66537);
            setResult(RESULT_OK);
            if (this.privacyPresenter != null) {
                this.privacyPresenter.agreeClick();
            }
        } else {
            ReportUtils.reportCustom(66537, "activated", "1");
            ReportUtils.reportByType(66537);
            // Only the reject path removes the cached "isFromContact" entry before setting
            // RESULT_CANCELED.
            MemoryCache.remove("isFromContact");
            setResult(RESULT_CANCELED);
            handleRejectClick();
        }
        // Runs for both answers. guideType is 10 on the dialog path and 2 on the page path,
        // matching the page-show reports. State is 1 for agree and 2 for reject, so a dialog
        // rejection reports (10, 2, 3, true).
        CommonOperationReport.setGuideOperated(true);
        int guideType = (isFromReaderSdk()) ? 10 : 2;
        int state = agree ? 1 : 2;
        CommonOperationReport.reportGuidePageAction(guideType, state, 3, true);
    }

    public final void handleRejectClick() {
        // There are three outcomes. Outside the Chinese region the presenter rejects directly. In
        // that region, unless the action is LAUNCHER_PERMISSION_OUTSIDE and "from" is the
        // suggestion value together, it also rejects directly. Only that combined entry can show
        // the basic-mode dialog.
        if (!AppUtil.isChineseRegion()) {
            if (privacyPresenter != null) {
                privacyPresenter.rejectClick();
            }
            return;
        }
        if (!TextUtils.equals((CharSequence) Optional.ofNullable(getIntent()).map(Intent::getAction)
                .orElse(""), "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE")
                || !TextUtils.equals(SecureIntentUtil.getStringExtra(getIntent(), "from"),
                "com.huawei.ohos.suggestion")) {
            if (privacyPresenter != null) {
                privacyPresenter.rejectClick();
            }
            return;
        }
        // When basic service mode is already on, there is nothing to offer and the rejection goes
        // straight to the presenter.
        if (PrivacyBaseUtil.isBasicServiceMode()) {
            if (privacyPresenter != null) {
                privacyPresenter.rejectClick();
            }
        } else if (appModeDialog != null) {
            // The user's choice comes back asynchronously through handleAppModeChoice; nothing is
            // sent to the presenter until then.
            appModeDialog.showBasicModeDialog(this::handleAppModeChoice);
        }
    }

    public final void handleAppModeChoice(int choose) {
        // Both known buttons end in rejectClick. The positive button first turns on basic service
        // mode and notifies listeners of that switch key, so the mode is set before the presenter
        // acts. Any other value only logs and leaves the presenter untouched.
        if (choose == DialogInterface.BUTTON_NEGATIVE) {
            if (privacyPresenter != null) {
                privacyPresenter.rejectClick();
            }
        } else if (choose == DialogInterface.BUTTON_POSITIVE) {
            PrivacyBaseUtil.setBasicServiceMode(true);
            MasterSwitchesUtil.notifySwitchChange("key_fusion_basic_service_mode");
            if (privacyPresenter != null) {
                privacyPresenter.rejectClick();
            }
        } else {
            VaLog.warn(TAG, "not support");
        }
    }

    // Button event
    public final void onRejectClick(View view) {
        // Every button handler ignores its arguments and only passes the answer on to
        // finishPrivacyChoice.
        finishPrivacyChoice(false);
    }

    public final void onAgreeClick(View view) {
        finishPrivacyChoice(true);
    }

    public final void onDialogAgree(DialogInterface dialog, int which) {
        finishPrivacyChoice(true);
    }

    public final void onDialogReject(DialogInterface dialog, int which) {
        finishPrivacyChoice(false);
    }

    public final boolean onDialogBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key closes the dialog and the activity without calling finishPrivacyChoice, so
        // unlike onBackPressed no result is sent to the presenter. Returning true consumes the
        // event, while other keys fall through with false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog == null) {
                VaLog.error(TAG, "back dialog is null");
                return false;
            }
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }
}
