package com.huawei.hiscenario.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.constant.ScenarioConstants;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

/**
 * Screen sizes, bars and clipping of the module's pages.
 */
public final class ScreenUtils {
    private static final ScreenUtils INSTANCE = new ScreenUtils();

    private static final float CORNER_RADIUS_DP = 16.0F;

    private static final float SQUARE_RATIO = 1.2F;

    private static int safeInsetLeft;

    private static int safeInsetRight;

    private ScreenUtils() {
    }

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Parses a color such as "#007DFF", or gives the colour a ScenarioConstants.ColorConfig name stands for
     * (BUBBLE_TEXT_COLOR: the scene texts' bubbles); any other text gives 0.
     */
    public static int getColorInt(String color) {
        if (ScenarioConstants.ColorConfig.BUBBLE_TEXT_COLOR.equals(color)) {
            return AppContext.getContext().getColor(R.color.hiscenario_black90);
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Drops the cut-out insets read before, so the next page reads them anew.
     */
    public static void resetMap() {
        safeInsetLeft = 0;
        safeInsetRight = 0;
    }

    public static void initSafeInset() {
        resetMap();
    }

    public static void setLeftMargin(ViewGroup.LayoutParams params, int margin) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(margin + safeInsetLeft);
        }
    }

    public static void setRightMargin(ViewGroup.LayoutParams params, int margin) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(margin + safeInsetRight);
        }
    }

    /**
     * The card margins of the screen's columns on both sides.
     */
    public static void setLRMargin(ViewGroup.LayoutParams params, AutoScreenColumn column) {
        setLeftMargin(params, column.getCardLRMargin());
        setRightMargin(params, column.getCardLRMargin());
    }

    public static void setBottomNavigationBar(Dialog dialog, int color) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }

    /**
     * Takes the page as it looks now as the background modal windows blur behind them
     * (ThemeManager.backgroundBitmap); nothing when the page is not laid out yet.
     */
    public static void setScreenShot(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        ThemeManager.backgroundBitmap = bitmap;
    }

    public static boolean isPhoneLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            && !getInstance().isSquareScreen(activity);
    }

    /**
     * Hides the status bar in landscape and shows it in portrait.
     */
    public static void setStatusBarHideOrShow(Activity activity) {
        Window window = activity.getWindow();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setNavAndStatusBarColor(int color, Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        autoSetStatusBarTextColorForLightBg(activity);
    }

    public void setStatusBarTransparent(Activity activity, boolean isTransparent) {
        Window window = activity.getWindow();
        window.setStatusBarColor(isTransparent ? Color.TRANSPARENT : Color.BLACK);
    }

    /**
     * Lays the page out under a transparent status bar; on normal screens the bar text follows the theme.
     */
    public void makeStatusBarTransparent(Activity activity, boolean isScreenNormal) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (isScreenNormal) {
            autoSetStatusBarTextColorForLightBg(activity);
        }
    }

    /**
     * Dark bar text on a light theme, light text in dark mode.
     */
    public void autoSetStatusBarTextColorForLightBg(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isDarkMode()) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public boolean isDarkMode() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    public int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    private int getSystemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full display height, bars included.
     */
    public int getRawHeightInPx(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getHeightInPx(context);
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * A screen whose long side is less than 1.2 times its short side, such as an unfolded foldable.
     */
    public boolean isSquareScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        int longSide = Math.max(size.x, size.y);
        int shortSide = Math.min(size.x, size.y);
        return shortSide > 0 && longSide < shortSide * SQUARE_RATIO;
    }

    public void clipViewBackground(View view) {
        clipViewWithRoundCorner(view, -1);
    }

    /**
     * Clips the view to a rectangle with round top corners; a height below 0 takes the view's own height.
     */
    public void clipViewWithRoundCorner(View view, final int height) {
        final float radius = SizeUtils.dp2px(CORNER_RADIUS_DP);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                int bottom = height < 0 ? target.getHeight() : height;
                outline.setRoundRect(0, 0, target.getWidth(), (int) (bottom + radius), radius);
            }
        });
        view.setClipToOutline(true);
        view.invalidateOutline();
    }
}
