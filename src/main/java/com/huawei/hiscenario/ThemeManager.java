package com.huawei.hiscenario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.util.ScreenUtils;

/**
 * Window theme of the module's pages: status and navigation bars, the modal windows pads show over a
 * blurred copy of the page below (backgroundBitmap), their top offset and round corners.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private static final float MODAL_CORNER_DP = 24.0F;

    /**
     * The page below a modal window, taken by the page that opens it; null when there is none.
     */
    public static volatile Bitmap backgroundBitmap;

    private static final ScreenInfo SCREEN_INFO = new ScreenInfo();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public static ThemeManager instance() {
        return INSTANCE;
    }

    /**
     * Reads the bar sizes the pages lay out by.
     */
    public static void init() {
        SCREEN_INFO.marginHeight = ScreenUtils.getInstance().getStatusBarHeight();
    }

    public static void init(Context context) {
        init();
    }

    public static ScreenInfo getScreenInfo() {
        return SCREEN_INFO;
    }

    public static int getColorInt(String color) {
        return ScreenUtils.getColorInt(color);
    }

    public static int getWindowWidth(Context context) {
        return ScreenUtils.getInstance().getWidthInPx(context);
    }

    public int getWindowHeight(Context context) {
        return ScreenUtils.getInstance().getHeightInPx(context);
    }

    public static void setNavigationBarColor(Dialog dialog, int color) {
        ScreenUtils.setBottomNavigationBar(dialog, color);
    }

    /**
     * Transparent status bar, bar text after the theme.
     */
    public static void applyTheme(Activity activity) {
        ScreenUtils.getInstance().makeStatusBarTransparent(activity, true);
    }

    /**
     * The top offset of a modal window: it starts below the status bar.
     */
    public int getTopOffset() {
        if (SCREEN_INFO.marginHeight == 0) {
            init();
        }
        return SCREEN_INFO.marginHeight;
    }

    public int getTopMargin() {
        return getTopOffset();
    }

    public void adaptView(View view) {
        setCornerRadius(view, SizeUtils.dp2px(MODAL_CORNER_DP));
    }

    public void adaptActivity(Activity activity) {
        apply(activity, false);
    }

    /**
     * A page on a normal screen gets a transparent status bar with themed text; a modal window (pads)
     * is laid out under the bar.
     */
    public void apply(Activity activity, boolean isScreenNormal) {
        ScreenUtils.getInstance().makeStatusBarTransparent(activity, isScreenNormal);
    }

    public void adjustModalWindow(Activity activity, boolean isScreenNormal) {
        apply(activity, isScreenNormal);
    }

    public void updateModalStyle(Activity activity, boolean isScreenNormal) {
        apply(activity, isScreenNormal);
    }

    public void addActivity(Activity activity) {
        ScreenUtils.getInstance().autoSetStatusBarTextColorForLightBg(activity);
    }

    public void updateStatusBarSecondLevelTheme(int color, Activity activity) {
        ScreenUtils.getInstance().setNavAndStatusBarColor(color, activity);
    }

    public void setLightStatusBar(Activity activity, boolean isLight) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(isLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setBackgroundRadius(View view, int radius) {
        setCornerRadius(view, radius);
    }

    public void setCornerRadius(View view, final int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static final class ScreenInfo {
        private int marginHeight;

        public int getMarginHeight() {
            return marginHeight;
        }
    }
}
