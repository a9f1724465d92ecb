/*
 * Shapes views to match the outer screen, which is square when the sub screen shape system
 * property equals 1 and circular for any other value, including the default 0 when it is unset.
 * isSquareOutScreen makes that test and the other methods branch on it: square screens get rounded
 * rectangles whose corner radius is 0.148 of the view height, circular screens get round outlines
 * and the round drawables. setRecyclerViewItemShape delegates to setSquareOutline or
 * setCircleOutline, and both of these turn on clipping so that content follows the outline.
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;

import java.math.BigDecimal;

/**
 * AI形象外屏形状判断工具类
 *
 */
public class SmartAvatarOutScreenShapeUtil {
    /**
     * 外屏形状，为1表示正方形，其余表示圆形
     */
    public static final int subScreenShape = SystemPropertiesEx.getInt("hw_sc.sub_screen_shape", 0);

    /**
     * 创建特定形状的轮廓提供者，使应用界面呈现与屏幕形状匹配的轮廓
     *
     * @param view 用于创建轮廓的视图
     * @return ViewOutlineProvider 用于定义视图轮廓的提供者
     */
    public static ViewOutlineProvider createScreenShapeOutlineProvider(View view) {
        // The returned provider uses the view passed to getOutline, not the parameter of this
        // method, and unlike setSquareOutline it does not enable clipping, so a caller that wants
        // content clipped must call setClipToOutline itself.
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (SmartAvatarOutScreenShapeUtil.isSquareOutScreen()) {
                    VaLog.d("SmartAvatarOutScreenShapeUtil", "TimeView it is square out screen");
                    // Corner radius scales with height: a view 200 px tall gets a radius of 200 ×
                    // 0.148 = 29.6 px.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            new BigDecimal(view.getHeight() * 0.148).floatValue());
                } else {
                    VaLog.d("SmartAvatarOutScreenShapeUtil", "TimeView it is circular out screen");
                    // Half the width as radius gives a circle for a square view; a 300 × 300 view
                    // gets a radius of 150 and so a full circle.
                    int radius = view.getWidth() / 2;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            }
        };
    }

    /**
     * 判断是否为正方形外屏
     *
     * @return true为正方形外屏，false为圆形外屏
     */
    public static boolean isSquareOutScreen() {
        // The property is read once when the class is initialised, so a change made later while
        // the process runs is not picked up.
        return subScreenShape == 1;
    }

    /**
     * 设置圆形轮廓
     *
     * @param circularView 需要设置轮廓的圆形视图
     */
    public static void setCircleOutline(View circularView) {
        if (circularView == null) {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "need set circular view is null!");
            return;
        }
        circularView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 获取视图的宽度和高度
                int width = view.getWidth();
                // The oval is anchored at the top-left corner, so a 300 × 200 view gets a 200 ×
                // 200 circle at 0,0 rather than a centred one.
                int height = view.getHeight();

                // 计算圆形轮廓的大小
                int min = Math.min(width, height); // 选择较小的值以确保圆形不会超出边界

                // 设置圆形轮廓
                outline.setOval(0, 0, min, min);
            }
        });
        // 设置剪裁轮廓，使内容也遵循轮廓形状
        circularView.setClipToOutline(true);
    }

    /**
     * 按外屏形状设置外边框背景
     *
     * @param outBorder 外边框视图
     * @param context   上下文
     */
    public static void setOutBorderBackground(View outBorder, Context context) {
        // Picks the square or circular border drawable from the same screen-shape test used for
        // outlines.
        if (SmartAvatarOutScreenShapeUtil.isSquareOutScreen()) {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "OutBorder it is square out screen");
            outBorder.setBackground(context.getDrawable(R.drawable.pic_diy_solid_line_square_new_foreground));
        } else {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "OutBorder it is circular out screen");
            outBorder.setBackground(context.getDrawable(R.drawable.pic_diy_solid_line_circle_new_foreground));
        }
    }

    /**
     * 设置选中视图的背景
     *
     * @param checkedView 被选择的views
     */
    public static void setCheckedViewBackground(View checkedView) {
        if (checkedView == null) {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "checkedView is null");
            return;
        }

        if (SmartAvatarOutScreenShapeUtil.isSquareOutScreen()) {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "CheckedView it is square out screen");
            // Square screens use square_bg and all other shapes use round_bg, matching the outline
            // chosen in setRecyclerViewItemShape.
            checkedView.setBackgroundResource(R.drawable.square_bg);
        } else {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "CheckedView it is circular out screen");
            checkedView.setBackgroundResource(R.drawable.round_bg);
        }
    }

    /**
     * 按外屏形状设置recyclerViewItem形状
     *
     * @param recyclerViewItem recyclerView子item
     */
    public static void setRecyclerViewItemShape(View recyclerViewItem) {
        if (recyclerViewItem == null) {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "recyclerViewItem is null");
            return;
        }

        // Items on a square screen get rounded rectangles, and all others get circles.
        if (SmartAvatarOutScreenShapeUtil.isSquareOutScreen()) {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "RecyclerView it is square out screen");
            setSquareOutline(recyclerViewItem);
        } else {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "RecyclerView it is circular out screen");
            setCircleOutline(recyclerViewItem);
        }
    }

    /**
     * 设置圆角轮廓
     *
     * @param view 需要设置轮廓的视图
     */
    public static void setSquareOutline(View view) {
        if (view == null) {
            VaLog.d("SmartAvatarOutScreenShapeUtil", "need set square view is null!");
            return;
        }

        // 设置圆角轮廓
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 圆角半径为视图高度的0.148倍
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), new BigDecimal(view.getHeight() * 0.148).floatValue());
            }
        });
        // 设置剪裁轮廓，使内容也遵循轮廓形状
        view.setClipToOutline(true);
    }
}
