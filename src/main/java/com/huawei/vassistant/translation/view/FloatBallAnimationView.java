/*
 * Floating voice-ball view that inflates its layout into itself and wraps the ball view in a
 * VoiceBallAnimationManager. Animation and sound-level calls are passed straight to that manager.
 * The manager is created in the constructor, so the forwarding methods depend on construction
 * having finished.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;

/**
 * 悬浮球样式View
 *
 */
public class FloatBallAnimationView extends FrameLayout {

    public VoiceBallAnimationManager ballAnimationManager;

    public FloatBallAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        VaLog.d("FloatBallAnimationView", "initView");
        // Inflating with this as the parent attaches the layout's views, so the findViewById calls
        // that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_voice_ball_translate, this);
        View ballView = findViewById(R.id.iv_float_ball_warp);
        // 初始化动画
        ballAnimationManager = new VoiceBallAnimationManager(ballView);
        View voiceView = findViewById(R.id.voice_view);
        ViewGroup.LayoutParams voiceViewLayoutParams = voiceView.getLayoutParams();
        // Width and height both come from the same cs_32_dp dimension, so the voice view is forced
        // square whatever the layout declares.
        voiceViewLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.cs_32_dp);
        voiceViewLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.cs_32_dp);
        voiceView.setLayoutParams(voiceViewLayoutParams);
    }

    public void stopAnimation() {
        ballAnimationManager.resume();
    }

    public void restartAnimation() {
        ballAnimationManager.setIdle();
        ballAnimationManager.pause();
    }

    public VoiceBallAnimationManager getBallAnimationManager() {
        return ballAnimationManager;
    }


    public void setSoundVolume(int level) {
        // The level is handed over unchanged; any scaling is left to the manager.
        ballAnimationManager.setSoundLevel(level);
    }

}
