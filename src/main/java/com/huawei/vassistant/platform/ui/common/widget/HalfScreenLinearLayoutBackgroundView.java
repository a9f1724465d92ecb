/*
 * Draws a background behind a LinearLayout's children. The drawer is an IP-mode gradient drawer
 * when an IP mode name exists and a transparent drawer otherwise. It is rebuilt and recolored on
 * attach and on each configuration change. onDraw hands off to it only while drawBackground is
 * true, and first turns on blur-adapted alpha when the system blur feature is enabled.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

public class HalfScreenLinearLayoutBackgroundView extends LinearLayout {
    public boolean drawBackground = false;
    public HalfScreenBgDrawer bgDrawer;

    public HalfScreenLinearLayoutBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public final void initDrawer() {
        if (IaUtils.hasIpModeName()) {
            bgDrawer = new HalfScreenIpGradientBackgroundDrawer(this);
        } else {
            bgDrawer = new HalfScreenTransparentBackgroundDrawer(this);
        }
    }

    public void updateDrawer() {
        // A fresh drawer is created here, so the blur flag and any earlier alpha end ratio return
        // to the drawer defaults.
        initDrawer();
        bgDrawer.refreshPaintColor();
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDrawer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turning background drawing off also clears the blur flag, so the flag starts from false
        // when drawing resumes.
        if (!drawBackground) {
            bgDrawer.setAdaptBlur(false);
            return;
        }
        if (VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
            bgDrawer.setAdaptBlur(true);
        }
        bgDrawer.onDraw(this, canvas);
    }

    public void setAlphaEndHeight(float scale) {
        // Only the gradient drawer supports a boundary ratio. With the transparent drawer this
        // call does nothing.
        if (bgDrawer instanceof HalfScreenGradientBgDrawer) {
            ((HalfScreenGradientBgDrawer) bgDrawer).setAlphaEndHeight(scale);
            invalidate();
        }
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }
}
