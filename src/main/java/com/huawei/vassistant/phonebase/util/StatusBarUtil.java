/*
 * Adjusts an activity window's status bar: it collapses the notification shade by reflection,
 * picks dark or light status bar icons from the theme background color, and lets content draw
 * behind the bar. setFullScreenStatusBar first calls setLowStatusBar. Below Android Q that call
 * sets immersive flags, a transparent bar color and the icon contrast from getDarkIconVisibility,
 * then returns true. Only on Q and later does the caller go on to add the layout-fullscreen flags
 * itself. A landscape device that is neither a tablet nor of portrait aspect ratio gets
 * full-screen handling in several methods. Every method is static and works on the decor view's
 * system UI flags or the window attributes.
 */
package com.huawei.vassistant.phonebase.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {
    private static final String TAG = "StatusBarUtil";
    private static final String STATUS_BAR_MANAGER = "android.app.StatusBarManager";
    private static final String COLLAPSE_PANELS = "collapsePanels";
    @SuppressLint("WrongConstant")
    public static void collapseStatusBar() {
        // The "statusbar" service object is used as an android.app.StatusBarManager, whose
        // collapsePanels method is found by name at runtime. A missing service returns at once,
        // and any reflective failure is only logged, so the shade stays as it was.
        Object statusBarService = AppConfig.getAppContext().getSystemService("statusbar");
        if (statusBarService == null) {
            return;
        }
        VaLog.debug(TAG, "collapseStatusBar");
        try {
            Method collapse = Class.forName(STATUS_BAR_MANAGER).getMethod(COLLAPSE_PANELS);
            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch (ClassNotFoundException | NoSuchMethodException |
                IllegalAccessException | InvocationTargetException e) {
            VaLog.debug(TAG, "collapseStatusBar exception");
        }
    }

    /**
     * A null activity yields only the light-status-bar flag, meaning dark icons and no other bits,
     * rather than reading any window.
     */
    public static int getStatusBarVisibility(Activity activity) {
        if (activity == null) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return getDarkIconVisibility(activity.getWindow());
    }

    public static int getDarkIconVisibility(Window activityWindow) {
        if (activityWindow == null) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Starts from the current flags so only the light-status-bar bit changes. If
        // ImmersionStyle suggests style 0 for the resolved background color, the bit is set for
        // dark icons; otherwise it is cleared. Example: status 0x400 (layout fullscreen) with
        // suggestion 0 gives 0x400 | 0x2000 = 0x2400.
        int status = activityWindow.getDecorView().getSystemUiVisibility();
        boolean isDarkFrontColor = ImmersionStyle.getSuggestionForgroundColorStyle(
                VoiceRouter.createService(EmuiService.class).resolveColor(activityWindow.getContext(),
                        android.R.attr.colorBackground, R.color.emui_color_bg))
                == 0;
        return isDarkFrontColor ? (status | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                : (status & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setFullScreenStatusBar(Activity activity) {
        if (activity == null) {
            VaLog.debug(TAG, "activity is null");
            return;
        }
        // setLowStatusBar returns true below Q after it has already set up the window, so the code
        // after this runs only on Q and later.
        if (setLowStatusBar(activity)) {
            return;
        }
        // The read value is ORed with the new flags so bits that are already set are kept.
        int uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.getWindow().getDecorView().setSystemUiVisibility(
                uiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        boolean isNotPadOrSquare = !IaUtils.isTabletDevice() && !IaUtils.isPortraitAspectRatio();
        // On a landscape phone the decor view's visibility is left untouched. In every other case
        // it is forced to VISIBLE.
        if (IaUtils.isLandscape() && isNotPadOrSquare) {
            VaLog.debug(TAG, "setFullScreenStatusBar : isLandscape and isNotPadOrSquare");
        } else {
            activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    public static boolean setLowStatusBar(Activity activity) {
        if (activity == null) {
            VaLog.debug(TAG, "setLowStatusBar activity is null");
            return false;
        }
        return setLowStatusBarForWindow(activity.getWindow(), null);
    }

    /**
     * A non-null systemUiVisibility replaces the flags outright and skips the orientation-based
     * choice. A null window, or Q and later, returns false with no change.
     */
    public static boolean setLowStatusBarForWindow(Window window, Integer systemUiVisibility) {
        if (window == null) {
            VaLog.debug(TAG, "setLowStatusBar window is null");
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            View decorView = window.getDecorView();
            if (systemUiVisibility != null) {
                decorView.setSystemUiVisibility(systemUiVisibility);
            } else {
                boolean isNotPadOrSquare = !IaUtils.isTabletDevice() && !IaUtils.isPortraitAspectRatio();
                // A landscape phone hides the status bar with sticky immersive fullscreen.
                // Elsewhere the layout extends behind a status bar that stays visible.
                if (IaUtils.isLandscape() && isNotPadOrSquare) {
                    int fullScreen = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(fullScreen);
                } else {
                    int status = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(status);
                }
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // This must come last: getDarkIconVisibility reads the flags written just above and
            // only toggles the light-status-bar bit on top of them.
            decorView.setSystemUiVisibility(getDarkIconVisibility(window));
            return true;
        }
        return false;
    }

    public static void updateLandscapeFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean isLandscape = IaUtils.isLandscape();
        WindowManager.LayoutParams attr = null;
        // The attributes object is changed in place and then passed back through setAttributes,
        // which makes the window apply the added or cleared FLAG_FULLSCREEN.
        if (IaUtils.isLandscape() && isLandscape) {
            VaLog.debug(TAG, "Configuration.ORIENTATION_LANDSCAPE");
            attr = activity.getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
        } else {
            VaLog.debug(TAG, "Configuration.ORIENTATION_PORTRAIT");
            attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
        }
    }

    /**
     * When isLight is true the light-status-bar bit is cleared, which gives light icons. When it
     * is false the bit is set, which gives dark icons. All other flag bits are preserved.
     */
    public static void setLightStatusBar(Activity activity, boolean isLight) {
        if (activity == null) {
            VaLog.debug(TAG, "activity is null");
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            VaLog.debug(TAG, "decorView is null");
            return;
        }
        int uiVis = decorView.getSystemUiVisibility();
        if (isLight) {
            uiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            uiVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(uiVis);
    }
}
