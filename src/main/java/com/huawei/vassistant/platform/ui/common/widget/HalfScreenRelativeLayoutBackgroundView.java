/*
 * Works like the LinearLayout variant but for a RelativeLayout, and always uses the transparent
 * drawer. The drawer is created once in the constructor and only recolored on attach and on
 * configuration changes. Nothing is drawn until setDrawBackground(true); drawing then uses
 * blur-adapted alpha when the system blur feature is on.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.emui.EmuiService;

public class HalfScreenRelativeLayoutBackgroundView extends RelativeLayout {
    public boolean drawBackground = false;
    public HalfScreenBgDrawer bgDrawer;

    public HalfScreenRelativeLayoutBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public final void initDrawer() {
        bgDrawer = new HalfScreenTransparentBackgroundDrawer(this);
    }

    public void updateDrawer() {
        // The drawer is kept rather than rebuilt, so its blur flag survives and only its paint
        // color is reloaded.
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
        // Clearing the flag here means the next enabled draw has no blur alpha unless the blur
        // feature is on.
        if (!drawBackground) {
            bgDrawer.setAdaptBlur(false);
            return;
        }
        if (VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
            bgDrawer.setAdaptBlur(true);
        }
        bgDrawer.onDraw(this, canvas);
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }
}
