package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

/**
 * 角标（红点）：画在目标控件的浮层上，按对齐方式和边距放置
 */
public class BadgeView {
    private final float density;

    private final GradientDrawable badge = new GradientDrawable();

    private int width;

    private int height;

    private int gravity = Gravity.TOP | Gravity.END;

    private int marginLeft;

    private int marginTop;

    private int marginRight;

    private int marginBottom;

    private View target;

    private final View.OnLayoutChangeListener layoutListener =
        (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateBounds();

    public BadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        badge.setColor(Color.RED);
        setWidthAndHeight(6, 6);
    }

    /**
     * 角标大小
     *
     * @param widthDp 宽，单位dp
     * @param heightDp 高，单位dp
     * @return this
     */
    public BadgeView setWidthAndHeight(int widthDp, int heightDp) {
        width = (int) (widthDp * density + 0.5f);
        height = (int) (heightDp * density + 0.5f);
        updateBounds();
        return this;
    }

    public BadgeView setBadgeColor(int color) {
        badge.setColor(color);
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        return setBadgeColor(color);
    }

    public BadgeView setBadgeGravity(int badgeGravity) {
        gravity = badgeGravity;
        updateBounds();
        return this;
    }

    /**
     * 角标形状
     *
     * @param shape 1为圆形，其余为矩形
     * @return this
     */
    public BadgeView setShape(int shape) {
        badge.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        return this;
    }

    /**
     * 角标与目标控件边缘的距离，单位px
     *
     * @return this
     */
    public BadgeView setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        updateBounds();
        return this;
    }

    /**
     * 显示在目标控件上
     *
     * @param view 目标控件
     * @return this
     */
    public BadgeView bind(View view) {
        bindTarget(view);
        return this;
    }

    public void bindTarget(View view) {
        if (view == null || view == target) {
            return;
        }
        unbind();
        target = view;
        target.getOverlay().add(badge);
        target.addOnLayoutChangeListener(layoutListener);
        updateBounds();
    }

    /**
     * 从目标控件上移除
     */
    public void unbind() {
        if (target == null) {
            return;
        }
        target.removeOnLayoutChangeListener(layoutListener);
        target.getOverlay().remove(badge);
        target = null;
    }

    private void updateBounds() {
        if (target == null) {
            return;
        }
        int absGravity = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection());
        int viewWidth = target.getWidth();
        int viewHeight = target.getHeight();
        int left;
        switch (absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = marginLeft;
                break;
            case Gravity.RIGHT:
                left = viewWidth - marginRight - width;
                break;
            default:
                left = (viewWidth - width) / 2;
                break;
        }
        int top;
        switch (absGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = marginTop;
                break;
            case Gravity.BOTTOM:
                top = viewHeight - marginBottom - height;
                break;
            default:
                top = (viewHeight - height) / 2;
                break;
        }
        badge.setBounds(left, top, left + width, top + height);
        target.invalidate();
    }
}
