/*
 * Draws a semi-transparent half-screen background in three passes. First a solid color covers the
 * whole view, then an optional faint gradient drawable is added, then a DST_IN mask rectangle
 * scales the alpha of everything already drawn there. The solid color is the default no-blur
 * color, replaced by the IP-mode bottom color when an IP mode name exists. setAdaptBlur decides
 * both whether the gradient is drawn and how strong the mask is.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;

public class HalfScreenTransparentBackgroundDrawer implements HalfScreenBgDrawer {
    public Paint colorPaint;
    public Paint maskPaint;
    public Drawable gradientDrawable;
    public boolean mAdaptBlur = false;

    public HalfScreenTransparentBackgroundDrawer(View view) {
        view.setWillNotDraw(false);

        Resources res = view.getResources();
        // An alpha of 21 of 255 keeps the gradient a faint tint over the solid color.
        gradientDrawable = res.getDrawable(R.drawable.shape_float_gradient_bg, null);
        gradientDrawable.setAlpha(21);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);
        // DST_IN keeps the pixels already drawn and multiplies their alpha by the mask paint's
        // alpha, so the mask color itself never shows.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setDither(true);

        // 设置纯色背景颜色
        applyPaintColor(colorPaint);
    }

    private void applyPaintColor(Paint paint) {
        if (paint == null) {
            return;
        }
        // The default color is applied first so the paint is recolored even when IP mode has ended
        // since the last refresh.
        paint.setColor(AppConfig.getAppContext().getColor(R.color.float_blur_bg_color_no_blur));

        if (!IaUtils.hasIpModeName()) {
            return;
        }
        paint.setColor(IpModeUiInfoHelper.getBottomBackgroundColor());
    }

    @Override
    public void onDraw(View view, Canvas canvas) {
        VaLog.d("HalfScreenTransparentBackgroundDrawer", "onDraw");
        if (view == null || canvas == null) {
            return;
        }
        int height = view.getHeight();
        int width = view.getWidth();
        canvas.drawRect(0, 0, width, height, colorPaint);

        if (mAdaptBlur) {
            // The gradient tint is added only in blur mode and only outside IP mode.
            if (!IaUtils.hasIpModeName()) {
                gradientDrawable.setBounds(0, 0, width, height);
                gradientDrawable.draw(canvas);
            }
            // With blur, content alpha is multiplied by 200/255, otherwise by 242/255. For
            // example, a fully opaque pixel ends at alpha 200 or 242.
            maskPaint.setAlpha(200);
        } else {
            maskPaint.setAlpha(242);
        }

        // 画遮罩
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), maskPaint);
    }

    @Override
    public void refreshPaintColor() {
        applyPaintColor(colorPaint);
    }

    @Override
    public void setAdaptBlur(boolean value) {
        this.mAdaptBlur = value;
    }
}
