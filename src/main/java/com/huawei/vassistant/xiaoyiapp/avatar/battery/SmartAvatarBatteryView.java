/*
 * Draws a battery icon with a percent label from the shared BatteryStateUtil state. Its child
 * views are looked up after inflation, or lazily in updateContent. updateContent then runs
 * setBatteryLevel, which loads the drawables, text and level, followed by updateColors, which
 * tints them. Size, margins, text size, shadow, base color and locale are set from outside, mostly
 * by BatteryViewUtil; color and locale take effect at the next update.
 */
package com.huawei.vassistant.xiaoyiapp.avatar.battery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwdevicemanager.internal.util.HwLog;
import com.huawei.vassistant.xiaoyiapp.R;

import huawei.android.widget.ImageView;

import java.text.NumberFormat;
import java.util.Locale;

public class SmartAvatarBatteryView extends LinearLayout {
    public ImageView borderView;

    public ImageView chargeIcon;

    public TextView percentText;

    public ImageView levelFill;

    /**
     * As an ARGB int, -1 is opaque white, so a view whose color was never set draws in white.
     */
    public int baseColor = -1;

    /**
     * Null until set, in which case setBatteryLevel falls back to the default locale and keeps it.
     */
    public Locale locale;

    public SmartAvatarBatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only charge types 0, 1 and 2 have their own icons. Any other code from BatteryStateUtil logs
     * a warning and shows the standard icon.
     */
    private int getChargeIcon() {
        switch (BatteryStateUtil.getInstance().getChargeType()) {
            case 0:
                return R.drawable.ic_battery_charge_standard;
            case 1:
                return R.drawable.ic_battery_charge_quick;
            case 2:
                return R.drawable.ic_battery_charge_super_v;
            default:
                HwLog.warn("SmartAvatarBatteryView", "not in preset charge mode when get charge icon");
                return R.drawable.ic_battery_charge_standard;
        }
    }

    private void setBatteryLevel(Context context) {
        if (context == null) {
            HwLog.warn("SmartAvatarBatteryView", "context is null when setBatteryLevel");
            return;
        }
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // The border is loaded for the current screen density and then made auto-mirrored.
        Drawable d = context.getResources().getDrawableForDensity(R.drawable.ic_battery_border, densityDpi, context.getTheme());
        borderView.setImageDrawable(d);
        BatteryViewUtil.setDrawableAutoMirror(borderView);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        NumberFormat percentFormat = NumberFormat.getPercentInstance(locale);
        int level = BatteryStateUtil.getInstance().getBatteryLevel();
        boolean isCharging = BatteryStateUtil.getInstance().isPlugged();
        // The level is divided by 100 and formatted as a percent in the chosen locale, so 57
        // becomes 0.57 and shows as "57%" under English.
        percentText.setText(percentFormat.format(((double) level) / 100.0d));
        // Turns on OpenType stylistic set 1 for the label text.
        percentText.setFontFeatureSettings("ss01");
        // The charge icon appears only while plugged, and its image is replaced only then.
        int batteryVisible = isCharging ? View.VISIBLE : View.GONE;
        chargeIcon.setVisibility(batteryVisible);
        if (batteryVisible == View.VISIBLE) {
            chargeIcon.setImageResource(getChargeIcon());
            BatteryViewUtil.setDrawableAutoMirror(chargeIcon);
        }
        levelFill.setVisibility(View.VISIBLE);
        // The ImageView keeps this level and applies it to the drawable set on the following
        // lines.
        levelFill.setImageLevel(level);
        // A different fill drawable is used while charging.
        int levelArray = isCharging ? R.drawable.battery_level_array_charge : R.drawable.battery_level_array;
        levelFill.setImageResource(levelArray);
        BatteryViewUtil.setDrawableAutoMirror(levelFill);
    }

    private void setViewHorizontallyScroll(TextView textView) {
        if (textView != null) {
            textView.setHorizontallyScrolling(false);
        }
    }

    public enum BatteryLevelRemind {
        ULTRA_LOW_BATTERY_LEVEL, LOW_BATTERY_LEVEL, NORMAL_BATTERY_LEVEL;
    }

    /**
     * 10 or below is ultra low, 11 to 20 is low and above 20 is normal, so 20 gives LOW and 21
     * gives NORMAL.
     */
    public final BatteryLevelRemind getRemindLevel(int batteryLevel) {
        if (batteryLevel <= 10) {
            return BatteryLevelRemind.ULTRA_LOW_BATTERY_LEVEL;
        } else if (batteryLevel <= 20) {
            return BatteryLevelRemind.LOW_BATTERY_LEVEL;
        } else {
            return BatteryLevelRemind.NORMAL_BATTERY_LEVEL;
        }
    }

    public final void initViews() {
        // Children are looked up by id, and isViewsInitialized treats a found percent view as
        // meaning all of them were found.
        percentText = findViewById(R.id.outside_percent);
        setViewHorizontallyScroll(percentText);
        chargeIcon = findViewById(R.id.charge_in_type);
        borderView = findViewById(R.id.battery_border);
        levelFill = findViewById(R.id.battery_level_fill);
    }

    public final boolean isViewsInitialized() {
        return percentText != null;
    }

    /**
     * setBatteryLevel must have set the drawables first. SRC_ATOP recolors the drawable's visible
     * pixels while keeping its shape.
     */
    public final void updateColors() {
        int color;
        // 根据充电状态和电量设置电量填充颜色
        Drawable d = levelFill.getDrawable();
        if (d == null) {
            return;
        }
        int level = BatteryStateUtil.getInstance().getBatteryLevel();
        if (BatteryStateUtil.getInstance().isPlugged()) {
            // While plugged, the fill is green at alpha 229 of 255 (about 90 percent), whatever
            // the level.
            color = Color.GREEN;
            d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            d.setAlpha(229);
        } else {
            BatteryLevelRemind type = getRemindLevel(level);
            switch (type) {
                case ULTRA_LOW_BATTERY_LEVEL:
                    color = Color.RED;
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                    break;
                case LOW_BATTERY_LEVEL:
                    color = Color.parseColor("#FF9B1A");
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                    break;
                default:
                    color = baseColor;
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                    break;
            }
        }
        levelFill.setImageDrawable(d);

        percentText.setTextColor(baseColor);

        // If the border has no drawable, the method returns before the charge icon is tinted.
        Drawable draw = borderView.getDrawable();
        if (draw == null) {
            return;
        }
        draw.setColorFilter(new PorterDuffColorFilter(baseColor, PorterDuff.Mode.SRC_ATOP));
        borderView.setImageDrawable(draw);

        Drawable oChargeDrawable = chargeIcon.getDrawable();
        if (oChargeDrawable == null) {
            return;
        }
        oChargeDrawable.setColorFilter(new PorterDuffColorFilter(baseColor, PorterDuff.Mode.SRC_ATOP));
        chargeIcon.setImageDrawable(oChargeDrawable);
    }

    /**
     * Gives the border, fill and charge icon the same size, each only if its layout params are
     * FrameLayout params. The percent text is sized separately.
     */
    public void setSize(int width, int height) {
        if (borderView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) borderView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            borderView.setLayoutParams(layoutParams);
        }

        if (levelFill.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) levelFill.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            levelFill.setLayoutParams(layoutParams);
        }

        if (chargeIcon.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chargeIcon.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            chargeIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * leftMargin is applied as the start margin, and nothing changes unless the text has
     * FrameLayout params.
     */
    public void setPercentMargin(int leftMargin, int topMargin) {
        if (percentText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) percentText.getLayoutParams();
            layoutParams.setMarginStart(leftMargin);
            layoutParams.topMargin = topMargin;
            percentText.setLayoutParams(layoutParams);
        }
    }

    public void setPercentTextSize(int unit, float textSize) {
        percentText.setTextSize(unit, textSize);
    }

    public TextPaint getPaint() {
        return percentText.getPaint();
    }

    public void setPercentShadow(float radius, float dx, float dy, int color) {
        percentText.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Initializes the children on demand when onFinishInflate has not found them yet, then redraws
     * from the current state.
     */
    public void updateContent(Context context) {
        if (context == null) {
            HwLog.warn("SmartAvatarBatteryView", "context is null when updateContent");
            return;
        }
        if (!isViewsInitialized()) {
            initViews();
        }
        updateViews(context);
    }

    public final void updateViews(Context context) {
        if (context == null) {
            HwLog.warn("SmartAvatarBatteryView", "context is null when updateViews");
            return;
        }
        // Order matters: colors are applied to the drawables that setBatteryLevel has just set.
        setBatteryLevel(context);
        updateColors();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views can be found only once inflation has finished, so the lookup happens here.
        initViews();
    }

    public void setBatteryBaseColor(int color) {
        this.baseColor = color;
    }

    /**
     * Used only at the next setBatteryLevel; the current text is not reformatted.
     */
    public void setLocaleLanguage(Locale locale) {
        this.locale = locale;
    }
}
