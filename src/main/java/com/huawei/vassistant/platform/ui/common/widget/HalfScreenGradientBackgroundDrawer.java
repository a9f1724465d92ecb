/*
 * Paints a gradient drawable over a band from startRatio to endRatio of a view's height, then
 * fills the area below the band with a solid paint color. Colors and the drawable come from the
 * application context. updateResources reloads them, and setEndRatio invalidates the host only
 * when the ratio changes. Drawing is skipped when PhoneScreenUtil reports display mode 3.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.R;

/**
 * 用于半屏渐透显示
 *
 */
public class HalfScreenGradientBackgroundDrawer {
    /**
     * Both ratios are fractions of the content view's height.
     */
    public float startRatio = 0.5f;
    public float endRatio = 0.85f;

    public Paint paint;
    public View hostView;
    public Drawable backgroundDrawable;

    public HalfScreenGradientBackgroundDrawer(View view) {
        if (view != null) {
            // Without setWillNotDraw(false), the host's onDraw would not be called. A null host
            // still gets a drawer, but invalidateHost does nothing.
            view.setWillNotDraw(false);
            this.hostView = view;
        }
        Context context = AppConfig.getAppContext();
        backgroundDrawable = context.getDrawable(R.drawable.shape_float_gradient_pure_bg);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(context.getColor(R.color.float_gradient_bg_end));
    }

    public final void invalidateHost() {
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    /**
     * 更新颜色与背景资源
     *
     * @param newConfig newConfig
     */
    public void updateResources(Configuration newConfig) {
        if (paint != null) {
            Context context = AppConfig.getAppContext();
            paint.setColor(context.getColor(R.color.float_gradient_bg_end));
        }
        backgroundDrawable = AppConfig.getAppContext().getDrawable(R.drawable.shape_float_gradient_pure_bg);
    }

    public void drawBackground(View contentView, Canvas canvas) {
        if (contentView == null || canvas == null) {
            return;
        }
        VaLog.debug("HalfScreenGradientBackgroundDrawer", "onDraw");
        if (PhoneScreenUtil.getDisplayMode() == 3) {
            VaLog.debug("HalfScreenGradientBackgroundDrawer", "onDraw bail return");
            return;
        }
        int contentHeight = contentView.getHeight();
        int contentWidth = contentView.getWidth();
        int topPos = (int) (contentView.getHeight() * startRatio);
        // For example, with a height of 1000: top 500 and bottom 850; an endRatio of 0.3, below
        // the start, also gives 850 (0.5 + 0.35).
        int bottomPos = endRatio < startRatio ? (int) (contentHeight * (startRatio + 0.35F)) :
                (int) (contentHeight * endRatio);
        backgroundDrawable.setBounds(0, topPos, contentWidth, bottomPos);
        backgroundDrawable.draw(canvas);
        // Solid fill from the band's bottom to the view's bottom edge.
        canvas.drawRect(0, bottomPos, contentView.getWidth(), contentHeight, paint);
    }

    public void setEndRatio(float ratio) {
        // An exact float match skips the update and the redraw.
        if (ratio == endRatio) {
            return;
        }
        endRatio = ratio;
        invalidateHost();
    }
}
