/*
 * Shows the page that closes the one-shot setup or training flow: a tip text, four example rows
 * with chained Lottie animations, a finish button and, in some cases, a train button. onCreate
 * reads the start mode and the training, support and request types from the intent and runs the
 * privacy check. initMainView then picks a layout by screen shape, and initView fills in the tips,
 * animations and column-based margins. When an animation ends it posts a step number to
 * animationHandler, which starts the next row only while isResumed is set, so onResume starts the
 * chain and onPause stops it. The finish button routes to drive mode, a pending deeplink or
 * another assistant entry, depending on serviceStartMode and shared cache entries.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.VoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;
import com.huawei.vassistant.voiceui.R;

/**
 * Every field below is public and is filled during onCreate and initView, and initView runs again
 * on each configuration change.
 */
public class BootFinishActivity extends ToolBarBaseActivity {
    private static final String TAG =  "BootFinishActivity";

    /**
     * Read from the finish_setting extra with a default of true, and left false if the intent is
     * null. It picks the finish tip, guide file 07_1 versus 07_2, and report type 7 versus 8.
     */
    public boolean isFinishSetting;

    /**
     * Read from training_type only when that extra is present, otherwise 0. Value 1 hides the
     * action bar and changes top spacing. Value 2 makes handleFinishAction return early and lets
     * checkTrainingDriveModeResult enter drive mode.
     */
    public int trainingType;

    public TextView tipsTextView;

    public TextView callTextView1;

    public TextView callTextView2;

    public TextView musicTextView1;

    public TextView musicTextView2;

    public TextView wechatTextView1;

    public TextView wechatTextView2;

    public TextView weatherTextView1;

    public TextView weatherTextView2;

    public HwButton finishVaButton;

    /**
     * Set from support_type. Value 1 switches the tip to the power-key texts, plays guide file
     * 07_3 and reports type 5.
     */
    public int supportType = 0;

    /**
     * Read from request_type with a default of 1; only the value 2 suppresses the voice guide in
     * onCreate.
     */
    public int requestType = 1;

    /**
     * Gate read by animationHandler. It is cleared in onPause, so an end-of-animation message that
     * arrives afterward does not restart the chain.
     */
    public boolean isResumed = true;

    /**
     * True when TelephoneUtil reports the device is not voice capable. In that case the call row
     * is reused for music and the other rows shift up, as set in initTipTexts and
     * initAnimationViews.
     */
    public boolean isTelephonyEnabled = TelephoneUtil.isNotVoiceCapable();

    public HwButton toTrainButton;

    public LottieAnimationView callAnimationView = null;

    public LottieAnimationView musicAnimationView = null;

    public LottieAnimationView wechatAnimationView = null;

    public LottieAnimationView weatherAnimationView = null;

    /**
     * These three stay null until initAnimationViews runs with isTelephonyEnabled set, which is
     * why the lifecycle methods null-check them.
     */
    public LottieAnimationView darkMusicAnimationView = null;

    public LottieAnimationView darkWechatAnimationView = null;

    public LottieAnimationView darkWeatherAnimationView = null;

    public RelativeLayout bootFinishLayout;

    /**
     * Runs on the main thread. msg.what is the step number that attachCompletionListener posts
     * when an animation reaches its last frame, and each case starts the animation for the next
     * row.
     */
    public Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VaLog.d(TAG, "msg.what:{}", msg.what);
            if (!isResumed) {
                VaLog.d(TAG, "isPlayAnimation is false");
                return;
            }
            switch (msg.what) {
                // Step 1 in three-view mode comes from the weather content in the wechat slot and
                // starts the wechat content in the music slot. Otherwise it comes from the call
                // view and starts wechat.
                case 1:
                    if (isTelephonyEnabled) {
                        darkWechatAnimationView.playAnimation();
                    } else {
                        wechatAnimationView.playAnimation();
                    }
                    break;
                // Step 2 follows the wechat animation in both modes and starts music, which sits
                // in the call slot when isTelephonyEnabled is set.
                case 2:
                    if (isTelephonyEnabled) {
                        darkMusicAnimationView.playAnimation();
                    } else if (musicAnimationView != null) {
                        musicAnimationView.playAnimation();
                    }
                    break;
                // Step 3 follows music in both modes and starts weather, which sits in the wechat
                // slot when isTelephonyEnabled is set.
                case 3:
                    if (isTelephonyEnabled) {
                        if (darkWeatherAnimationView != null) {
                            darkWeatherAnimationView.playAnimation();
                        }
                    } else if (weatherAnimationView != null) {
                        weatherAnimationView.playAnimation();
                    }
                    break;
                // Step 4 is only posted in four-view mode, by the weather view, and loops back to
                // the call view.
                case 4:
                    if (callAnimationView != null) {
                        callAnimationView.playAnimation();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Read from the SERVICE_START_MODE extra with a default of 0. Value 11 allows the train
     * button, and 17, 18, 19 and 36 pick specific targets in handleFinishAction.
     */
    public int serviceStartMode;

    public View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the finish button uses this listener; the train button has its own lambda, so
            // any other id is just logged.
            if (view.getId() == R.id.bt_finish_va) {
                VaLog.d(TAG, "trainingType = {}", trainingType);
                // Runs before finish() so that drive mode, when due, starts from this page's
                // intent extras before the routing below.
                checkTrainingDriveModeResult();
                PowerKeyUtils.setPowerKeyNeedShowToneFlow(false);
                finish();
                // When drive mode is already on, it takes precedence over every target in
                // handleFinishAction.
                if (IaUtils.isDriveModeOn()) {
                    ModeUtils.startVassistantUi();
                } else {
                    handleFinishAction();
                }
                setResult(RESULT_CANCELED);
                // Reports the click with the type from getReportType, plus 1 or 0 for whether
                // trainingType is 1.
                CommonOperationReport.reportGuidePageActionOld(getReportType(), 1, 3,
                    false, trainingType == 1 ? 1 : 0);
            } else {
                VaLog.i(TAG, "click error");
            }
        }
    };


    /**
     * Records both drive-mode and one-shot privacy consent and initializes post-agreement state.
     * It then forwards the enter_drivemode_type and enter_drivemode_address extras (empty strings
     * when absent) as type and deviceAddress.
     */
    private void startDriveMode() {
        PrivacyUtil.setDrivemodePrivacyAgreed(AppConfig.getAppContext(), true);
        VaUtils.initAfterAgreement();
        PrivacyUtil.setOneshotPrivacyAgreed(AppConfig.getAppContext(), true);
        String type = SecureIntentUtil.safeGetStringExtra(getIntent(), "enter_drivemode_type", "");
        String address = SecureIntentUtil.safeGetStringExtra(getIntent(), "enter_drivemode_address", "");
        Intent driveModeIntent = new Intent();
        driveModeIntent.putExtra("type", type);
        driveModeIntent.putExtra("deviceAddress", address);
        driveModeIntent.setAction("com.huawei.vassistant.action.ENTER_DRIVE_MODE");
        driveModeIntent.setPackage("com.huawei.vassistant");
        // NEW_TASK is needed because the launch uses the application context rather than an
        // activity, and CLEAR_TASK empties that task first. A missing target is only logged.
        driveModeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        driveModeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(driveModeIntent);
        } catch (ActivityNotFoundException exception) {
            VaLog.e(TAG, "startDriveMode ActivityNotFoundException");
        }
    }


    /**
     * The order matters: a portrait-aspect-ratio (square) screen wins over a large screen, and the
     * phone layout is the fallback.
     */
    private void initLayoutView() {
        VaLog.d(TAG, "initLayoutView");
        if (IaUtils.isPortraitAspectRatio()) {
            VaLog.d(TAG, "initLayoutView squareScreen");
            setContentView(R.layout.boot_finish_square_activity);
        } else if (IaUtils.isLargeScreenDevice()) {
            VaLog.d(TAG, "initLayoutView table");
            setContentView(R.layout.boot_finish_tablet_activity);
        } else {
            VaLog.d(TAG, "initLayoutView phone");
            setContentView(R.layout.boot_finish_activity);
        }
        // The action bar is hidden only in training mode 1, and only when one exists.
        if (trainingType == 1 && getActionBar() != null) {
            VaLog.d(TAG, "getActionBar() {}", getActionBar());
            getActionBar().hide();
        }
    }

    /**
     * Must run after setContentView, since all views come from the current layout. On a
     * configuration change it runs again and replaces every field with the new views.
     */
    private void initView() {
        tipsTextView = findViewById(R.id.tv_tips);
        finishVaButton = findViewById(R.id.bt_finish_va);
        toTrainButton = findViewById(R.id.bt_to_train);

        callTextView1 = findViewById(R.id.tv_call1);
        callTextView2 = findViewById(R.id.tv_call2);
        musicTextView1 = findViewById(R.id.tv_music1);
        musicTextView2 = findViewById(R.id.tv_music2);
        wechatTextView1 = findViewById(R.id.tv_wechat1);
        wechatTextView2 = findViewById(R.id.tv_wechat2);
        weatherTextView1 = findViewById(R.id.tv_weather1);
        weatherTextView2 = findViewById(R.id.tv_weather2);
        bootFinishLayout = findViewById(R.id.boot_finish);
        // The tips need tipsTextView and supportType, so this runs after the lookups above.
        parseIntentExtras();
        initTipTexts();
        initAnimationViews();
        // These checks run in the reverse order from initLayoutView, so a screen that matches both
        // gets the square layout file but the large-screen column margins.
        if (IaUtils.isLargeScreenDevice()) {
            layoutColumns();
        } else if (IaUtils.isPortraitAspectRatio()) {
            setSquareLayoutParams();
        } else {
            setPhoneLayoutParams();
        }
        finishVaButton.setOnClickListener(finishClickListener);
        toTrainButton.setOnClickListener(view -> onTrainClick(view));
        setupTrainButton();
        // Only when PropertyUtil.isHonorManufacturer is false do the window and the root layout
        // get the emui_color_bg colour.
        if (!PropertyUtil.isHonorManufacturer()) {
            getWindow().setBackgroundDrawableResource(R.color.emui_color_bg);
            bootFinishLayout.setBackgroundColor(this.getColor(R.color.emui_color_bg));
        }
    }

    /**
     * The train button appears only when wakeup is allowed by default, the stored
     * oneshot_soundtrigger_enrolled value is 0, and serviceStartMode is 11.
     */
    public final void setupTrainButton() {
        int soundTriggerEnabled = AppManager.BaseStorage.appShareKvPrimary.getInt(
                "oneshot_soundtrigger_enrolled", 0);
        if (RegionWakeupSettings.isWakeupAllowedDefault() && soundTriggerEnabled == 0
                && serviceStartMode == 11) {
            toTrainButton.setVisibility(View.VISIBLE);
            // Width 0 with weight 1 lets the finish button share the row with the train button,
            // and clearing the minimum width lets it shrink.
            ViewGroup.LayoutParams lp = finishVaButton.getLayoutParams();
            lp.width = 0;
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).weight = 1;
            }
            finishVaButton.setLayoutParams(lp);
            finishVaButton.setMinWidth(0);
        } else {
            toTrainButton.setVisibility(View.GONE);
            // On its own, the finish button gets the column-based minimum width.
            finishVaButton.setMinWidth(getMinButtonWidth());
        }
    }

    /**
     * Only training type 2 with a non-empty enter_drivemode_type extra stores
     * hw_soundtrigger_enabled as 1 and enters drive mode; in every other case nothing happens.
     */
    public final void checkTrainingDriveModeResult() {
        String driveModeType = SecureIntentUtil.safeGetStringExtra(getIntent(), "enter_drivemode_type", "");
        VaLog.d(TAG, "checkTrainingDriveModeResult enterDriveModeType = {}", driveModeType);
        if (trainingType == 2 && !TextUtils.isEmpty(driveModeType)) {
            AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 1);
            startDriveMode();
        }
    }

    /**
     * For example, supportType 1 gives 5 whatever isFinishSetting is; otherwise isFinishSetting
     * true gives 7 and false gives 8.
     */
    public final int getReportType() {
        int infoType;
        if (supportType == 1) {
            infoType = 5;
        } else {
            infoType = isFinishSetting ? 7 : 8;
        }
        return infoType;
    }

    /**
     * Starts from the suggested width for column type 1, then overrides it for 8- and 12-column
     * grids. For example, 8 columns of 40 px with 16 px gutters give 3*40 + 2*16 = 152; with 12
     * columns it spans four columns plus three gutters.
     */
    public final int getMinButtonWidth() {
        HwColumnSystem columnSystem = new HwColumnSystem(this);
        columnSystem.setColumnType(1);
        int minButtonWidth = columnSystem.getSuggestWidth();
        if (columnSystem.getTotalColumnCount() == 8) {
            minButtonWidth = (int) (3.0F * columnSystem.getSingleColumnWidth() + (2 * columnSystem.getGutter()));
        } else if (columnSystem.getTotalColumnCount() == 12) {
            minButtonWidth = (int) (4.0F * columnSystem.getSingleColumnWidth() + (3 * columnSystem.getGutter()));
        }
        return minButtonWidth;
    }

    /**
     * Opens training for the same start mode, passing the two false flags through unchanged.
     */
    public final void onTrainClick(View view) {
        ModeUtils.startOneShotTrainingActivity(serviceStartMode, false, false);
    }

    /**
     * The layout has to be set before initView looks up views.
     */
    public final void initMainView() {
        VaLog.d(TAG, "initMainView");
        initLayoutView();
        initView();
    }

    /**
     * The checks run in order and the first match wins; training type 2 skips all routing.
     */
    public final void handleFinishAction() {
        if (trainingType == 2) {
            return;
        }
        if (serviceStartMode == 17) {
            ModeUtils.startAiCaptionByPrivacy();
        } else if (serviceStartMode == 18) {
            ModeUtils.startReaderByPrivacy(getIntent());
        } else if (serviceStartMode == 19) {
            ModeUtils.startAssistantByPrivacy();
        } else if (serviceStartMode == 36) {
            ModeUtils.startXiaoyiAppByPrivacy();
        } else if (MemoryCache.contains("pendingDeeplink")
            && !TextUtils.isEmpty(MemoryCache.get("pendingDeeplink", ""))) {
            // The deeplink is removed from the cache before launch, so it is used at most once.
            // The intent is limited to this package, and if nothing handles it the float UI opens
            // with 31.
            String deeplink = MemoryCache.get("pendingDeeplink", "");
            MemoryCache.remove("pendingDeeplink");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(getPackageName());
            intent.setData(Uri.parse(deeplink));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                VaLog.d(TAG, "ActivityNotFoundException");
                ModeUtils.startFloatUiByPrivacy(31);
            }
        } else if (MemoryCache.contains("tipDirective")) {
            // The tip directive stays in the cache; only a BOOT_IS_FINISH event is posted to the
            // voice UI.
            VaBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.BOOT_IS_FINISH);
        } else if (MemoryCache.get("isFromContact", Boolean.FALSE)) {
            // The contact flag is cleared after the call-business UI starts, so it does not affect
            // later runs.
            ModeUtils.startVaUiForCallBusiness();
            MemoryCache.remove("isFromContact");
        } else {
            // Default target when no mode or cache entry applies.
            ModeUtils.startFloatUiByPrivacy(31);
        }
    }

    /**
     * layoutColumns passes twice the gutter and twice the column width as the first two arguments
     * and the column margin as the third. For example, gutter 16, column 50 and margin 24 give
     * rows a side margin of 32 + 100 = 132 and the scroll view 156.
     */
    public final void layoutPhoneMargins(int margin, float v, int twoGutter) {
        int gutter = margin + (int) v;
        int contentSideMargin = gutter + twoGutter;
        int topMargin = getResources().getDimensionPixelSize(R.dimen.cs_30_dp);
        // Training mode 2 removes the container padding, so only the margins below set the top
        // spacing.
        if (trainingType == 2) {
            findViewById(R.id.rl_boot_finish).setPadding(0, 0, 0, 0);
        }
        setViewMargins(findViewById(R.id.sv_boot_finish), contentSideMargin, topMargin, contentSideMargin, 0);
        topMargin = getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_32dp);
        setViewMargins(findViewById(R.id.ll_call), gutter, topMargin, gutter, 0);
        topMargin = getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp);
        setViewMargins(findViewById(R.id.ll_music), gutter, topMargin, gutter, 0);
        setViewMargins(findViewById(R.id.ll_wechat), gutter, topMargin, gutter, 0);
        setViewMargins(findViewById(R.id.ll_weather), gutter, topMargin, gutter, 0);
    }

    /**
     * Called with gutter, column width and margin. For example, 16, 50.5 and 24 put the rows 66 px
     * from each side (the float truncates to 50) and the scroll view 90 px, below an 80dp top
     * margin.
     */
    public final void layoutSplitPhoneMargins(int margin, float v, int twoGutter) {
        int gutter = margin + (int) v;
        int contentSideMargin = gutter + twoGutter;
        int topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp);
        setViewMargins(findViewById(R.id.sv_boot_finish), contentSideMargin, topMargin, contentSideMargin, 0);
        topMargin = getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_32dp);
        setViewMargins(findViewById(R.id.ll_call), gutter, topMargin, gutter, 0);
        topMargin = getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp);
        setViewMargins(findViewById(R.id.ll_music), gutter, topMargin, gutter, 0);
        setViewMargins(findViewById(R.id.ll_wechat), gutter, topMargin, gutter, 0);
        setViewMargins(findViewById(R.id.ll_weather), gutter, topMargin, gutter, 0);
    }

    /**
     * Does nothing when the view is absent from the current layout or its params are not margin
     * params, so an id missing from one layout variant is tolerated.
     */
    public final void setViewMargins(View target, int left, int top, int right, int bottom) {
        if (target == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(left, top, right, bottom);
            target.requestLayout();
        }
    }

    /**
     * Picks the brand text by PropertyUtil.isHonor for landscape; setPowerKeyTip below is the
     * portrait counterpart.
     */
    public final void setPowerKeyLandTip() {
        if (PropertyUtil.isHonor()) {
            tipsTextView.setText(R.string.not_support_power_key_land_finish_honor);
        } else {
            tipsTextView.setText(R.string.not_support_power_key_land_finish_huawei);
        }
    }

    public final void setPowerKeyTip() {
        if (PropertyUtil.isHonor()) {
            tipsTextView.setText(R.string.not_support_power_key_finish_honor);
        } else {
            tipsTextView.setText(R.string.not_support_power_key_finish_huawei);
        }
    }

    /**
     * In landscape the scroll view is inset on both sides by margin + gutter + one column width,
     * summed as a float and truncated. For example, 24 + 16 + 52.7 gives 92.
     */
    public final void setPhoneLayoutParams() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(this, 0);
        int margin = hwColumnSystem.getMargin();
        int gutter = hwColumnSystem.getGutter();
        float profifleViewColumnWidth = hwColumnSystem.getSingleColumnWidth();
        if (IaUtils.isLandscape()) {
            int topMargin;
            int twoRightColumn = (int) (margin + gutter + profifleViewColumnWidth);
            topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_30dp);
            // Training mode 1 keeps a 30dp top margin; other modes use 8dp.
            if (trainingType == 1) {
                setViewMargins(findViewById(R.id.sv_boot_finish), twoRightColumn, topMargin, twoRightColumn, 0);
            } else {
                topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_8dp);
                setViewMargins(findViewById(R.id.sv_boot_finish), twoRightColumn, topMargin, twoRightColumn, 0);
            }
            // The combined wechat and weather container gets only a start gutter.
            setViewMargins(findViewById(R.id.ll_weChat_weather), gutter, 0, 0, 0);
        } else {
            // In portrait the sides take the column margin, and the top is 24dp, or 80dp for
            // training mode 1.
            int topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_24dp);
            if (trainingType == 1) {
                topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp);
            }
            setViewMargins(findViewById(R.id.sv_boot_finish), margin, topMargin, margin, 0);
        }
    }

    public final void setSquareLayoutParams() {
        VaLog.d(TAG, "setSquareLayoutParams");
        VaLog.d(TAG, "setSquareLayoutParams:mTrainingType = {}", trainingType);
        // The container's top padding is 40dp in training mode 1 and 32dp otherwise.
        if (trainingType == 1) {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.cs_40_dp);
            findViewById(R.id.rl_boot_finish).setPadding(0, topPadding, 0, 0);
        } else {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.cs_32_dp);
            findViewById(R.id.rl_boot_finish).setPadding(0, topPadding, 0, 0);
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(this, 0);
        int margin = hwColumnSystem.getMargin();
        // In split mode the rows take the finish_marginTop_size_80dp value as their start margin
        // and the column margin as their end margin.
        if (VaUtils.isSplitMode(this)) {
            int topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp);
            setViewMargins(findViewById(R.id.sv_boot_finish), margin, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_call), topMargin, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_music), topMargin, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_wechat), topMargin, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_weather), topMargin, 0, margin, 0);
        } else {
            // Here twoGutter holds one column width. For example, column 60, gutter 16 and margin
            // 24 inset the scroll view 100 px and the rows 76 px on each side.
            int twoGutter = (int) hwColumnSystem.getSingleColumnWidth();
            int oneGutter = hwColumnSystem.getGutter();
            setViewMargins(findViewById(R.id.sv_boot_finish), twoGutter + oneGutter + margin, 0, twoGutter + oneGutter + margin, 0);
            setViewMargins(findViewById(R.id.ll_call), twoGutter + oneGutter, 0, twoGutter + oneGutter, 0);
            setViewMargins(findViewById(R.id.ll_music), twoGutter + oneGutter, 0, twoGutter + oneGutter, 0);
            setViewMargins(findViewById(R.id.ll_wechat), twoGutter + oneGutter, 0, twoGutter + oneGutter, 0);
            setViewMargins(findViewById(R.id.ll_weather), twoGutter + oneGutter, 0, twoGutter + oneGutter, 0);
        }
    }

    /**
     * Both scroll-view sides equal column width + margin + gutter, under a 36dp top margin, and
     * the rows are inset by column width + gutter. For example, 50.5, 24 and 16 give 90 and 66.
     * Training mode 2 also adds 60dp of top padding to the container.
     */
    public final void layoutTabletMargins(int gutter, float cWidth, int margin) {
        int contentSideMargin =  (int) (cWidth + margin + gutter);
        int gutterSize = (int) (margin + cWidth + gutter);
        int contentTopMargin = getResources().getDimensionPixelSize(R.dimen.cs_36_dp);
        if (trainingType == 2) {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.cs_60_dp);
            findViewById(R.id.rl_boot_finish).setPadding(0, topPadding, 0, 0);
        }
        setViewMargins(findViewById(R.id.sv_boot_finish), contentSideMargin, contentTopMargin, gutterSize, 0);
        int singleGutterSize = (int) (cWidth + gutter);
        contentTopMargin = getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_32dp);
        setViewMargins(findViewById(R.id.ll_call), singleGutterSize, contentTopMargin, singleGutterSize, 0);
        contentTopMargin = getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp);
        setViewMargins(findViewById(R.id.ll_music), singleGutterSize, contentTopMargin, singleGutterSize, 0);
        setViewMargins(findViewById(R.id.ll_wechat), singleGutterSize, contentTopMargin, singleGutterSize, 0);
        setViewMargins(findViewById(R.id.ll_weather), singleGutterSize, contentTopMargin, singleGutterSize, 0);
    }

    /**
     * Large-screen entry point: picks one of four margin schemes by orientation and split mode,
     * all built from column system type 0.
     */
    public final void layoutColumns() {
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        int gutter = columnSystem.getGutter();
        float columnWidth = columnSystem.getSingleColumnWidth();
        int margin = columnSystem.getMargin();
        if (IaUtils.isLandscape()) {
            if (VaUtils.isSplitMode(this)) {
                layoutSplitPhoneMargins(gutter, columnWidth, margin);
            } else {
                layoutPhoneMargins(2 * gutter, 2 * columnWidth, margin);
            }
        } else {
            if (VaUtils.isSplitMode(this)) {
                layoutSplitTabletMargins(gutter, columnWidth, margin);
            } else {
                layoutTabletMargins(gutter, columnWidth, margin);
            }
        }
    }

    /**
     * The scroll view gets the column margin and an 80dp top. The rows get a start margin from
     * finish_marginLeft_size_52dp, and all rows except the call row get a continutiy_card_margin
     * top margin.
     */
    public final void layoutSplitTabletMargins(int gutter, float cWidth, int margin) {
        int contentTopMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp);
        setViewMargins(findViewById(R.id.sv_boot_finish), margin, contentTopMargin, margin, 0);
        contentTopMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginLeft_size_52dp);
        int laneGutter = getResources().getDimensionPixelSize(R.dimen.continutiy_card_margin);
        setViewMargins(findViewById(R.id.ll_call), contentTopMargin, 0, 0, 0);
        setViewMargins(findViewById(R.id.ll_music), contentTopMargin, laneGutter, 0, 0);
        setViewMargins(findViewById(R.id.ll_wechat), contentTopMargin, laneGutter, 0, 0);
        setViewMargins(findViewById(R.id.ll_weather), contentTopMargin, laneGutter, 0, 0);
    }

    /**
     * A null intent leaves isFinishSetting false and the tip text as laid out. Whenever
     * supportType is 1, the power-key tips are used instead of the trigger-word tips.
     */
    public final void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isFinishSetting = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "finish_setting", true);
        String triggerWord = SecureIntentUtil.safeGetStringExtraOrNull(intent, "trigger_word");
        if (supportType == 1) {
            if (VaUtils.isPhoneLandscape()) {
                setPowerKeyLandTip();
            } else {
                setPowerKeyTip();
            }
        } else {
            setTips(triggerWord);
        }
    }

    /**
     * Landscape finish tip used by setTips; setRecordingFinishTip below is the portrait one, and
     * both choose the brand text by PropertyUtil.isHonor.
     */
    public final void setLandOneShotTip() {
        if (PropertyUtil.isHonor()) {
            tipsTextView.setText(R.string.oneshot_land_finish_honor);
        } else {
            tipsTextView.setText(R.string.oneshot_land_finish_huawei);
        }
    }

    public final void setRecordingFinishTip() {
        if (PropertyUtil.isHonor()) {
            tipsTextView.setText(R.string.oneshot_recording_finish_honor);
        } else {
            tipsTextView.setText(R.string.oneshot_recording_finish_huawei_new_xiaoyi);
        }
    }

    /**
     * Each CompositionColorListener tints its view's composition when it loads. The listeners stay
     * on the current layout's views, so a layout rebuilt in onConfigurationChanged gets new views
     * with new listeners.
     */
    public final void initAnimationViews() {
        VaLog.d(TAG, "showAnimationView");
        callAnimationView = (LottieAnimationView) findViewById(R.id.animation_call_view);
        callAnimationView.addLottieOnCompositionLoadedListener(new CompositionColorListener(callAnimationView));
        musicAnimationView = (LottieAnimationView) findViewById(R.id.animation_music_view);
        musicAnimationView.addLottieOnCompositionLoadedListener(new CompositionColorListener(musicAnimationView));
        wechatAnimationView = (LottieAnimationView) findViewById(R.id.animation_wechat_view);
        wechatAnimationView.addLottieOnCompositionLoadedListener(new CompositionColorListener(wechatAnimationView));
        weatherAnimationView = (LottieAnimationView) findViewById(R.id.animation_weather_view);
        weatherAnimationView.addLottieOnCompositionLoadedListener(new CompositionColorListener(weatherAnimationView));
        setAnimationFiles();

        // Without voice calling each view is reused one slot up. The call slot shows music, the music
        // slot shows wechat and the wechat slot shows weather, matching the texts set in
        // initTipTexts. The dark-named fields are aliases of the same views, not extra views.
        if (isTelephonyEnabled) {
            darkMusicAnimationView = callAnimationView;
            darkMusicAnimationView.setAnimation("finish/music.json");
            darkWechatAnimationView = musicAnimationView;
            darkWechatAnimationView.setAnimation("finish/wechat.json");
            darkWeatherAnimationView = wechatAnimationView;
            darkWeatherAnimationView.setAnimation("finish/weather.json");

            // In dark theme these files replace the ones just set, since the last setAnimation
            // call decides the file.
            if (IaUtils.isDarkTheme2(this)) {
                darkMusicAnimationView.setAnimation("finish/music_dark.json");
                darkWechatAnimationView.setAnimation("finish/wechat_dark.json");
                darkWeatherAnimationView.setAnimation("finish/weather_dark.json");
            }

            // The chain in this mode: the call slot (music) posts 3, so the wechat slot (weather)
            // plays and posts 1. The music slot (wechat) then plays and posts 2, and music starts
            // again. Step 4 is never posted.
            attachCompletionListener(darkMusicAnimationView, 3);
            attachCompletionListener(darkWechatAnimationView, 2);
            attachCompletionListener(darkWeatherAnimationView, 1);
        } else {
            // With voice calling the four views play in turn: call, wechat, music, weather. The
            // weather view posts 4 to restart the call view, so the sequence repeats for as long
            // as the page is resumed.
            attachCompletionListener(callAnimationView, 1);
            attachCompletionListener(wechatAnimationView, 2);
            attachCompletionListener(musicAnimationView, 3);
            attachCompletionListener(weatherAnimationView, 4);
        }
    }

    /**
     * Later calls override earlier ones. RTL alone gives call_mirror, dark alone gives call_dark,
     * and both give call_mirror_dark. The other three views change only in dark theme.
     */
    public final void setAnimationFiles() {
        if (IaUtils.isRtlLayout()) {
            callAnimationView.setAnimation("finish/call_mirror.json");
        }
        if (IaUtils.isDarkTheme2(this)) {
            callAnimationView.setAnimation("finish/call_dark.json");
            if (IaUtils.isRtlLayout()) {
                callAnimationView.setAnimation("finish/call_mirror_dark.json");
            }
            musicAnimationView.setAnimation("finish/music_dark.json");
            wechatAnimationView.setAnimation("finish/wechat_dark.json");
            weatherAnimationView.setAnimation("finish/weather_dark.json");
        }
    }

    // Pauses the view at its last frame and asks the handler to play the animation for the given step.
    public final void attachCompletionListener(LottieAnimationView animationView, int sequence) {
        // The update listener fires on every frame, but only the exact final fraction of 1.0
        // triggers the step. Pausing holds the last frame, and Message.obtain takes a pooled
        // message aimed at the handler.
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() == 1.0f) {
                    animationView.pauseAnimation();
                    if (animationHandler != null) {
                        Message msg = Message.obtain(animationHandler, sequence);
                        animationHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Sets the four rows' texts first. On a device that is not voice capable, the texts then move
     * up one row to match the animations.
     */
    public final void initTipTexts() {
       callTextView1.setText(R.string.oneshot_recording_finish_tip_call1);
       callTextView2.setText(R.string.oneshot_training_finish_call2);
       musicTextView1.setText(R.string.oneshot_recording_finish_tip_music1);
       musicTextView2.setText(R.string.oneshot_training_finish_music2);
       wechatTextView1.setText(RegionVoiceGuideUtils.getRecordingFinishTipRes());
       wechatTextView2.setText(RegionVoiceGuideUtils.getTrainingFinishTipRes());
       weatherTextView1.setText(R.string.oneshot_recording_finish_tip_weather1);
       weatherTextView2.setText(R.string.oneshot_training_finish_weather2);

        if (isTelephonyEnabled) {
            callTextView1.setText(R.string.oneshot_recording_finish_tip_music1);
            callTextView2.setText(R.string.oneshot_training_finish_music2);
            // The slot that would show wechat is hidden when the region guide is unavailable.
            if (RegionVoiceGuideUtils.isGuideAvailable()) {
                musicTextView1.setText(RegionVoiceGuideUtils.getRecordingFinishTipRes());
                musicTextView2.setText(RegionVoiceGuideUtils.getTrainingFinishTipRes());
            } else {
                findViewById(R.id.ll_music).setVisibility(View.GONE);
            }
            wechatTextView1.setText(R.string.oneshot_recording_finish_tip_weather1);
            wechatTextView2.setText(R.string.oneshot_training_finish_weather2);
            // The weather row is always hidden here, since its content moved to the wechat slot.
            findViewById(R.id.ll_weather).setVisibility(View.GONE);
        }
    }

    /**
     * When isFinishSetting is true the trigger word is ignored. Otherwise a null or empty word
     * leaves the tip unchanged, and a word goes into the landscape text only on a landscape screen
     * that is neither a tablet nor square. Debug logs show the word only in anonymized form.
     */
    public final void setTips(String mTriggerWord) {
        if (isFinishSetting) {
            if (VaUtils.isPhoneLandscape()) {
                setLandOneShotTip();
            } else {
                setRecordingFinishTip();
            }
        } else if (!TextUtils.isEmpty(mTriggerWord)) {
            if (VaLog.isDebug()) {
                VaLog.d(TAG, "setTips:triggerWord = {}", AnonymizeUtils.anonymizeByHalf(mTriggerWord));
            }
            if (IaUtils.isLandscape() && !IaUtils.isTabletDevice() && !IaUtils.isPortraitAspectRatio()) {
                tipsTextView.setText(getString(R.string.oneshot_land_finish_tip, mTriggerWord));
            } else {
                tipsTextView.setText(getString(R.string.oneshot_finish_tip, mTriggerWord));
            }
        }
    }

    /**
     * Rebuilds the layout and views for the new configuration, then restarts the chain at its
     * first view, as onResume does.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayoutView();
        initView();
        if (isTelephonyEnabled) {
            darkMusicAnimationView.playAnimation();
        } else {
            callAnimationView.playAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The start mode is read before the privacy check because the check depends on it.
        serviceStartMode = SecureIntentUtil.safeGetIntExtra(intent,
                "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        // When the privacy and permission check fails, the page finishes before any view exists.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, serviceStartMode, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        if (intent != null) {
            if (SecureIntentUtil.safeHasExtra(intent, "training_type")) {
                VaLog.d(TAG, "onCreate mTrainingType={}", trainingType);
                trainingType = SecureIntentUtil.safeGetIntExtra(intent, "training_type", 0);
            }

            if (SecureIntentUtil.safeHasExtra(intent, "support_type")) {
                supportType = SecureIntentUtil.safeGetIntExtra(intent, "support_type", 0);
            }
            requestType = SecureIntentUtil.safeGetIntExtra(intent, "request_type", 1);
            VaLog.d(TAG, "onCreate: start training, mTrainingType={}", trainingType);
        }
        // initMainView runs after all extras are read, because the layout and tips depend on
        // trainingType and supportType.
        setWindowAttributes();
        initMainView();
        // The guide file depends on isFinishSetting, which parseIntentExtras sets inside
        // initMainView, so this must come after it. Request type 2 plays no guide.
        if (requestType != 2) {
            String filePath = supportType
                    == 1 ? RegionVoiceGuideUtils.getVoiceGuideFilePath("07_3.mp3")
                    : RegionVoiceGuideUtils.getVoiceGuideFilePath(isFinishSetting ? "07_1.mp3" : "07_2.mp3");
            VoiceGuideUtils.playVoiceGuide(filePath);
        }
        // Reports the page show with the same type the finish click uses, then reports page entry
        // "5".
        CommonOperationReport.reportGuidePageShowType(getReportType(), trainingType == 1 ? 1 : 0);
        CommonOperationReport.reportPageEnter("5");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops every animation in the active mode, releases the guide media and finishes, so
        // leaving this page closes it. Clearing isResumed first keeps any pending handler message
        // from restarting an animation.
        super.onPause();
        isResumed = false;
        if (isTelephonyEnabled) {
            if (darkMusicAnimationView != null) {
                darkMusicAnimationView.pauseAnimation();
            }
            if (darkWeatherAnimationView != null) {
                darkWeatherAnimationView.pauseAnimation();
            }
            if (darkWechatAnimationView != null) {
                darkWechatAnimationView.pauseAnimation();
            }
        } else {
            if (callAnimationView != null) {
                callAnimationView.pauseAnimation();
            }

            if (weatherAnimationView != null) {
                weatherAnimationView.pauseAnimation();
            }

            if (wechatAnimationView != null) {
                wechatAnimationView.pauseAnimation();
            }

            if (musicAnimationView != null) {
                musicAnimationView.pauseAnimation();
            }
        }

        VoiceGuideUtils.releaseGuideMedia();
        finish();
    }

    @Override
    public void onResume() {
        // Starts only the first view of the chain; the completion listeners start the rest.
        super.onResume();
        isResumed = true;
        if (isTelephonyEnabled) {
            if (darkMusicAnimationView != null) {
                darkMusicAnimationView.playAnimation();
            }
        } else {
            if (callAnimationView != null) {
                callAnimationView.playAnimation();
            }
        }
    }

    /**
     * Tints fills in each loaded composition with the theme accent colour.
     */
    public static class CompositionColorListener implements LottieOnCompositionLoadedListener {
        public LottieAnimationView animationView;

        public CompositionColorListener(LottieAnimationView lottieAnimationView) {
            this.animationView = lottieAnimationView;
        }

        /**
         * Reads colorAccent through obtainStyledAttributes, falls back to emui_accent when the
         * attribute has no colour, and recycles the array after reading.
         */
        public final int getAccentColor() {
            TypedValue typedValue = new TypedValue();
            TypedArray typedArray = this.animationView.getContext()
                .obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.colorAccent});
            int color = typedArray.getColor(0, ContextCompat.getColor(this.animationView.getContext(),
                R.color.emui_accent));
            typedArray.recycle();
            return color;
        }

        /**
         * The frame info is unused; the colour is looked up again each time Lottie asks for it.
         */
        public final Integer getAccentColorValue(LottieFrameInfo<Integer> lottieFrameInfo) {
            return getAccentColor();
        }

        @Override
        public void onCompositionLoaded(LottieComposition composition) {
            // The "**" wildcard matches layers at any depth, so every content named "Fill 1" gets
            // the accent colour on every frame.
            KeyPath keyPath = new KeyPath("**", "Fill 1");
            this.animationView.addValueCallback(keyPath, LottieProperty.COLOR,
                lottieFrameInfo -> getAccentColorValue(lottieFrameInfo)
            );
        }
    }
}
