/*
 * Voice print training screen. It first shows preview tips, then for each recording step it swaps
 * the header text, advances the step pager, and animates the tips out and a word view in. The
 * constructor order matters: inflate, look up views, resolve colors and sizes and build
 * interpolators and animators in startTransition, then attach update listeners in
 * initstepAnimator. The owner sets an error code before calling setTrainingStep, so a failed
 * attempt shows its mapped message and, when flagged as failed, shakes and vibrates the current
 * page.
 */
package com.huawei.vassistant.voiceprint.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingConstant;
import com.huawei.vassistant.voiceui.setting.oneshot.view.GradientTextView;
import com.huawei.vassistant.voiceui.setting.oneshot.view.OneShotTrainingHeader;
import com.huawei.vassistant.voiceui.setting.oneshot.view.OneShotTrainingLayoutHelper;
import com.huawei.vassistant.voiceui.setting.oneshot.view.ValueAnimatorExtension;
import com.huawei.voiceball.util.CubicBezierInterpolator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class VoicePrintTrainingLayout extends RelativeLayout {
    public ValueAnimatorExtension stepAnimator;

    public ValueAnimator tips1Animator;

    public ValueAnimator tips2Animator;

    public ValueAnimator tips3Animator;

    public ValueAnimator wordAnimator;

    public FloatEvaluator floatEvaluator;

    public int textColor;

    public int smallTextSize;

    public int largeTextSize;

    public int translateDistance;

    public LinearLayout trainingLayout;

    public LinearLayout previewLayout;

    public VoicePrintStepLayout stepLayout;

    public ScrollView scrollView;

    public OneShotTrainingLayoutHelper layoutHelper;

    public OneShotTrainingHeader header;

    public TextView tips1View;

    public TextView tips2View;

    public TextView tips3View;

    public GradientTextView wordView;

    public int errorCode;

    /**
     * Maps result codes to messages, and codes 1 and -3 share one text. The strings are read from
     * the application context when the layout is constructed.
     */
    public Map<Integer, String> errorMessages = new HashMap<Integer, String>() {
        {
            put(1, AppConfig.getAppContext().getString(R.string.vp_non_similar));
            put(-3, AppConfig.getAppContext().getString(R.string.vp_non_similar));
            put(-23, AppConfig.getAppContext().getString(R.string.vp_not_live));
            put(-25, AppConfig.getAppContext().getString(R.string.vp_low_snr));
            put(-26, AppConfig.getAppContext().getString(R.string.vp_bable_noise));
            put(-27, AppConfig.getAppContext().getString(R.string.vp_low_spl));
            put(-28, AppConfig.getAppContext().getString(R.string.vp_short_speech));
        }
    };


    public CubicBezierInterpolator trainingInterpolator;

    public CubicBezierInterpolator tips1Interpolator;

    public CubicBezierInterpolator tips2Interpolator;

    public CubicBezierInterpolator tips3Interpolator;

    public CubicBezierInterpolator wordInterpolator;

    public final String getStepTips(int step) {
        // Step -1 is the preview tip, with the number 30 formatted in. Tablets, phones in
        // landscape and other phones each get their own string, checked in that order.
        if (step == -1) {
            return IaUtils.isTabletDevice() ? String.format(Locale.ROOT,
                    getContext().getString(R.string.oneshot_training_tips_distance_pad),
                    30)
                    : VaUtils.isPhoneLandscape(getContext())
                            ? String.format(Locale.ROOT,
                            getContext().getString(R.string.oneshot_training_tips_land), 30)
                            : String.format(Locale.ROOT,
                            getContext().getString(R.string.oneshot_training_tips_distance), 30);
        } else if (step == 0) {
            return IaUtils.isTabletDevice() ? getContext().getString(
                    R.string.oneshot_training_tips_say_pad) : getContext().getString(
                    R.string.oneshot_training_tips_say_phone);
        } else if (step == 1) {
            return getContext().getString(R.string.oneshot_training_tips_say_again);
        }
        // Any step other than -1, 0 or 1, including 2 and 3, gets the final prompt.
        return getContext().getString(R.string.oneshot_training_tips_say_finally);
    }

    public VoicePrintTrainingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePrintTrainingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutByAttr(context, attrs);
        initViews();
        startTransition();
        // Must run after startTransition, which creates every animator this call attaches
        // listeners to.
        initstepAnimator();
    }

    public final void initAnimations() {
        createAnimators();
        createSupportAnimators();
    }

    public final void createAnimators() {
        floatEvaluator = new FloatEvaluator();
        new ArgbEvaluator();
        // stepAnimator is a plain 0 to 1 progress over 200 ms. The step it animates for is stored
        // on it by showStep through setPosition and read back in updateTrainingLayout.
        stepAnimator = ValueAnimatorExtension.createFloatAnimator(0, 1);
        stepAnimator.setInterpolator(trainingInterpolator);
        stepAnimator.setDuration(200L);
    }

    public final void initstepAnimator() {
        stepAnimator.addUpdateListener(this::onTrainingUpdate);
        tips1Animator.addUpdateListener(this::onTips1Update);
        tips2Animator.addUpdateListener(this::onTips2Update);
        tips3Animator.addUpdateListener(this::onTips3Update);
        wordAnimator.addUpdateListener(this::onWordUpdate);
    }

    public final void onTrainingUpdate(ValueAnimator it) {
        Optional.ofNullable(trainingLayout).ifPresent(trainingLayout -> updateTrainingLayout(it, trainingLayout));
    }

    public final void updateTrainingLayout(ValueAnimator it, LinearLayout linearLayout2) {
        float progress = (Float) it.getAnimatedValue();
        // Progress comes from the animator value and the step from the position set in showStep,
        // so one animator serves every step.
        applyTrainingAnimation(progress, stepAnimator.getPosition());
    }

    public final void onTips1Update(ValueAnimator it) {
        updateTips(tips1View, it);
    }

    public final void onTips2Update(ValueAnimator it) {
        updateTips(tips2View, it);
    }

    public final void onTips3Update(ValueAnimator it) {
        updateTips(tips3View, it);
    }

    public final void onWordUpdate(ValueAnimator it) {
        Optional.ofNullable(wordView).ifPresent(textView -> updateWordView(it, textView));
    }

    public final void updateTips(TextView tipView, ValueAnimator it) {
        Optional.ofNullable(tipView).ifPresent(view -> applyTipsProgress(it, view));
    }

    public final void applyTipsProgress(ValueAnimator it, TextView tipView) {
        float progress = (Float) it.getAnimatedValue();
        // Example: with translateDistance 40 px, at progress 0.5 a tip sits 20 px above its place
        // at half opacity, and at 1 it is 40 px up and invisible.
        tipView.setTranslationY(-translateDistance * progress);
        tipView.setAlpha(1.0f - progress);
    }

    public final void updateWordView(ValueAnimator it, GradientTextView textView) {
        float progress = (Float) it.getAnimatedValue();
        // FloatEvaluator returns start + progress × (end − start). With sizes 40 and 60 px and a
        // distance of 40 px, progress 0.5 gives a 50 px word, 20 px below its place, at half
        // opacity.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                floatEvaluator.evaluate(progress, smallTextSize, largeTextSize));
        textView.setTranslationY(translateDistance * (1 - progress));
        textView.setAlpha(progress);
    }

    public final void startWordAnimation() {
        if (trainingLayout == null) {
            return;
        }
        // Listeners from earlier runs are removed first so only one end listener is attached.
        // Adding it after start still works because the end callback comes later.
        wordAnimator.removeAllListeners();
        wordAnimator.start();
        wordAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (trainingLayout == null) {
                    return;
                }
                // Restores the clipping that setTrainingStep switched off for the transition.
                trainingLayout.setClipChildren(true);
            }
        });
    }

    public final void applyTrainingAnimation(float progress, int step) {
        // 判断step,不同环节处理不同动画
        if (step == 1) {
            // Step 1 shrinks the word from the large size to the small one, the reverse of
            // updateWordView.
            float size = floatEvaluator.evaluate(progress, largeTextSize, smallTextSize);
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            VaLog.log("VoicePrintTrainingLayout", "applyTrainingAnimation step is: {}", step);
        }
    }

    private void setCurrentTrainingWordStyle(int step) {
        if (step == 1) {
            wordView.setTextColor(textColor);
            wordView.startTransition();
        } else if (step == 2 || step == 3) {
            wordView.setTextColor(textColor);
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        } else {
            VaLog.log("VoicePrintTrainingLayout", "step:{}", step);
        }
        String stepTips = getStepTips(step);
        // The tip text is computed now but shown 200 ms later.
        postDelayed(() -> showStep(step, stepTips), 200L);
    }

    public final void showStep(final int step, String steptip) {
        if (stepAnimator == null) {
            return;
        }
        // Step 3 keeps the current header text and only runs the step animation.
        if (step != 3) {
            header.showText(steptip);
        }
        // The position is set before start so the first update frame reads the new step.
        stepAnimator.setPosition(step);
        stepAnimator.cancel();
        stepAnimator.start();
    }

    public final void createInterpolators() {
        float[] step = OneShotTrainingConstant.TRAINING_CURVE;
        trainingInterpolator = new CubicBezierInterpolator(step[0], step[1], step[2],
                step[3]);
        // The three tip curves differ only in their first control point (0.1, 0.4, 0.7). They run
        // with equal 300 ms durations but progress at different rates, so the tips appear
        // staggered.
        float[] tips1 = {0.1f, 0.0f, 1.0f, 1.0f};
        float[] tips2 = {0.4f, 0.0f, 1.0f, 1.0f};
        float[] tips3 = {0.7f, 0.0f, 1.0f, 1.0f};
        tips1Interpolator = new CubicBezierInterpolator(tips1[0], tips1[1], tips1[2],
                tips1[3]);
        tips2Interpolator = new CubicBezierInterpolator(tips2[0], tips2[1], tips2[2],
                tips2[3]);
        tips3Interpolator = new CubicBezierInterpolator(tips3[0], tips3[1], tips3[2],
                tips3[3]);
        float[] word = {0.0f, 0.0f, 0.2f, 1.0f};
        wordInterpolator = new CubicBezierInterpolator(word[0], word[1], word[2],
                word[3]);
    }

    public final void createSupportAnimators() {
        tips1Animator = ValueAnimator.ofFloat(0f, 1f);
        tips1Animator.setInterpolator(tips1Interpolator);
        tips1Animator.setDuration(300L);
        tips2Animator = ValueAnimator.ofFloat(0f, 1f);
        tips2Animator.setInterpolator(tips2Interpolator);
        tips2Animator.setDuration(300L);
        tips3Animator = ValueAnimator.ofFloat(0f, 1f);
        tips3Animator.setInterpolator(tips3Interpolator);
        tips3Animator.setDuration(300L);
        wordAnimator = ValueAnimator.ofFloat(0f, 1f);
        wordAnimator.setInterpolator(wordInterpolator);
        wordAnimator.setDuration(350L);
    }

    public final void initViews() {
        layoutHelper = new OneShotTrainingLayoutHelper();
        trainingLayout = findViewById(R.id.training_layout);
        previewLayout = findViewById(R.id.preview_layout);
        stepLayout = findViewById(R.id.step_layout);
        scrollView = findViewById(R.id.training_header_wrapper);
        header = findViewById(R.id.tv_training_header);
        tips1View = findViewById(R.id.tv_pre_tips01);
        tips2View = findViewById(R.id.tv_pre_tips02);
        tips3View = findViewById(R.id.tv_pre_tips03);
    }

    /**
     * 初始化
     *
     * @param context context
     * @param attrs attrs
     */
    public final void initLayoutByAttr(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TrainingLayout);
        // Falls back to the voice print training layout when the attribute is absent.
        int layout = typeArray.getResourceId(R.styleable.TrainingLayout_layout,
                R.layout.layout_voice_print_training);
        LayoutInflater.from(context).inflate(layout, this, true);
        // The TypedArray is recycled once the resource id has been read.
        typeArray.recycle();
    }

    /**
     * set训练步骤
     *
     * @param step step
     * @param isFail isFail
     */
    public void setTrainingStep(int step, boolean isFail) {
        VaLog.d("VoicePrintTrainingLayout", "setTrainingStep: {}  {}", step, errorCode);
        // Step -1 is the preview: the tips are shown and the step pager is hidden.
        if (step == -1) {
            previewLayout.setVisibility(VISIBLE);
            stepLayout.setVisibility(GONE);
        } else {
            // Clipping is turned off so the rising tips and the word sliding in are not cut at the
            // layout edge; startWordAnimation turns it back on.
            trainingLayout.setClipChildren(false);
            tips1Animator.start();
            tips2Animator.start();
            tips3Animator.start();
            // The word animation starts 250 ms later, while the 300 ms tips fade is still running.
            postWordAnimation();
            previewLayout.setVisibility(GONE);
            String tips;
            // errorCode stays set until setErrorCode changes it, so it applies to every later step
            // call. A code without a message, such as -5, falls back to the generic failure text.
            if (errorCode != 0) {
                tips = errorMessages.getOrDefault(errorCode,
                        getContext().getString(R.string.oneshot_training_common_fail));
                // Shake and vibration fire only for a reported error when isFail is true.
                vibrateForStep(step, isFail);
            } else {
                tips = getStepTips(step);
            }
            header.showText(tips);
            stepLayout.setVisibility(VISIBLE);
            stepLayout.setCurrentPage(step);
        }
    }

    /**
     * 设置声纹错误码
     *
     * @param errorCode errorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void vibrateForStep(int step, boolean isFail) {
        if (isFail) {
            stepLayout.setTrainingVibratorByStep(step);
        }
    }

    public final void postWordAnimation() {
        postDelayed(this::startWordAnimation, 250);
    }

    /**
     * 字体样式初始化
     */
    public final void startTransition() {
        // Theme, colors and dimensions come from the application context rather than the view's
        // context.
        Context context = AppConfig.getAppContext();
        EmuiService service = VoiceRouter.getService(EmuiService.class);
        ContextThemeWrapper themWrapper = service.getThemeEmui(context);
        service.resolveColor(themWrapper, android.R.attr.textColorTertiary,
                R.color.emui_color_text_tertiary);
        textColor = service.resolveColor(themWrapper, android.R.attr.textColorPrimary,
                R.color.emui_color_text_primary);
        smallTextSize = context.getResources().getDimensionPixelOffset(
                R.dimen.one_shot_training_text_size);
        largeTextSize = (int)context.getResources().getDimensionPixelSize(R.dimen.text_size_30);
        // The first tip shows the preview text right away, before any step call.
        tips1View.setText(getStepTips(-1));
        translateDistance = context.getResources().getDimensionPixelSize(
                R.dimen.oneshot_animator_translate);
        // Interpolators are built before the animators, which take them in createSupportAnimators.
        createInterpolators();
        initAnimations();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.log("VoicePrintTrainingLayout", "onConfigurationChanged");
        // On large screens or portrait-shaped screens, margins and header height are recomputed
        // after a configuration change.
        if (IaUtils.isLargeScreenDevice() || IaUtils.isPortraitAspectRatio()) {
            layoutHelper.updateMargins(trainingLayout, false);
            layoutHelper.updateHeaderHeight(scrollView);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus on non-phone layouts recomputes the same margins and header height.
        if (hasWindowFocus && !IaUtils.isPhoneScreenLayout()) {
            layoutHelper.updateMargins(trainingLayout, false);
            layoutHelper.updateHeaderHeight(scrollView);
        }
    }
}
