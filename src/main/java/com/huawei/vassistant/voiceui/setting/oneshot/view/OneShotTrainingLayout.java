/*
 * Runs the wake-word training screen. It shows a preview with three tips, a header, and three
 * copies of the wake word, and each copy is enlarged in turn as the user repeats it. The
 * constructor inflates the layout, looks up the views, resolves colors and sizes, and builds the
 * interpolators and animators before attaching update listeners; each stage reads fields set by
 * the one before. Callers drive it through setTrainingStep and updateTrainingProgress. The step
 * animator stores the step as its position, so one shared update listener knows which words to
 * resize, and the oobe flag turns off all margin and header-height adjustments.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingConstant;
import com.huawei.voiceball.util.CubicBezierInterpolator;

import java.util.Locale;
import java.util.Optional;

public class OneShotTrainingLayout extends RelativeLayout {
    private static final String TAG = "OneShotTrainingLayout";

    /**
     * Holds the three wake words. Clipping of its children is switched off during the intro so
     * that words moved below its bounds still draw, and it is switched back on when the third
     * word's animator ends.
     */
    public LinearLayout trainingLayout;

    public ScrollView trainingHeaderWrapper;

    /**
     * Visible only for step -1; any other step hides it.
     */
    public LinearLayout previewLayout;

    /**
     * The three tips fade upward out of view when step 0 starts; only preTips01 gets its text in
     * this class, from getStepTipText(-1).
     */
    public TextView preTips01;

    public TextView preTips02;

    public TextView preTips03;

    /**
     * The three copies of the wake word, filled by setWakeupWord; the active one is drawn at
     * textSizeLarge and finished ones at textSizeSmall.
     */
    public GradientTextView trainingWord01;

    public GradientTextView trainingWord02;

    public GradientTextView trainingWord03;

    public OneShotTrainingLayoutHelper layoutHelper;

    public OneShotTrainingHeader trainingHeader;

    // 文字动画插值器
    public CubicBezierInterpolator tipsInterpolator1;

    public CubicBezierInterpolator tipsInterpolator2;

    public CubicBezierInterpolator tipsInterpolator3;

    // 顶部文字动画插值器
    public CubicBezierInterpolator wordInterpolator1;

    public CubicBezierInterpolator wordInterpolator2;

    public CubicBezierInterpolator wordInterpolator3;

    // 布局抖动插值器
    public CubicBezierInterpolator shakeInterpolator;

    // 布局逐帧动画插值器
    public CubicBezierInterpolator keyframeInterpolator;

    // 布局切换动画插值器
    public CubicBezierInterpolator stepInterpolator;

    // 动画属性实现类
    public FloatEvaluator floatEvaluator;

    public ArgbEvaluator argbEvaluator;

    // 布局切换动画
    public ValueAnimatorExtension stepAnimator;

    // 布局抖动动画
    public ObjectAnimator shakeAnimator;

    public Vibrator vibrator;

    public VibrationEffect vibrationEffect;

    // 顶部文字动画
    public ValueAnimator wordAnimator1;

    public ValueAnimator wordAnimator2;

    public ValueAnimator wordAnimator3;

    // 文字滑动动画
    public ValueAnimator tipsAnimator1;

    public ValueAnimator tipsAnimator2;

    public ValueAnimator tipsAnimator3;

    // 文字颜色值
    public int textColorTertiary;

    public int textColorPrimary;

    // 文字大小值
    public int textSizeSmall;

    public int textSizeLarge;

    // 动画移动量
    public int translateOffset;

    /**
     * Passed to the layout helper when margins are recomputed.
     */
    public boolean fromFirstGuide;

    /**
     * When true, resetTopMargin and refreshLayoutOnConfigChange return at once and leave margins
     * and header height untouched.
     */
    public boolean oobe = false;

    /**
     * The last recognition code seen by updateTrainingProgress, so the header is rewritten only
     * when the code changes; setCurrentTrainingStep resets it to 0.
     */
    public int currentStep;

    public OneShotTrainingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initViews needs the inflated children, initData writes preTips01 and
     * builds the animators, and addAnimatorUpdateListeners dereferences those animators.
     */
    public OneShotTrainingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initViews();
        initData();
        addAnimatorUpdateListeners();
    }

    /**
     * Reads an optional layout attribute and falls back to the default training layout. The chosen
     * layout is inflated straight into this view as its children, and the typed array is recycled
     * only after the resource id has been read.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TrainingLayout);
        int resId = typedArray.getResourceId(
                R.styleable.TrainingLayout_layout, R.layout.layout_oneshot_training);

        LayoutInflater.from(context).inflate(resId, this, true);
        typedArray.recycle();
    }

    public final void initViews() {
        layoutHelper = new OneShotTrainingLayoutHelper();
        trainingLayout = findViewById(R.id.training_layout);
        previewLayout = findViewById(R.id.preview_layout);
        trainingHeaderWrapper = findViewById(R.id.training_header_wrapper);
        trainingHeader = findViewById(R.id.tv_training_header);
        preTips01 = findViewById(R.id.tv_pre_tips01);
        preTips02 = findViewById(R.id.tv_pre_tips02);
        preTips03 = findViewById(R.id.tv_pre_tips03);
        trainingWord01 = findViewById(R.id.tv_training_word01);
        trainingWord02 = findViewById(R.id.tv_training_word02);
        trainingWord03 = findViewById(R.id.tv_training_word03);
    }

    /**
     * Colors and the large size are resolved against the theme context returned by the
     * router-created service, using local color and dimension resources as fallbacks; the small
     * size comes from this module's own dimension.
     */
    public final void initData() {
        Context context = AppConfig.getAppContext();
        EmuiService service = VoiceRouter.createService(EmuiService.class);
        Context contextEmui = service.getThemeEmui(context);
        VaLog.log(TAG, "{}-initData->{}", context.getResources(), contextEmui.getResources());
        textColorTertiary = service.resolveColor(contextEmui, android.R.attr.textColorTertiary, R.color.emui_color_text_tertiary);
        textColorPrimary = service.resolveColor(contextEmui, android.R.attr.textColorPrimary, R.color.emui_color_text_primary);
        textSizeSmall = context.getResources().getDimensionPixelOffset(R.dimen.one_shot_training_text_size);
        textSizeLarge = (int) service.resolveDimension(contextEmui, 34472227, R.dimen.emui_master_display_1);
        preTips01.setText(getStepTipText(-1));
        translateOffset = context.getResources().getDimensionPixelSize(R.dimen.oneshot_animator_translate);
        // Interpolators must exist before initAnimation, because initEvaluators and
        // createAnimators pass them to setInterpolator.
        initInterpolators();
        initAnimation();
    }

    /**
     * Delegates to the layout helper unless the view is in oobe mode.
     */
    public void resetTopMargin() {
        if (oobe) {
            return;
        }
        layoutHelper.resetTopMargin(trainingLayout);
    }

    public final void initAnimation() {
        initEvaluators();
        initVibrationAnimator();
        createAnimators();
    }

    public final void initEvaluators() {
        floatEvaluator = new FloatEvaluator();
        argbEvaluator = new ArgbEvaluator();
        // Runs from 0 to 1 over 200 ms. The value is the blend fraction, and the step number
        // travels separately as the animator's position.
        stepAnimator = ValueAnimatorExtension.createFloatAnimator(0.0f, 1.0f);
        stepAnimator.setInterpolator(stepInterpolator);
        stepAnimator.setDuration(200);
    }

    /**
     * Every animator runs from 0 to 1, so update listeners use the animated value directly as a
     * fraction. Tips take 300 ms and words 350 ms.
     */
    public final void createAnimators() {
        tipsAnimator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
        tipsAnimator1.setInterpolator(tipsInterpolator1);
        tipsAnimator1.setDuration(300);
        tipsAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        tipsAnimator2.setInterpolator(tipsInterpolator2);
        tipsAnimator2.setDuration(300);
        tipsAnimator3 = ValueAnimator.ofFloat(0.0f, 1.0f);
        tipsAnimator3.setInterpolator(tipsInterpolator3);
        tipsAnimator3.setDuration(300);
        wordAnimator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
        wordAnimator1.setInterpolator(wordInterpolator1);
        wordAnimator1.setDuration(350);
        wordAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        wordAnimator2.setInterpolator(wordInterpolator2);
        wordAnimator2.setDuration(350);
        wordAnimator3 = ValueAnimator.ofFloat(0.0f, 1.0f);
        wordAnimator3.setInterpolator(wordInterpolator3);
        wordAnimator3.setDuration(350);
    }

    public final void initInterpolators() {
        // Each shared curve is read as four control values (x1, y1, x2, y2), so every constant
        // array needs at least four entries.
        float[] keyFrameCurve = OneShotTrainingConstant.KEY_FRAME_CURVE;
        float[] shakeCurve = OneShotTrainingConstant.SHAKE_CURVE;
        float[] stepCurve = OneShotTrainingConstant.STEP_CURVE;
        keyframeInterpolator = new CubicBezierInterpolator(keyFrameCurve[0], keyFrameCurve[1],
                keyFrameCurve[2], keyFrameCurve[3]);
        shakeInterpolator = new CubicBezierInterpolator(shakeCurve[0], shakeCurve[1],
                shakeCurve[2], shakeCurve[3]);
        stepInterpolator = new CubicBezierInterpolator(stepCurve[0], stepCurve[1],
                stepCurve[2], stepCurve[3]);
        // The three tip curves differ only in the first x control point (0.1, 0.4, 0.7). A larger
        // value keeps the curve flat longer at the start, so with equal durations the tips move
        // one after another even though all three animators start together.
        float[] tips01 = new float[] {
                0.1f, 0.0f, 1.0f, 1.0f,
        };
        float[] tips02 = new float[] {
                0.4f, 0.0f, 1.0f, 1.0f,
        };
        float[] tips03 = new float[] {
                0.7f, 0.0f, 1.0f, 1.0f,
        };
        tipsInterpolator1 = new CubicBezierInterpolator(tips01[0], tips01[1],
                tips01[2], tips01[3]);
        tipsInterpolator2 = new CubicBezierInterpolator(tips02[0], tips02[1],
                tips02[2], tips02[3]);
        tipsInterpolator3 = new CubicBezierInterpolator(tips03[0], tips03[1],
                tips03[2], tips03[3]);
        // The word curves stagger in the same way, with first x values of 0.0, 0.3 and 0.6, and
        // share a fast-settling end (0.2, 1.0).
        float[] word01 = new float[] {
                0.0f, 0.0f, 0.2f, 1.0f,
        };
        float[] word02 = new float[] {
                0.3f, 0.0f, 0.2f, 1.0f,
        };
        float[] word03 = new float[] {
                0.6f, 0.0f, 0.2f, 1.0f,
        };
        wordInterpolator1 = new CubicBezierInterpolator(word01[0], word01[1],
                word01[2], word01[3]);
        wordInterpolator2 = new CubicBezierInterpolator(word02[0], word02[1],
                word02[2], word02[3]);
        wordInterpolator3 = new CubicBezierInterpolator(word03[0], word03[1],
                word03[2], word03[3]);
    }

    /**
     * Builds a 50 ms vibration at default amplitude and a horizontal shake. The vibrator stays
     * null if the system service is not a Vibrator, and setTrainingVibratorByStep then does
     * nothing at all.
     */
    public final void initVibrationAnimator() {
        Context context = getContext();
        vibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
        Object systemVibrator = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (systemVibrator instanceof Vibrator) {
            vibrator = (Vibrator) systemVibrator;
        }
        // Offsets in dp for translationX: a swing left, an overshoot right, then smaller swings
        // settling at 0. Each is converted to pixels when its keyframe is built.
        float[] destValArray = new float[] {
                0.0f, 0.0f, -16.25f, 12.0f, -4.45f, 2.5f, -1.0f, 0.5f, 0.0f
        };
        // Relative time points, each divided by the last (35) to give a keyframe fraction. For
        // example, the -16.25 dp peak sits at 5/35 ≈ 0.143 of the 583 ms shake. This array must be
        // as long as destValArray.
        float[] durationArray = new float[] {
                0.0f, 1.0f, 5.0f, 9.0f, 15.0f, 20.0f, 25.0f, 30.0f, 35.0f
        };
        float totalDuration = durationArray[durationArray.length - 1];
        Keyframe[] keyframes = new Keyframe[destValArray.length];
        for (int i = 0; i < destValArray.length; i++) {
            Keyframe frames = Keyframe.ofFloat(durationArray[i] / totalDuration,
                    IaUtils.dpToPx(context, destValArray[i]));
            keyframes[i] = frames;
            // Only the intervals ending at the first three keyframes use keyframeInterpolator; the
            // later intervals are shaped only by the overall shakeInterpolator.
            if (i < 3) {
                frames.setInterpolator(keyframeInterpolator);
            }
        }
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X, keyframes);
        // No target is set here; setTrainingVibratorByStep picks the word before every start.
        shakeAnimator = new ObjectAnimator();
        shakeAnimator.setValues(translationXHolder);
        shakeAnimator.setInterpolator(shakeInterpolator);
        shakeAnimator.setDuration(583L);
    }

    /**
     * Shakes and vibrates on every call, but rewrites the header only when the code changes. Codes
     * 4, 4, 5 in a row show the header for 4, skip the second 4, and show it again for 5.
     */
    public void updateTrainingProgress(int stepProgress, int trainingProgress) {
        setTrainingVibratorByStep(stepProgress);
        if (currentStep == trainingProgress) {
            return;
        }
        currentStep = trainingProgress;
        trainingHeader.showText(getRecognitionTipText(currentStep));
    }

    /**
     * The description is used only by the path without animation.
     */
    public void setTrainingStep(int step, String description, boolean animation) {
        if (animation) {
            setCurrentTrainingStep(step);
        } else {
            setTrainingStepWithoutAnimator(step, description);
        }
    }

    /**
     * Resetting currentStep to 0 makes the next nonzero code from updateTrainingProgress refresh
     * the header.
     */
    public void setCurrentTrainingStep(int step) {
        VaLog.d(TAG, "setCurrentTrainingStep: {}", step);
        currentStep = 0;
        // Step -1 only shows the preview, steps other than 0 advance the word styles, and step 0
        // plays the intro.
        if (step == -1) {
            previewLayout.setVisibility(VISIBLE);
        } else if (step != 0) {
            previewLayout.setVisibility(GONE);
            setCurrentTrainingWordStyle(step);
        } else {
            // Clipping is turned off so that words still offset by translateOffset are drawn. The
            // listener added in startIntroAnimators turns it back on.
            trainingLayout.setClipChildren(false);
            tipsAnimator1.start();
            tipsAnimator2.start();
            tipsAnimator3.start();
            startIntroAnimatorsDelayed();
            String trainingTip = getStepTipText(step);
            trainingHeader.showText(trainingTip);
        }
    }

    /**
     * Shows the finished look for a step without animating. Step k leaves the earlier words small
     * and primary and makes word k+1 large. Sizes are in pixels.
     * Step -1 keeps the preview and only changes the header.
     */
    public final void setTrainingStepWithoutAnimator(int step, String description) {
        String subTips = "";
        // At step -1, when the manufacturer check passes, the caller's description is replaced by
        // the settings title and a subtitle; otherwise subTips stays empty.
        if (step == -1 && PropertyUtil.isHonorManufacturer()) {
            description = getContext().getString(R.string.oneshot_settings_title);
            subTips = getContext().getString(R.string.voice_wakeup_sub_title);
        }
        trainingHeader.setOutgoingText(description, subTips);
        // Clears any alpha and translation left over from the intro animators, so the words appear
        // at rest.
        if (step != -1) {
            trainingWord01.setAlpha(1.0f);
            trainingWord02.setAlpha(1.0f);
            trainingWord03.setAlpha(1.0f);
            trainingWord01.setTranslationY(0.0f);
            trainingWord02.setTranslationY(0.0f);
            trainingWord03.setTranslationY(0.0f);
            previewLayout.setVisibility(GONE);
        }
        // Step 0 sets only the first word, leaving the other two as they were. Other values, -1
        // included, only log.
        switch (step) {
            case 0:
                trainingWord01.setTextColor(textColorPrimary);
                trainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                break;
            case 1:
                trainingWord01.setTextColor(textColorPrimary);
                trainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                trainingWord02.setTextColor(textColorPrimary);
                trainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                break;
            case 2:
                trainingWord01.setTextColor(textColorPrimary);
                trainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                trainingWord02.setTextColor(textColorPrimary);
                trainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                trainingWord03.setTextColor(textColorPrimary);
                trainingWord03.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                break;
            default:
                VaLog.log(TAG, "setCurrentTrainingStepWithNoAnimator:{}", step);
                break;
        }
    }

    /**
     * Step k fixes the words before k as small and primary and starts word k's own transition.
     * After 200 ms, the step animator shrinks word k and, for k below 3, grows word k+1.
     */
    private void setCurrentTrainingWordStyle(int step) {
        switch (step) {
            case 1:
                trainingWord01.setTextColor(textColorPrimary);
                trainingWord01.startTransition();
                break;
            case 2:
                trainingWord01.setTextColor(textColorPrimary);
                trainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                trainingWord02.setTextColor(textColorPrimary);
                trainingWord02.startTransition();
                break;
            case 3:
                trainingWord01.setTextColor(textColorPrimary);
                trainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                trainingWord02.setTextColor(textColorPrimary);
                trainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                trainingWord03.setTextColor(textColorPrimary);
                trainingWord03.startTransition();
                break;
            default:
                VaLog.log(TAG, "step:{}", step);
                break;
        }
        // The tip is looked up now but shown only when the delayed animation runs, and never for
        // step 3.
        String trainingTip = getStepTipText(step);
        postDelayed(() -> startTrainingAnimation(step, trainingTip), 200);
    }

    /**
     * The position is set before start because every frame reads it. Cancel followed by start
     * restarts the blend from 0 even if a previous step is still animating.
     */
    public final void startTrainingAnimation(int step, String trainingTip) {
        if (stepAnimator == null) {
            return;
        }
        if (step != 3) {
            trainingHeader.showText(trainingTip);
        }
        stepAnimator.setPosition(step);
        stepAnimator.cancel();
        stepAnimator.start();
    }

    /**
     * The words begin 250 ms after the tips, so the tips have partly left before the words rise
     * in.
     */
    public final void startIntroAnimatorsDelayed() {
        postDelayed(this::startIntroAnimators, 250);
    }

    /**
     * Listeners are cleared before one is added, so running the intro again does not stack
     * listeners that restore clipping.
     */
    public final void startIntroAnimators() {
        if (trainingLayout == null) {
            return;
        }
        wordAnimator1.start();
        wordAnimator2.start();
        wordAnimator3.start();
        wordAnimator3.removeAllListeners();
        wordAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (trainingLayout == null) {
                    return;
                }
                trainingLayout.setClipChildren(true);
            }
        });
    }

    /**
     * Steps 0 to 2 aim the shake at the matching word. Any other value only logs, keeps the
     * previous target, and still shakes and vibrates. Cancel followed by start restarts the shake
     * from its first keyframe, and cancelling the vibrator lets the new pulse replace one already
     * running.
     */
    private void setTrainingVibratorByStep(int step) {
        if (shakeAnimator == null || vibrator == null) {
            return;
        }
        switch (step) {
            case 0:
                shakeAnimator.setTarget(trainingWord01);
                break;
            case 1:
                shakeAnimator.setTarget(trainingWord02);
                break;
            case 2:
                shakeAnimator.setTarget(trainingWord03);
                break;
            default:
                VaLog.log(TAG, "setTrainingVibratorByStep:{}", step);
                break;
        }
        shakeAnimator.cancel();
        shakeAnimator.start();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator.vibrate(vibrationEffect);
        }
    }

    /**
     * Tips use fade-out. The first word scales from small to large while fading in, and the other
     * two words only fade in and rise.
     */
    public final void addAnimatorUpdateListeners() {
        stepAnimator.addUpdateListener(animation -> onTrainingLayoutUpdate(animation));
        tipsAnimator1.addUpdateListener(animation -> onPreTips01Update(animation));
        tipsAnimator2.addUpdateListener(animation -> onPreTips02Update(animation));
        tipsAnimator3.addUpdateListener(animation -> onPreTips03Update(animation));
        wordAnimator1.addUpdateListener(animation -> onTrainingWord01Update(animation));
        wordAnimator2.addUpdateListener(animation -> onTrainingWord02Update(animation));
        wordAnimator3.addUpdateListener(animation -> onTrainingWord03Update(animation));
    }

    /**
     * Each of these handlers does nothing when its view field is null.
     */
    public final void onTrainingLayoutUpdate(ValueAnimator animation) {
        Optional.ofNullable(trainingLayout).ifPresent(layout -> {
            applyTrainingLayoutAnimation(animation, layout);
        });
    }

    public final void onPreTips01Update(ValueAnimator animation) {
        applyFadeOutToView(preTips01, animation);
    }

    public final void onPreTips02Update(ValueAnimator animation) {
        applyFadeOutToView(preTips02, animation);
    }

    public final void onPreTips03Update(ValueAnimator animation) {
        applyFadeOutToView(preTips03, animation);
    }

    public final void onTrainingWord01Update(ValueAnimator animation) {
        Optional.ofNullable(trainingWord01).ifPresent(textView -> {
            applyWordScale(animation, textView);
        });
    }

    public final void onTrainingWord02Update(ValueAnimator animation) {
        applyFadeInToView(trainingWord02, animation);
    }

    public final void onTrainingWord03Update(ValueAnimator animation) {
        applyFadeInToView(trainingWord03, animation);
    }

    public final void applyFadeInToView(TextView textView, ValueAnimator animation) {
        Optional.ofNullable(textView).ifPresent(view -> {
            applyFadeInToTip(animation, view);
        });
    }

    public final void applyFadeOutToView(TextView textView, ValueAnimator animation) {
        Optional.ofNullable(textView).ifPresent(view -> {
            applyFadeOutToTip(animation, view);
        });
    }

    /**
     * Example with translateOffset 40 px and value 0.5: the tip sits 20 px up at alpha 0.5; at 1
     * it is 40 px up and invisible.
     */
    public final void applyFadeOutToTip(ValueAnimator animation, TextView tips) {
        float animatedFraction = (float) animation.getAnimatedValue();
        tips.setTranslationY(-translateOffset * animatedFraction);
        tips.setAlpha(1.0f - animatedFraction);
    }

    /**
     * Opposite of the fade-out. With offset 40 px and value 0.25, the view sits 30 px below rest
     * at alpha 0.25 and reaches rest at 1.
     */
    public final void applyFadeInToTip(ValueAnimator animation, TextView tips) {
        float animatedFraction = (float) animation.getAnimatedValue();
        tips.setTranslationY(translateOffset * (1.0f - animatedFraction));
        tips.setAlpha(animatedFraction);
    }

    /**
     * Besides fading in like the other words, this grows the text from small to large. With sizes
     * 40 and 80 px, a value of 0.5 gives 60 px. The parameter shares a field's name, but the view
     * passed in is the one changed.
     */
    public final void applyWordScale(ValueAnimator animation, GradientTextView trainingWord01) {
        float animatedFraction = (float) animation.getAnimatedValue();
        trainingWord01.setTextSize(0,
                floatEvaluator.evaluate(animatedFraction, textSizeSmall, textSizeLarge));
        trainingWord01.setTranslationY(translateOffset * (1.0f - animatedFraction));
        trainingWord01.setAlpha(animatedFraction);
    }

    /**
     * The step comes from the animator's position, not from the layout argument.
     */
    public final void applyTrainingLayoutAnimation(ValueAnimator animation, LinearLayout layout) {
        applyTrainingAnimation((float) animation.getAnimatedValue(), stepAnimator.getPosition());
    }

    /**
     * Position k shrinks word k from large to small. For k below 3 it also grows word k+1 from
     * small to large while blending its color from tertiary to primary. With sizes 40 and 80 px
     * and a fraction of 0.25, the shrinking word is at 70 px and the growing one at 50 px; size0
     * always equals textSize.
     */
    public final void applyTrainingAnimation(float fraction, int position) {
        int textColor = (int) argbEvaluator.evaluate(fraction, textColorTertiary, textColorPrimary);
        float textSize = (float) floatEvaluator.evaluate(fraction, textSizeSmall, textSizeLarge);
        switch (position) {
            case 1:
                float size0 = (float) floatEvaluator.evaluate(fraction, textSizeSmall, textSizeLarge);
                float size1 = (float) floatEvaluator.evaluate(fraction, textSizeLarge, textSizeSmall);
                trainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
                trainingWord02.setTextColor(textColor);
                trainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, size0);
                break;
            case 2:
                trainingWord02.setTextSize(0,
                        (float) floatEvaluator.evaluate(fraction, textSizeLarge, textSizeSmall));
                trainingWord03.setTextColor(textColor);
                trainingWord03.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                break;
            case 3:
                trainingWord03.setTextSize(0,
                        (float) floatEvaluator.evaluate(fraction, textSizeLarge, textSizeSmall));
                break;
            default:
                VaLog.log(TAG, "applyTrainingAnimation {}", position);
        }
    }

    /**
     * For step -1 the tip depends on device: tablet, phone in landscape, or otherwise. Each
     * variant is formatted with 30 under Locale.ROOT so the digits are not localized. Step 0 picks
     * a tablet or phone phrase, step 1 the "again" tip, and any other value, including 2 and 3,
     * the "finally" tip.
     */
    public final String getStepTipText(int step) {
        if (step == -1) {
            return IaUtils.isTabletDevice()
                    ? String.format(Locale.ROOT,
                    getContext().getString(R.string.oneshot_training_tips_distance_pad),
                    30)
                    : (VaUtils.isPhoneLandscape(getContext()) ? String.format(Locale.ROOT,
                    getContext().getString(R.string.oneshot_training_tips_land), 30)
                    : String.format(Locale.ROOT,
                            getContext().getString(R.string.oneshot_training_tips_distance), 30));
        } else if (step == 0) {
            return IaUtils.isTabletDevice()
                    ? getContext().getString(R.string.oneshot_training_tips_say_pad)
                    : getContext().getString(R.string.oneshot_training_tips_say_phone);
        } else if (step == 1) {
            return getContext().getString(R.string.oneshot_training_tips_say_again);
        } else {
            return getContext().getString(R.string.oneshot_training_tips_say_finally);
        }
    }

    /**
     * Maps recognition codes to header text: 4 gives a device-specific louder tip formatted with
     * 30, 5 and 7 share the common failure text, 10, 13 and 14 have their own strings, and any
     * other code, 0 included, gives the recording-start text.
     */
    public final String getRecognitionTipText(int currentStep) {
        switch (currentStep) {
            case 4:
                return IaUtils.isTabletDevice()
                ? String.format(Locale.ROOT,
                        getContext().getString(R.string.oneshot_training_tips_louder_pad),
                        30)
                : String.format(Locale.ROOT,
                        getContext().getString(R.string.oneshot_training_tips_louder),
                        30);
            case 5:
            case 7:
                return getContext().getString(R.string.oneshot_training_common_fail);
            case 10:
                return getContext().getString(R.string.oneshot_training_tips_slow);
            case 13:
                return getContext().getString(R.string.oneshot_training_asr_unknown);
            case 14:
                return getContext().getString(R.string.oneshot_training_differ_people);
            default:
                return getContext().getString(R.string.oneshot_recording_start);
        }
    }

    /**
     * Margins and header height are recomputed only on large-screen devices or portrait aspect
     * ratios.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.log(TAG, "onConfigurationChanged");
        if (IaUtils.isLargeScreenDevice() || IaUtils.isPortraitAspectRatio()) {
            refreshLayoutOnConfigChange();
        }
    }

    /**
     * Regaining focus triggers the same refresh as a configuration change; losing focus does
     * nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            return;
        }
        if (IaUtils.isLargeScreenDevice() || IaUtils.isPortraitAspectRatio()) {
            refreshLayoutOnConfigChange();
        }
    }

    /**
     * Margins depend on fromFirstGuide, so setFromFirstGuide must be called before this runs to
     * take effect.
     */
    public final void refreshLayoutOnConfigChange() {
        if (oobe) {
            return;
        }
        layoutHelper.updateMargins(trainingLayout, fromFirstGuide);
        layoutHelper.updateHeaderHeight(trainingHeaderWrapper);
    }

    /**
     * All three words show the same wake word, wrapped by the quoting format string.
     */
    public void setWakeupWord(String wakeupWord) {
        trainingWord01.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeupWord));
        trainingWord02.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeupWord));
        trainingWord03.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeupWord));
    }

    public void setFromFirstGuide(boolean fromFirstGuide) {
        this.fromFirstGuide = fromFirstGuide;
    }

    public void setOobe(boolean oobe) {
        this.oobe = oobe;
    }
}
