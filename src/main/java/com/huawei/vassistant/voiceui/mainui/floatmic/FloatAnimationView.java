/*
 * Hosts the floating voice ball. It inflates its own layout into this FrameLayout, keeps the mic
 * view from that layout and drives the mic view's animation through a VoiceBallAnimationManager
 * built around it. Construction reads the animationBallSizeType XML attribute and resizes the
 * inner voice view to a square taken from dimension resources. Callers then start or pause the
 * animation, feed it sound levels, toggle whether the mic view is enabled and hit-test touches
 * against it. setMaxWidth supplies the width that onMeasure builds its spec from.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.AnimStateManager;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;

/**
 * 动画图片view 空气球
 *
 */
public class FloatAnimationView extends FrameLayout implements AnimStateManager {
    private static final String TAG = "FloatAnimationView";
    public Context context;
    public VoiceBallAnimationManager animationManager;
    public View micView;
    public boolean animRunning = false;
    public int maxWidth;

    public FloatAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView(context, attributeSet);
    }

    /**
     * Maps a size type to a pixel size: 1 is big, 2 is min and 3 is large. Any other value,
     * including the attribute default 0, falls back to the normal size, or to the xiaoyi size when
     * FeatureCustUtil.isXiaoyiApp is set. getDimensionPixelOffset truncates the scaled dimension
     * to an int.
     */
    public final int getBallSize(int type) {
        int ballSize = R.dimen.voice_ball_size_normal;
        if (FeatureCustUtil.isXiaoyiApp) {
            ballSize = R.dimen.voice_ball_size_xiaoyi;
        }
        switch (type) {
            case 1:
                return getResources().getDimensionPixelOffset(R.dimen.voice_ball_big_size);
            case 2:
                return getResources().getDimensionPixelOffset(R.dimen.voice_ball_size_min);
            case 3:
                return getResources().getDimensionPixelOffset(R.dimen.voice_ball_size_large);
            default:
                return getResources().getDimensionPixelOffset(ballSize);
        }
    }

    public final void initView(Context context, AttributeSet attr) {
        VaLog.d(TAG, "initView");
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below search the inflated content.
        LayoutInflater.from(context).inflate(R.layout.va_float_animation_window_new, this);
        micView = findViewById(R.id.iv_float_ball_warp);
        // The manager is bound to micView here, so startAnimation, stopAnimation and
        // setSoundVolume all act on this one view. initView must run before any of them.
        animationManager = new VoiceBallAnimationManager(micView);
        // Get other define attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.FloatAnimationView);
        int ballSizeType = typedArray.getInt(R.styleable.FloatAnimationView_animationBallSizeType, 0);
        // The TypedArray is recycled as soon as the one int is read. The value is kept in a local
        // for applyBallSize.
        typedArray.recycle();
        applyBallSize(ballSizeType);
    }

    /**
     * Hit-tests a touch point against micView's bounds through VaUtils.
     */
    public boolean isTouchInMicView(float x, float y) {
        return VaUtils.isContainPoint(micView, x, y);
    }


    public void startAnimation() {
        animationManager.resumeAnimator();
    }

    public void stopAnimation() {
        animationManager.pauseAnimator();
    }

    /**
     * 动画设置大小
     *
     * @param ballSizeType type
     */
    public void applyBallSize(int ballSizeType) {
        // Width and height get the same getBallSize value, so the voice view is always square. The
        // params object is set back with setLayoutParams so the change requests a new layout.
        View view = findViewById(R.id.voice_view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getBallSize(ballSizeType);
        params.height = getBallSize(ballSizeType);
        view.setLayoutParams(params);
    }

    /**
     * Return animation manager.
     *
     * @return VoiceBallAnimationManager
     */
    public VoiceBallAnimationManager getAnimationManager() {
        return animationManager;
    }

    /**
     * Return micView view.
     *
     * @return View
     */
    public View getMicView() {
        return micView;
    }

    /**
     * Return is anim running.
     *
     * @return boolean
     */
    @Override
    public boolean isAnimRunning() {
        return animRunning;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // maxWidth is 0 until setMaxWidth is called, so by default this is an AT_MOST spec of size
        // 0. The next line compares the packed spec ints directly, mode bits included, and passes
        // the smaller one on as the width spec. The height spec is passed through unchanged.
        int maxSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int widthSpec = maxSpec > widthMeasureSpec ? widthMeasureSpec : maxSpec;
        VaLog.log(TAG, "maxWidth is {} width is {} widthSpec is {} maxWidthMeasureSpec is {}", maxWidth,
                widthSpec, widthMeasureSpec, maxSpec);
        super.onMeasure(widthSpec, heightMeasureSpec);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * 设置element点击是否可用
     *
     * @param enable true:可用 false:不可用
     */
    public void setMicEnabled(boolean enable) {
        // micView comes from findViewById, hence the null guard. Disabling it only changes its
        // enabled state, not the animation.
        if (micView != null) {
            VaLog.log(TAG, "set Mic enable");
            micView.setEnabled(enable);
        }
    }

    /**
     * 设置动画音量
     *
     * @param allVolume 大小
     */
    public void setSoundVolume(int allVolume) {
        // Forwards the volume value to the animation manager with no scaling here.
        animationManager.reportSoundLevel(allVolume);
    }
}
