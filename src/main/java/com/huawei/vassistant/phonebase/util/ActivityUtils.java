/*
 * Configures an Activity's or Window's system bar appearance, handles window insets, and starts
 * activities while swallowing launch errors. Most setters combine layout flags with
 * getWindowUiFlags. That method reads the decor view's current system UI visibility and sets or
 * clears only the light status bar bit, based on the foreground style suggested for the theme
 * background colour. It therefore has to run after the flags it should keep have been applied.
 * Inset handling is forwarded to the RingDeviceFit and CutoutFit singletons, and several branches
 * depend on IaUtils device and orientation checks.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 界面相关的通用工具
 *
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * 判断是否不带回三导航
     *
     * @param context 上下文
     * @return boolean 是否不带三导航界面
     */
    public static boolean isMinNavigationBar(Context context) {
        // Only a stored value of 0 for "navigationbar_is_min" returns true; a missing setting or a
        // null context leaves -1 and returns false.
        int nabrgropx = -1;
        if (context != null) {
            nabrgropx = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", -1);
        }
        return nabrgropx == 0;
    }

    /**
     * With no activity, only the light status bar flag is returned, which is the same default
     * getWindowUiFlags uses for a null window.
     */
    public static int getActivityUiFlags(Activity activity) {
        if (activity == null) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        Window window = activity.getWindow();
        return getWindowUiFlags(window);
    }

    /**
     * 设置Activity窗口属性
     *
     * @param activity 当前Activity
     */
    public static void initWindowAttributes(Activity activity) {
        VaLog.d(TAG, "initWindowAttributes activity");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Lays content out behind the transparent status bar. getActivityUiFlags reads back the
        // current visibility bits, so they are kept, with only the light bar bit adjusted.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | getActivityUiFlags(activity));
    }

    /**
     * 设置隐藏导航栏的窗口属性
     *
     * @param activity activity
     */
    public static void setAttributesWithoutNavigationBar(Activity activity) {
        VaLog.d(TAG, "setAttributesWithoutNavigationBar");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // This second call keeps HIDE_NAVIGATION and IMMERSIVE_STICKY because getActivityUiFlags
        // reads the visibility just set and changes only the light status bar bit. Swapping the
        // two calls would let the first flags overwrite the light bar choice.
        decorView.setSystemUiVisibility(getActivityUiFlags(activity));
    }

    /**
     * 圆形屏触发的适配
     *
     * @param activity activity
     */
    public static void fitRingDevice(Activity activity) {
        RingDeviceFit.getInstance().enableDisplaySideMode(activity);
    }

    /**
     * 适配WindowInset的函数
     *
     * @param activity activity
     */
    public static void setupWindowInsets(final Activity activity) {
        if (activity == null) {
            VaLog.d(TAG, "activity is null");
            return;
        }
        // Enables ring-device side mode, then routes every inset dispatch on the decor view
        // through the listener below.
        fitRingDevice(activity);
        activity.getWindow().getDecorView()
                .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // Setting a listener replaces the decor view's default inset handling.
                        // Under the fullscreen-layout check, the insets are therefore also handed
                        // to the decor view's own onApplyWindowInsets. In every case the ring and
                        // cutout fits receive the insets, and the same object is returned.
                        if ((activity.getWindow().getDecorView().getSystemUiVisibility()
                                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 1024) {
                            activity.getWindow().getDecorView().onApplyWindowInsets(insets);
                        }
                        applyInsetsFit(insets);
                        return insets;
                    }
                });
    }

    /**
     * Uses the activity's window with uiFlags null, so the orientation-based default flags below
     * apply.
     */
    public static boolean setLowStatusBar(Activity activity) {
        if (activity == null) {
            VaLog.d(TAG, "setLowStatusBar activity is null");
            return false;
        }
        return setLowStatusBarForWindow(activity.getWindow(), null);
    }

    public static boolean setLowStatusBarForWindow(Window window, Integer uiFlags) {
        if (window == null) {
            VaLog.d(TAG, "setLowStatusBar window is null");
            return false;
        }
        // On API 29 and later the window is left unchanged and false is returned, so callers can
        // tell whether anything was applied.
        if (Build.VERSION.SDK_INT >= 29) {
            return false;
        }
        View decorView = window.getDecorView();
        if (uiFlags != null) {
            decorView.setSystemUiVisibility(uiFlags);
        } else {
            // Default flags: a device that is neither a tablet nor foldable, in landscape, hides
            // the status bar with FULLSCREEN plus IMMERSIVE_STICKY. Every other case keeps the
            // status bar and lays out behind it with LAYOUT_FULLSCREEN.
            int flagLow = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            boolean isMatch = !IaUtils.isTabletDevice() && !IaUtils.isFoldScreenDevice();
            if (IaUtils.isLandscape() && isMatch) {
                flagLow |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(flagLow);
            } else {
                decorView.setSystemUiVisibility(flagLow
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // Runs last so that the light status bar bit is applied on top of the flags set above
        // rather than replacing them.
        decorView.setSystemUiVisibility(getWindowUiFlags(window));
        return true;
    }

    /**
     * 根据横竖屏更新窗口全屏flag位
     *
     * @param activity 窗口上下文
     */
    public static void updateOrientationFlags(Activity activity) {
        if (activity == null) {
            return;
        }
        // Applies the system UI flags first, which does nothing on API 29 and later. It then sets
        // or clears the window-level FLAG_FULLSCREEN using the same landscape, non-tablet,
        // non-foldable rule.
        setLowStatusBar(activity);

        boolean isMatch = !IaUtils.isTabletDevice() && !IaUtils.isFoldScreenDevice();
        if (IaUtils.isLandscape() && isMatch) {
            VaLog.d(TAG, "Configuration.ORIENTATION_LANDSCAPE");
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
        } else {
            VaLog.d(TAG, "Configuration.ORIENTATION_PORTRAIT");
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            // Clearing with a complemented mask leaves every other window flag as it was.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
        }
    }

    /**
     * 设置沉浸式状态栏
     *
     * @param activity activity
     */
    public static void setWindowAttributes(Activity activity) {
        VaLog.d(TAG, "setWindowAttributes");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Unlike initWindowAttributes, this also lays content out behind the navigation bar, which
        // is made transparent here as well.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | getActivityUiFlags(activity));
    }

    /**
     * setLayoutInDisplayCutoutMode.
     */
    public static void setLayoutInDisplayCutoutMode(Activity activity) {
        if (activity != null) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window extend into display cutout areas on the short edges of
            // the screen.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 重新设置窗口属性，并调整状态栏字体颜色
     *
     * @param window 当前需要刷新状态栏的window
     */
    public static void initWindowWithFlags(Window window) {
        VaLog.d(TAG, "initWindowAttributes window");
        if (window == null) {
            return;
        }

        // 设置状态栏、导航栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        View decorView = window.getDecorView();
        // Starting from the current visibility keeps bits that other code has set.
        int visibilityFlag = decorView.getSystemUiVisibility();
        // clear light status/navigation bar styles and lay out behind the system bars in sticky immersive mode
        decorView.setSystemUiVisibility((visibilityFlag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Both singletons receive the same insets object; setupWindowInsets calls this for every
     * dispatch on the decor view.
     */
    public static void applyInsetsFit(WindowInsets insets) {
        RingDeviceFit.getInstance().updateSideRegion(insets);
        CutoutFit.getInstance().updateSafeInsets(insets);
    }

    /**
     * 圆形屏幕的适配，只适配padding的形式
     *
     * @param view view
     */
    public static void applyRingFit(View view) {
        RingDeviceFit.getInstance().applySideRegionPadding(view);
    }

    /**
     * 适配View的InsetsListener监听器
     *
     * @param view 需要适配的View
     * @param context 上下文
     */
    public static void addInsetsListener(View view, Context context) {
        addInsetsListener(view, false, context);
    }

    /**
     * addInsetsListener, 可指定保持原始的padding
     *
     * @param view 需要适配的View
     * @param isKeepOriginalPadding 是否保持原始的padding
     * @param context 上下文
     */
    public static void addInsetsListener(View view, boolean isKeepOriginalPadding, Context context) {
        // A null view is ignored; otherwise any inset listener already on the view is replaced.
        if (view != null) {
            view.setOnApplyWindowInsetsListener(new CustomOnApplyWindowInsetsListener(context,
                    view, isKeepOriginalPadding));
        }
    }

    /**
     * 根据窗口背景色建议的前景色样式，设置或清除浅色状态栏标志
     *
     * @param window window
     * @return 系统UI标志
     */
    public static int getWindowUiFlags(Window window) {
        if (window == null) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        int visibility = window.getDecorView().getSystemUiVisibility();
        // Resolves a background colour through EmuiService from android.R.attr.colorBackground and
        // R.color.emui_color_bg. A suggested style of 0 sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and
        // any other value clears it, while all other visibility bits are kept.
        return (ImmersionStyle.getSuggestionForgroundColorStyle(VoiceRouter.getService(EmuiService.class)
            .resolveColor(window.getContext(), android.R.attr.colorBackground, R.color.emui_color_bg)) == 0)
            ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : visibility
            & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    /**
     * 通过context启动Activity
     *
     * @param context 上下文
     * @param intent 意图
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
            // the flag is added to the caller's own intent object.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A missing target or missing permission is only logged and the caller gets no signal;
            // other runtime exceptions still propagate.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.e(TAG, "activity is not found");
            } catch (SecurityException e) {
                VaLog.e(TAG, "not have the permission for the app");
            }
        }
    }

    /**
     * 通过context启动Activity
     *
     * @param context 上下文
     * @param intent 意图
     * @param bundle 启动参数
     */
    public static void startActivitySafely(Context context, Intent intent, Bundle bundle) {
        // Unlike the two-argument overload, a null bundle aborts here instead of launching without
        // options.
        if (context == null || intent == null || bundle == null) {
            VaLog.w(TAG, "param is null");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent, bundle);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "activity is not found");
        } catch (SecurityException e) {
            VaLog.e(TAG, "not have the permission for the app");
        }
    }
}
