/*
 * Shows the one-shot training guide: it picks a random practice phrase, shows it with a matching
 * icon, speaks it and waits for the user to open the floating voice UI. onCreate reads six
 * settings from the intent, registers event handlers and subscribes to the message bus before it
 * builds the view and speaks. When speech finishes, a visible voice ball is clicked automatically
 * to open the float UI. A training-finish event, a float-removal event or the skip stepper
 * forwards the six settings to BootFinishActivity and closes this screen.
 */
package com.huawei.vassistant.ui.oneshot;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.widget.VaStepperLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;
import com.huawei.voiceball.VoiceAnimatorView;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

public class VaOneShotTrainingGuideActivity extends ToolBarBaseActivity implements VaEventListener {

    private static final String TAG = "VaOneShotTrainingGuideActivity";
    public VaStepperLayout stepperLayout;

    public String triggerWord;
    public int trainingType;
    public ImageView topImage;
    public int iconRes;
    public View rootView;
    public View msgView;
    public View topImageContainer;
    public View containerView;

    /**
     * 完成设置标记
     */
    public boolean finishSetting = false;

    /**
     * 请求类型
     */
    public int requestType = 1;

    public String trainingText; // 训练短语
    public String driveModeType;
    public String driveModeAddress;
    /**
     * Maps each event type to a handler. registerMessageHandlers fills it and onReceive uses it.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();
    public View voiceView;

    public VoiceAnimatorView voiceAnimatorView;

    /**
     * Fast repeated taps are dropped. A press with isNext false opens the boot-finish screen with
     * the current settings and closes this one, and other presses do nothing.
     */
    public VaStepperLayout.OnStepperClickListener stepperClickListener = (view, isNext) -> {
        if (IaUtils.isFastClick()) {
            VaLog.info(TAG, "stepperClickListener fast click");
            return;
        }
        if (!isNext) {
            startBootFinishActivity();
            finish();
        }
    };

    /*
     * 调整voiceView的位置
     */
    public final void adjustVoiceViewMargin() {
        if (voiceView == null) {
            return;
        }
        // Waits for layout so that heights are measured. The listener removes itself, so it runs
        // once per call, and initView registers a new one after each configuration change.
        this.voiceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                VaOneShotTrainingGuideActivity.this.voiceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int screenHeight = ScreenSizeUtil.getStatusBarHeight(AppConfig.getContext());

                int rootHeight = VaOneShotTrainingGuideActivity.this.rootView.getMeasuredHeight();
                int voiceViewHeight = VaOneShotTrainingGuideActivity.this.voiceView.getHeight();
                // Places the voice ball so its centre sits a quarter of the way up the area below
                // the status bar. E.g. root 2000, status bar 100 and ball 200 give 1900 / 4 - 100
                // = 375. A result of zero or less leaves the margin unchanged.
                int marginButtom = (rootHeight - screenHeight) / 4 - voiceViewHeight / 2;
                if (marginButtom <= 0) {
                    return;
                }
                ViewGroup.LayoutParams voiceViewParams = VaOneShotTrainingGuideActivity.this.voiceView.getLayoutParams();
                if (voiceViewParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) voiceViewParams).bottomMargin = marginButtom;
                }
                VaOneShotTrainingGuideActivity.this.voiceView.setLayoutParams(voiceViewParams);
            }
        });
    }

    public final void adjustContainerTopMargin() {
        if (containerView == null) {
            return;
        }
        // Pushes the container below the status bar. Only the bar height is needed, so no layout
        // pass is awaited.
        int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams voiceViewParams = containerView.getLayoutParams();
        if (voiceViewParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) voiceViewParams).topMargin = statusBarHeight;
        }
        containerView.setLayoutParams(voiceViewParams);
    }

    public final void adjustTopImageMargin() {
        if (topImageContainer != null) {
            this.topImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VaOneShotTrainingGuideActivity.this.topImageContainer
                            .getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int screenHeight = ScreenSizeUtil.getStatusBarHeight(AppConfig.getContext());

                        int rootHeight = VaOneShotTrainingGuideActivity.this.rootView.getMeasuredHeight();
                        int imageContainerHeight = VaOneShotTrainingGuideActivity.this.topImageContainer.getHeight();
                        // Centres the image container an eighth of the way down the area below the
                        // status bar. E.g. root 2000, bar 100 and container 300 give 1900 / 8 -
                        // 150 = 237 - 150 = 87 with integer division.
                        int marginTop = (rootHeight - screenHeight) / 8 - imageContainerHeight / 2;
                        ViewGroup.LayoutParams voiceViewParams = VaOneShotTrainingGuideActivity.this
                            .topImageContainer.getLayoutParams();
                        if (voiceViewParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) voiceViewParams).topMargin = marginTop;
                        }
                        VaOneShotTrainingGuideActivity.this.topImageContainer.setLayoutParams(voiceViewParams);
                    }
                });
        }
    }

    /**
     * Each adjustment defers its work to its own one-shot layout listener, so the order of these
     * calls does not matter.
     */
    public final void adjustLayouts() {
        adjustMsgViewMargin();
        adjustVoiceViewMargin();
        adjustTopImageMargin();
    }

    public final void adjustMsgViewMargin() {
        if (msgView != null) {
            this.msgView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VaOneShotTrainingGuideActivity.this.msgView
                            .getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        float guildRate = 0.4F;
                        int screenHeight = ScreenSizeUtil.getStatusBarHeight(AppConfig.getContext());

                        int rootHeight = VaOneShotTrainingGuideActivity.this.rootView.getMeasuredHeight();
                        int msgViewHeight = VaOneShotTrainingGuideActivity.this.msgView.getHeight();
                        // Centres the message block 40% of the way down the area below the status
                        // bar. E.g. root 2000, bar 100 and message view 300 give (int)(1900 × 0.4
                        // - 150) = 610.
                        int marginTop = (int) ((rootHeight - screenHeight) * guildRate - msgViewHeight / 2);
                        ViewGroup.LayoutParams voiceViewParams = VaOneShotTrainingGuideActivity.this.msgView
                            .getLayoutParams();
                        if (voiceViewParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) voiceViewParams).topMargin = marginTop;
                        }
                        VaOneShotTrainingGuideActivity.this.msgView.setLayoutParams(voiceViewParams);
                    }
                });
        }
    }

    public final void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras fall back to empty strings, false and 0. request_type falls back to 0
        // here, not to the field's initial 1, so an intent lacking it yields 0. With a null intent
        // the field defaults stay.
        driveModeType = SecureIntentUtil.getStringExtra(intent, "enter_drivemode_type", "");
        driveModeAddress = SecureIntentUtil.getStringExtra(intent, "enter_drivemode_address", "");
        finishSetting = SecureIntentUtil.getBooleanExtra(intent, "finish_setting", false);
        triggerWord = SecureIntentUtil.getStringExtra(intent, "trigger_word", "");
        trainingType = SecureIntentUtil.getIntExtra(intent, "training_type", 0);
        requestType = SecureIntentUtil.getIntExtra(intent, "request_type", 0);
    }

    public final int randomTextIndex() {
        int res = 0;
        try {
            String[] randomList = getResources().getStringArray(R.array.one_shot_train_text);
            // Draws an index below the array length. If SHA1PRNG is unavailable, the first phrase,
            // index 0, is used.
            res = SecureRandom.getInstance("SHA1PRNG").nextInt(randomList.length);
        } catch (NoSuchAlgorithmException ignored) {
            // Do nothing
        }
        return res;
    }

    /**
     * Requires initView to have run first, because both views are looked up there.
     */
    public final void hideVoiceView() {
        voiceAnimatorView.onPause();
        voiceView.setVisibility(View.GONE);
    }

    public final void registerMessageHandlers() {
        messageConsumer.register(PhoneEvent.ONE_SHOT_TRAINING_FINISH.type(), this::onTrainingFinish);
        messageConsumer.register(FloatUiEvent.REMOVE_FLOAT_VIEW.type(), this::onRemoveFloatView);
        messageConsumer.register(FloatUiEvent.START_FLOAT_VIEW_COMPLETE.type(), this::onFloatViewStarted);
        messageConsumer.register(VaEvent.ON_TTS_COMPLETE.type(), this::onTtsComplete);
    }

    public final void initStepper() {
        stepperLayout = findViewById(R.id.step_view);
        stepperLayout.setTexts("", getString(R.string.one_shot_train_skip));
        stepperLayout.setOnStepperClickListener(stepperClickListener);
    }

    public final void initTrainingContent() {
        int idx = randomTextIndex();
        trainingText = getResources().getStringArray(R.array.one_shot_train_text)[idx];
        // Phrase indexes map to icons by range: 0–1 use the bluetooth icon, 2–4 the voice icon,
        // and 5 or more the light icon. E.g. index 3 gives the voice icon.
        if (idx >= 0 && idx <= 1) {
            iconRes = R.drawable.va_one_shot_bluetooth;
        } else if (idx <= 4) {
            iconRes = R.drawable.va_one_shot_voice;
        } else {
            iconRes = R.drawable.va_one_shot_light;
        }
    }

    public final void speakTrainingText() {
        // The phrase is inserted into the spoken template. When speech ends, the ON_TTS_COMPLETE
        // handler can open the float UI automatically.
        String text = String.format(Locale.ROOT,
            this.getString(R.string.one_shot_train_tts, trainingText));
        AppManager.SDK.textToSpeak(text, null);
    }

    public final void updateVoiceViewState() {
        // If the floating window is already up, the in-page voice ball is hidden. Otherwise the
        // ball is shown disabled, with its animation resumed in the idle state.
        if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
            hideVoiceView();
        } else {
            voiceAnimatorView.setEnabled(false);
            voiceAnimatorView.onResume();
            voiceAnimatorView.transferToIdle();
            voiceView.setVisibility(View.VISIBLE);
        }
    }

    public final void adjustPadLayout() {
        // Margin tuning runs only on large screens or portrait-aspect devices. Elsewhere the
        // layout's own margins apply.
        if (IaUtils.isLargeScreenDevice() || IaUtils.isPortraitAspectRatio()) {
            adjustLayouts();
        }
    }

    public final void initView() {
        // Tablets get the pad layout, portrait-aspect devices that are not tablets get the square
        // layout, and all others get the default layout.
        if (IaUtils.isTabletDevice()) {
            setContentView(R.layout.activity_traning_guide_pad);
        } else if (IaUtils.isPortraitAspectRatio()) {
            setContentView(R.layout.activity_traning_guide_square);
        } else {
            setContentView(R.layout.activity_traning_guide);
        }
        voiceView = findViewById(R.id.fl_voice_view);
        // Tapping the ball hides it and starts the floating voice UI, and rapid repeat taps are
        // ignored.
        voiceView.setOnClickListener(view -> {
            if (IaUtils.isFastClick()) {
                VaLog.info(TAG, "flVoiceView fast click");
                return;
            }
            hideVoiceView();
            ModeUtils.startFloatUi(0);
        });
        voiceView.setContentDescription(getString(R.string.talkback_voiceball_idle_description));
        ((TextView) findViewById(R.id.tv_tip)).setText(trainingText);
        rootView = findViewById(R.id.ll_root);
        topImage = findViewById(R.id.iv_top_image);
        topImage.setImageResource(iconRes);
        voiceAnimatorView = findViewById(R.id.voice_view);
        msgView = findViewById(R.id.ll_msg);
        topImageContainer = findViewById(R.id.fl_top_image);
        containerView = findViewById(R.id.fl_container);
        // Runs only after every view field has been looked up, because it and the margin helpers
        // use those views.
        updateVoiceViewState();
        initStepper();
        adjustContainerTopMargin();
        adjustPadLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the whole screen for the new configuration. trainingText and iconRes are
        // kept, so the same phrase stays on screen.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        // Handlers are registered before subscribing, so a message that arrives right after
        // subscription can be dispatched.
        registerMessageHandlers();
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, this);
        // Must come before initView, which displays trainingText and iconRes.
        initTrainingContent();
        initView();
        // Speech starts last, once the view and voice ball exist for the completion handler to
        // click.
        speakTrainingText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any ongoing speech and unsubscribes, so no further bus events reach the destroyed
        // activity.
        AppManager.SDK.stopSpeak();
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, this);
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        messageConsumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    public final void onRemoveFloatView(VaMessage vaMessage) {
        VaLog.info(TAG, "receive REMOVE_FLOAT_VIEW");
        startBootFinishActivity();
        finish();
    }

    public final void onTrainingFinish(VaMessage message) {
        VaLog.info(TAG, "receive ONE_SHOT_TRAINING_FINISH");
        // The floating window is removed immediately, before moving to the boot-finish screen.
        BaseFloatWindowManager.getInstance().removeFloatWindowImmediatelyWithDefaultTag();
        startBootFinishActivity();
        finish();
    }

    public final void onTtsComplete(VaMessage vaMessage) {
        // The click happens only while the ball is visible, so the float UI is not started a
        // second time once the ball has been hidden.
        if (this.voiceView != null && this.voiceView.getVisibility() == View.VISIBLE) {
            this.voiceView.performClick();
        }
    }

    public final void onFloatViewStarted(VaMessage vaMessage) {
        VaLog.info(TAG, "receive START_FLOAT_VIEW_COMPLETE");
        // The float UI now handles the voice interaction, so the page's own ball is hidden.
        hideVoiceView();
    }

    public final void startBootFinishActivity() {
        // Forwards the six settings under the keys initIntentData reads and
        // BaseOneShotTrainFinishHelper writes, with the same custom animation.
        Intent intent = new Intent(VaOneShotTrainingGuideActivity.this, BootFinishActivity.class);
        intent.putExtra("enter_drivemode_type", driveModeType);
        intent.putExtra("enter_drivemode_address", driveModeAddress);
        intent.putExtra("finish_setting", finishSetting);
        intent.putExtra("trigger_word", triggerWord);
        intent.putExtra("training_type", trainingType);
        intent.putExtra("request_type", requestType);
        startActivity(intent, ActivityOptionsCompat
            .makeCustomAnimation(VaOneShotTrainingGuideActivity.this,
                R.anim.va_preference_start, R.anim.va_preference_enter).toBundle());
    }

    /**
     * Back presses are swallowed, so the screen is left through the skip stepper or the finish and
     * float-removal events, each of which opens the boot-finish screen.
     */
    @Override
    public void onBackPressed() {
        // empty implementation
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }
}
