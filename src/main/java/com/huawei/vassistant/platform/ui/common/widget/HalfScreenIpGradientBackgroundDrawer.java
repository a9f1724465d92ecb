/*
 * Paints a two-part IP-mode background. A vertical linear gradient runs from the top of the view
 * down to a height ratio, and a solid rectangle fills the rest down to the bottom.
 * refreshPaintColor loads the colors; the constructor calls it, and the host calls it again after
 * theme changes. setAlphaEndHeight moves the boundary, and setAdaptBlur picks the alpha that both
 * paints use at the next onDraw.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;

public class HalfScreenIpGradientBackgroundDrawer implements HalfScreenGradientBgDrawer {
    /**
     * This is read once when the class loads, so the application context must already be
     * available. It only seeds the colors until refreshPaintColor replaces them.
     */
    public static final int defaultColor = AppConfig.getAppContext().getColor(R.color.float_blur_bg_color_no_blur);

    public int startColor = defaultColor;
    public int endColor = defaultColor;
    /**
     * Both values are fractions of the view height. With the defaults and a 1000 px view, the
     * gradient covers 0 to 500 and the solid part covers 500 to 1000.
     */
    public float gradientStartRatio = 0f;
    public float alphaEndRatio = 0.5f;

    public Paint gradientPaint;
    public Paint solidPaint;

    public boolean mAdaptBlur = false;

    public HalfScreenIpGradientBackgroundDrawer(View view) {
        if (view != null) {
            view.setWillNotDraw(false);
        }
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setDither(true);

        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setDither(true);
        updatePaintColors();
    }

    public final void updatePaintColors() {
        refreshPaintColor();
    }

    public final int getStartColor() {
        return IpModeUiInfoHelper.getBottomBackgroundColor();
    }

    public final int getEndColor() {
        return IpModeUiInfoHelper.getTopBackgroundColor();
    }

    @Override
    public void onDraw(View view, Canvas canvas) {
        VaLog.d("HalfScreenIpGradientBackgroundDrawer", "onDraw");
        if (view == null || canvas == null) {
            return;
        }
        // Both paints get the same alpha so the two parts match at the boundary.
        int gradientStart = (int) (view.getHeight() * gradientStartRatio);
        if (mAdaptBlur) {
            gradientPaint.setAlpha(178);
            solidPaint.setAlpha(178);
        } else {
            gradientPaint.setAlpha(242);
            solidPaint.setAlpha(242);
        }
        int alphaEnd = (int) (view.getHeight() * alphaEndRatio);

        // A new shader is built on each draw because its end points depend on the current height
        // and ratio.
        LinearGradient linearGradient = new LinearGradient(0, gradientStart,
                0, alphaEnd,
                startColor,
                endColor,
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        canvas.drawRect(0, gradientStart, view.getWidth(), alphaEnd, gradientPaint);

        canvas.drawRect(0, alphaEnd, view.getWidth(), view.getHeight(), solidPaint);
    }

    @Override
    public void refreshPaintColor() {
        // The gradient runs from the top background color to the bottom color. The solid part
        // reuses the bottom color, so it continues the gradient's last shade without a seam.
        startColor = getEndColor();
        endColor = getStartColor();
        solidPaint.setColor(endColor);
    }

    @Override
    public void setAdaptBlur(boolean state) {
        mAdaptBlur = state;
    }

    @Override
    public void setAlphaEndHeight(float heightRatio) {
        alphaEndRatio = heightRatio;
    }
}
