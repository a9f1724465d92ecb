/*
 * A FrameLayout that paints its background through a HalfScreenBgDrawer, chosen by
 * IaUtils.hasIpModeName: a pure-color drawer in IP mode, a transparent one otherwise. The drawer
 * is recreated with a refreshed paint color on attach and on every configuration change. onDraw
 * swaps the drawer if the mode has flipped since then. Nothing is drawn until
 * setDrawBackground(true); while drawing is off, blur adaptation is turned off.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 半屏布局
 *
 */
public class HalfScreenFrameLayoutBackgroundView extends FrameLayout {
    public HalfScreenBgDrawer backgroundDrawer;
    /**
     * False by default, so no background is painted until it is set.
     */
    public boolean drawBackground = false;

    public HalfScreenFrameLayoutBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public final void initDrawer() {
        if (IaUtils.hasIpModeName()) {
            backgroundDrawer = new HalfScreenIpBackgroundPureColorDrawer(this);
        } else {
            backgroundDrawer = new HalfScreenTransparentBackgroundDrawer(this);
        }
    }

    /**
     * 刷新drawer及画笔颜色
     */
    public void refreshDrawer() {
        // Always builds a new drawer instance before refreshing its paint color.
        initDrawer();
        backgroundDrawer.refreshPaintColor();
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshDrawer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mode is checked again on every frame, so a change between configuration events still
        // picks the matching drawer.
        if (!IaUtils.hasIpModeName() && backgroundDrawer instanceof HalfScreenIpBackgroundPureColorDrawer) {
            backgroundDrawer = new HalfScreenTransparentBackgroundDrawer(this);
        }
        if (IaUtils.hasIpModeName() && backgroundDrawer instanceof HalfScreenTransparentBackgroundDrawer) {
            backgroundDrawer = new HalfScreenIpBackgroundPureColorDrawer(this);
        }
        if (!drawBackground) {
            backgroundDrawer.setAdaptBlur(false);
            return;
        }
        // When the blur feature is off, the adapt-blur flag is not touched and keeps its last
        // value.
        if (VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
            backgroundDrawer.setAdaptBlur(true);
        }
        backgroundDrawer.onDraw(this, canvas);

    }

    /**
     * draw background or not
     * @param drawBackground boolean
     */
    public void setDrawBackground(boolean drawBackground) {
        // Invalidates so that onDraw runs again with the new flag.
        this.drawBackground = drawBackground;
        invalidate();
    }
}
