/*
 * Fills the host view with one solid IP-mode color. The constructor prepares a smooth paint with
 * the bottom background color, refreshPaintColor reloads that color, and onDraw paints a full-size
 * rectangle whose alpha follows the blur flag.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;

/**
 * description 简要描述： IP模式的半屏背景绘制器 主要用于画纯色背景
 */

public class HalfScreenIpBackgroundPureColorDrawer implements HalfScreenBgDrawer {
    public Paint mPaint;

    public boolean mAdaptBlur = false;

    public HalfScreenIpBackgroundPureColorDrawer(View view) {
        // ViewGroups skip onDraw by default, so this flag has to be cleared before the host can
        // call into this drawer.
        view.setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        applyPaintColor(mPaint);
    }

    public final void applyPaintColor(Paint paint) {
        if (paint == null) {
            return;
        }
        // Outside IP mode the paint keeps whatever color it already had.
        if (!IaUtils.hasIpModeName()) {
            return;
        }
        paint.setColor(IpModeUiInfoHelper.getBottomBackgroundColor());
    }

    @Override
    public void onDraw(View view, Canvas canvas) {
        if (view == null || canvas == null) {
            return;
        }
        // Alpha is set again on every draw because setColor in applyPaintColor also replaces
        // alpha. It is 178 of 255 with blur and 242 otherwise.
        if (mAdaptBlur) {
            mPaint.setAlpha(178);
        } else {
            mPaint.setAlpha(242);
        }
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), mPaint);
    }

    @Override
    public void refreshPaintColor() {
        applyPaintColor(mPaint);
    }

    @Override
    public void setAdaptBlur(boolean state) {
        this.mAdaptBlur = state;
    }
}
