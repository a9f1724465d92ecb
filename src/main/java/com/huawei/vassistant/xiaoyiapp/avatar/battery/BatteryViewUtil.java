/*
 * Static helpers that size, place, color and show a SmartAvatarBatteryView. applyBatteryLayout is
 * the main entry point: it reads the avatar video view's width and top margin and derives a scale
 * factor from them. It then runs the locale, size, margin and color helpers in turn with that
 * factor. The other helpers adjust color, shadow or visibility later, and several make the view
 * re-read BatteryStateUtil through updateContent.
 */
package com.huawei.vassistant.xiaoyiapp.avatar.battery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.VaLog;

import huawei.android.widget.ImageView;

import java.util.Locale;

public class BatteryViewUtil {
    public static void applyBatteryLayout(Context context, SmartAvatarBatteryView smartAvatarBatteryView,
                                          View avatarVideoView, int textColor) {
        // Any null argument makes the whole call a no-op.
        if (context == null || smartAvatarBatteryView == null || avatarVideoView == null) {
            return;
        }

        int batteryTopMargin = 0;

        // 获取视频布局的topMargin
        ViewGroup.LayoutParams params = avatarVideoView.getLayoutParams();
        // Only margin-capable layout params are handled. With any other type the battery view is
        // left untouched, not just unscaled.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            batteryTopMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;

            // 适配不同分辨率
            double sizeAlpha = ((ViewGroup.MarginLayoutParams) params).width * 1.0 / 340;
            VaLog.d("BatteryViewUtil", "marginTop= {}, sizeAlpha=", batteryTopMargin, sizeAlpha);

            smartAvatarBatteryView.setBatteryBaseColor(textColor);

            // An unset region property comes back empty, which applyLocale treats the same as
            // "CN".
            String countryCode = SystemPropertiesEx.get("ro.product.locale.region", "");
            applyLocale(smartAvatarBatteryView, countryCode);

            // Runs before the margins are applied; its content refresh also initializes the child
            // views.
            applySizeScale(context, smartAvatarBatteryView, sizeAlpha);

            // 电量在视频中的布局位置
            int[] margins = new int[] {131, 312};
            margins[0] = (int) (margins[0] * sizeAlpha);
            margins[1] = (int) (margins[1] * sizeAlpha);
            margins[1] += batteryTopMargin;
            applyLayoutMargins(smartAvatarBatteryView, margins, 0);

            // Passes textColor as the base color again, and version 11 also turns on the text
            // shadow.
            applyBatteryColor(smartAvatarBatteryView, 11, textColor);
        }
    }

    /**
     * margins holds start then top, and fewer than two entries does nothing. Alignment 0 centers
     * the view horizontally and ignores the start margin; any other value pins it to the start
     * with that margin. Parents other than ConstraintLayout or RelativeLayout get no change.
     */
    public static void applyLayoutMargins(SmartAvatarBatteryView smartAvatarBatteryView, int[] margins, int alignment) {
        if (smartAvatarBatteryView == null || margins == null || margins.length < 2) {
            return;
        }
        int startMargin = margins[0];
        int topMargin = margins[1];

        ViewGroup.LayoutParams params = smartAvatarBatteryView.getLayoutParams();

        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                    (ConstraintLayout.LayoutParams) smartAvatarBatteryView.getLayoutParams();
            if (alignment == 0) {
                // Constraining both sides to the parent with bias 0.5 and zero side margins
                // centers the view.
                constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                constraintLayoutParams.horizontalBias = 0.5f;
                constraintLayoutParams.setMarginStart(0);
                constraintLayoutParams.setMarginEnd(0);
            } else {
                // Bias 0 keeps the view at the start edge; startToStart and endToEnd stay as
                // previously set.
                constraintLayoutParams.horizontalBias = 0;
                constraintLayoutParams.setMarginStart(startMargin);
            }
            constraintLayoutParams.topMargin = topMargin;
            smartAvatarBatteryView.setLayoutParams(constraintLayoutParams);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smartAvatarBatteryView.getLayoutParams();
            if (alignment == 0) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                layoutParams.setMarginStart(startMargin);
            }
            layoutParams.topMargin = topMargin;
            smartAvatarBatteryView.setLayoutParams(layoutParams);
        }
    }

    /**
     * At scale 1.0 this gives a 30 by 16 pixel icon, 18 px text and start padding 4. The text top
     * margin is (16 - 18) / 2 - 1 = -2, so the taller text is centered over the icon and nudged
     * one pixel up.
     */
    public static void applySizeScale(Context context, SmartAvatarBatteryView smartAvatarBatteryView, double sizeAlpha) {
        if (smartAvatarBatteryView == null || context == null) {
            return;
        }
        // updateContent runs first so the child views exist before setSize and the text setters
        // use them.
        smartAvatarBatteryView.updateContent(context);

        int height = (int) (16 * sizeAlpha);
        int textSize = (int) (18 * sizeAlpha);

        // 调整文字相对位置，使文字在背景内居中
        int paddingStart = 4;
        double paddingStartAlpha = paddingStart * sizeAlpha;
        int moveUpDistance = 1;
        int textTopMargin = (height - textSize) / 2 - moveUpDistance;

        smartAvatarBatteryView.setSize((int) (30 * sizeAlpha), height);
        smartAvatarBatteryView.setPercentTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        smartAvatarBatteryView.setPercentMargin((int) paddingStartAlpha, textTopMargin);
    }

    public static void applyLocale(SmartAvatarBatteryView smartAvatarBatteryView, String countryCode) {
        if (smartAvatarBatteryView == null) {
            return;
        }

        // Only "CN" or an empty code picks Chinese number formatting; every other region gets
        // English.
        if (countryCode.equals("CN") || countryCode.equals("")) {
            smartAvatarBatteryView.setLocaleLanguage(Locale.CHINESE);
        } else {
            smartAvatarBatteryView.setLocaleLanguage(Locale.ENGLISH);
        }
        // The view is always left-to-right whatever the locale.
        smartAvatarBatteryView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * maskId is stored as the base color. The shadow is added only when version is 11; other
     * versions keep whatever shadow the text already had.
     */
    public static void applyBatteryColor(SmartAvatarBatteryView smartAvatarBatteryView, int version, int maskId) {
        if (smartAvatarBatteryView == null) {
            return;
        }

        smartAvatarBatteryView.setBatteryBaseColor(maskId);

        if (version == 11) {
            // 文字阴影
            applyShadow(smartAvatarBatteryView, Color.BLACK);
        }
    }

    public static void applyShadow(SmartAvatarBatteryView smartAvatarBatteryView, int shadowColor) {
        if (smartAvatarBatteryView == null) {
            return;
        }
        smartAvatarBatteryView.getPaint().setAntiAlias(true);

        // A very small blur, with the shadow offset half a pixel downward and not sideways.
        float radius = 0.1f;
        float dx = 0.0f;
        float dy = 0.5f;
        smartAvatarBatteryView.setPercentShadow(radius, dx, dy, shadowColor);
    }

    /**
     * The base color is always stored, but it is redrawn at once only when the view is VISIBLE;
     * otherwise it takes effect at the next updateContent.
     */
    public static void applyBaseColorIfVisible(Context context, SmartAvatarBatteryView smartAvatarBatteryView, int maskId) {
        if (context == null || smartAvatarBatteryView == null) {
            VaLog.d("BatteryViewUtil", "null and return");
            return;
        }

        smartAvatarBatteryView.setBatteryBaseColor(maskId);

        // 可见时刷新电池显示
        if (smartAvatarBatteryView.getVisibility() == View.VISIBLE) {
            updateBatteryShow(context, smartAvatarBatteryView, true);
        }
    }

    public static <T extends ImageView> void setDrawableAutoMirror(T oImageView) {
        if (oImageView == null) {
            VaLog.i("BatteryViewUtil", "setDrawableAutoMirror error: view is null");
            return;
        }

        Drawable oDrawable = oImageView.getDrawable();
        if (oDrawable != null) {
            // Lets the drawable flip itself in right-to-left layouts.
            oDrawable.setAutoMirrored(true);
        }
        // The drawable is set on the view again, including when it is null.
        oImageView.setImageDrawable(oDrawable);
    }

    /**
     * false hides the view with GONE. true only refreshes content from BatteryStateUtil and does
     * not make a hidden view visible again.
     */
    public static void updateBatteryShow(Context context, SmartAvatarBatteryView smartAvatarBatteryView, boolean isShow) {
        if (context == null || smartAvatarBatteryView == null) {
            VaLog.i("BatteryViewUtil", "context is null or smartAvatarBatteryView is null when update BatteryShow");
            return;
        }
        if (!isShow) {
            smartAvatarBatteryView.setVisibility(View.GONE);
            return;
        }
        smartAvatarBatteryView.updateContent(context);
    }

    /**
     * Unlike updateBatteryShow, hiding here uses INVISIBLE, so the view keeps its space in the
     * layout.
     */
    public static void updateBatteryVisibility(SmartAvatarBatteryView smartAvatarBatteryView, boolean isShow) {
        if (smartAvatarBatteryView == null) {
            VaLog.i("BatteryViewUtil", "smartAvatarBatteryView is null when updateBatteryVisibility");
            return;
        }
        if (isShow) {
            smartAvatarBatteryView.setVisibility(View.VISIBLE);
        } else {
            smartAvatarBatteryView.setVisibility(View.INVISIBLE);
        }
    }
}
