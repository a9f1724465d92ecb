/*
 * Guide block that hosts the step pager with its dot indicator and plays a horizontal shake plus a
 * short vibration on the current page. The constructor inflates the layout, wires the adapter and
 * indicator, then builds the interpolators and the shake animator. The interpolators must exist
 * first because the keyframes take the enter curve. The owner moves pages with setCurrentPage and
 * triggers feedback with setTrainingVibratorByStep.
 */
package com.huawei.vassistant.voiceprint.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingConstant;
import com.huawei.voiceball.util.CubicBezierInterpolator;

/**
 * 声纹引导页
 *
 */
public class VoicePrintStepLayout extends LinearLayout {
    public WrapContentViewPager viewPager;

    public HwDotsPageIndicator pageIndicator;

    public VoicePrintPagerAdapter adapter;

    public CubicBezierInterpolator enterInterpolator;

    public CubicBezierInterpolator exitInterpolator;

    public ObjectAnimator shakeAnimator;

    public VibrationEffect vibrationEffect;

    public Vibrator vibrator;

    public VoicePrintStepLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePrintStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before initViews, whose findViewById calls read the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_voice_print_step, this, true);
        initViews(context);
        init();
    }

    public final void init() {
        createInterpolators();
        initVibratorAndAnimator();
    }

    public final void createInterpolators() {
        float[] enterCart = OneShotTrainingConstant.ENTER_CURVE;
        float[] exitCart = OneShotTrainingConstant.EXIT_CURVE;
        enterInterpolator = new CubicBezierInterpolator(enterCart[0], enterCart[1],
                enterCart[2], enterCart[3]);
        exitInterpolator = new CubicBezierInterpolator(exitCart[0], exitCart[1],
                exitCart[2], exitCart[3]);
    }

    public final void initViews(Context context) {
        viewPager = findViewById(R.id.view_pager);
        pageIndicator = findViewById(R.id.pager_indicator);
        adapter = new VoicePrintPagerAdapter(context);
        viewPager.setAdapter(adapter);
        // Swiping is disabled, so the page changes only through setCurrentPage.
        viewPager.setCanScroll(false);
        // The indicator follows the pager, so it is attached after the adapter is set.
        pageIndicator.setViewPager(viewPager);
    }

    public final void initVibratorAndAnimator() {
        final Context context = getContext();
        // value of vibrator
        vibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
        Object systemService = context.getSystemService(Context.VIBRATOR_SERVICE);
        // If this service is not a Vibrator, vibrator stays null and setTrainingVibratorByStep
        // returns early, which also skips the shake.
        if (systemService instanceof Vibrator) {
            vibrator = (Vibrator) systemService;
        }
        // value of shaking: offsets in dp, times normalized by the last one
        float[] distance = {0.0f, 0.0f, -16.25f, 12.0f, -4.45f, 2.5f, -1.0f, 0.5f, 0.0f};
        float[] time = {0.0f, 1.0f, 5.0f, 9.0f, 15.0f, 20.0f, 25.0f, 30.0f, 35.0f};

        // Each keyframe's fraction is its time over 35. For example, keyframe 2 sits at 5/35 ≈
        // 0.143 of the run with an offset of -16.25 dp converted to pixels. The offsets then swing
        // in alternating sign with shrinking size back to 0.
        Keyframe[] keyframes = new Keyframe[9];
        keyframes[0] = Keyframe.ofFloat(time[0] / 35.0f, IaUtils.dpToPx(context, distance[0]));
        // An interpolator set on a keyframe shapes the interval that ends at that keyframe, so the
        // enter curve applies only up to keyframe 2. Later intervals are linear inside the
        // animator's overall exit curve.
        keyframes[0].setInterpolator(enterInterpolator);
        keyframes[1] = Keyframe.ofFloat(time[1] / 35.0f, IaUtils.dpToPx(context, distance[1]));
        keyframes[1].setInterpolator(enterInterpolator);
        keyframes[2] = Keyframe.ofFloat(time[2] / 35.0f, IaUtils.dpToPx(context, distance[2]));
        keyframes[2].setInterpolator(enterInterpolator);
        keyframes[3] = Keyframe.ofFloat(time[3] / 35.0f, IaUtils.dpToPx(context, distance[3]));
        keyframes[4] = Keyframe.ofFloat(time[4] / 35.0f, IaUtils.dpToPx(context, distance[4]));
        keyframes[5] = Keyframe.ofFloat(time[5] / 35.0f, IaUtils.dpToPx(context, distance[5]));
        keyframes[6] = Keyframe.ofFloat(time[6] / 35.0f, IaUtils.dpToPx(context, distance[6]));
        keyframes[7] = Keyframe.ofFloat(time[7] / 35.0f, IaUtils.dpToPx(context, distance[7]));
        keyframes[8] = Keyframe.ofFloat(time[8] / 35.0f, IaUtils.dpToPx(context, distance[8]));
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, keyframes);

        // The animator has no target yet; setTrainingVibratorByStep sets the page view each time
        // before starting.
        shakeAnimator = new ObjectAnimator();
        shakeAnimator.setValues(holder);
        shakeAnimator.setInterpolator(exitInterpolator);
        shakeAnimator.setDuration(583L);
    }

    /**
     * 设置当前页
     *
     * @param page page
     */
    public void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * 改变震动样式
     *
     * @param step step
     */
    public void setTrainingVibratorByStep(int step) {
        if (shakeAnimator == null || vibrator == null) {
            return;
        }
        // Canceling before starting makes a new failure restart the shake from its beginning, even
        // if it arrives mid-animation.
        shakeAnimator.setTarget(adapter.getPageView(step));
        shakeAnimator.cancel();
        shakeAnimator.start();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator.vibrate(vibrationEffect);
        }
    }
}
