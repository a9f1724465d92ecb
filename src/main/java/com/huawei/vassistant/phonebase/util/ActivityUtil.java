/*
 * Static helpers for an Android phone UI that set window bars and insets, run fragment
 * transactions, and start activities and system settings pages. Insets reaching a decor view are
 * handed to RingDeviceFit and CutoutFit so both fits update from one dispatch, and
 * applyActivityInsetsListener enables the ring side mode before it starts listening. Activities
 * are started either through AmsUtil or by direct calls that catch and log not-found errors.
 * Split-window launches read the current window mode of the main activity, fetched over VaBus, or
 * of the Activity found by unwrapping a Context, and pick launch options from that mode. The class
 * keeps no fields, so calls share no state of their own.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.IntentExEx;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

public class ActivityUtil {
    /**
     * A null activity returns at once, so none of the window calls below run. Otherwise the window
     * gets the highest flag bit and a status bar color of 0, and the decor visibility is taken
     * last from StatusBarUtil for this activity.
     */
    public static void setAttributesWithoutNavigationBar(Activity activity) {
        VaLog.debug("BaseActivityUtil", "setAttributesWithoutNavigationBar");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(4098);
        decorView.setSystemUiVisibility(StatusBarUtil.getStatusBarVisibility(activity));
    }

    public static void applyRingDeviceFit(Activity activity) {
        RingDeviceFit.getInstance().enableDisplaySideMode(activity);
    }

    /**
     * The VISIBLE call comes first so that a view hidden by an earlier call is shown again once
     * its index is no longer last. For example, with size 3, indexes 0 and 1 are shown and index 2
     * is hidden.
     */
    public static void setLineViewVisibility(View lineView, int size, int index) {
        if (lineView == null) {
            VaLog.debug("BaseActivityUtil", "lineView is null");
            return;
        }
        lineView.setVisibility(View.VISIBLE);
        // Only the last item's divider is hidden; with size 0, only index -1 is hidden.
        if (index == size - 1) {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Caps the fragment at STARTED through setFragmentMaxLifecycle. Unlike
     * setFragmentLifecycleState, it also returns early when the fragment is null.
     */
    public static void setFragmentStarted(FragmentManager fm, Fragment fragment) {
        if (fragment == null || fm == null) {
            return;
        }
        setFragmentLifecycleState(fm, fragment, Lifecycle.State.STARTED);
    }

    /**
     * Only fm is checked here: a null manager skips the transaction, while fragment and state are
     * passed to setFragmentMaxLifecycle as given.
     */
    public static void setFragmentLifecycleState(FragmentManager fm, Fragment fragment, Lifecycle.State state) {
        Optional.ofNullable(fm).ifPresent(fm2 -> {
            setFragmentMaxLifecycle(fragment, state, fm2);
        });
    }

    /**
     * Uses the support fragment manager of the fragment's own activity, so a fragment whose
     * getActivity is null is skipped.
     */
    public static void setFragmentResumed(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        setFragmentLifecycleState(fragment.getActivity().getSupportFragmentManager(), fragment, Lifecycle.State.RESUMED);
    }

    /**
     * Applies the same RESUMED cap as setFragmentResumed, but with a manager supplied by the
     * caller. The fragment itself is not checked for null here.
     */
    public static void setFragmentResumedWithManager(FragmentManager fm, Fragment fragment) {
        setFragmentLifecycleState(fm, fragment, Lifecycle.State.RESUMED);
    }

    public static void applyInsetsListener(View v, Context context) {
        setInsetsListener(v, false, context);
    }

    /**
     * Replaces any listener already set on v, and a null view is ignored. The loadStableInsets
     * choice is passed to CustomOnApplyWindowInsetsListener unchanged.
     */
    public static void setInsetsListener(View v, boolean loadStableInsets, Context context) {
        if (v != null) {
            v.setOnApplyWindowInsetsListener(new CustomOnApplyWindowInsetsListener(context, v, loadStableInsets));
        }
    }

    public static void applyActivityInsets(Activity activity) {
        applyActivityInsetsListener(activity, false);
    }

    /**
     * Enables ring-device side mode before attaching the listener. Then, on every insets dispatch
     * to the decor view, it updates the ring side region and the cutout safe insets from the same
     * insets object. Setting this listener replaces the decor view's default handling, which is
     * why the fullscreen branch calls onApplyWindowInsets itself.
     */
    public static void applyActivityInsetsListener(final Activity activity, final boolean loadStableInsets) {
        if (activity == null) {
            VaLog.debug("BaseActivityUtil", "activity is null");
            return;
        }
        applyRingDeviceFit(activity);
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // When SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN is set, the insets still go through the
                // decor view's own handling before the fit helpers read them.
                if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                    activity.getWindow().getDecorView().onApplyWindowInsets(insets);
                }
                ActivityUtil.applyCutoutAndRingFit(insets);
                if (loadStableInsets) {
                    // Keeps only the stable top and bottom values and zeroes left and right. For
                    // example, a stable top of 80 and a stable bottom of 120 give system window
                    // insets of (0, 80, 0, 120), whatever the current bars report.
                    return insets.replaceSystemWindowInsets(0, insets.getStableInsetTop(), 0, insets.getStableInsetBottom());
                }
                return insets;
            }
        });
    }

    /**
     * Shared by the decor listener above, so that ring side regions and cutout safe insets are
     * refreshed together from one insets object.
     */
    public static void applyCutoutAndRingFit(WindowInsets insets) {
        RingDeviceFit.getInstance().updateSideRegion(insets);
        CutoutFit.getInstance().updateSafeInsets(insets);
    }

    public static void applyRingDeviceFitToView(View view) {
        RingDeviceFit.getInstance().applySideRegionPadding(view);
    }

    public static void setFullScreenWindow(Activity activity) {
        // Passes 0 for both colors, which is fully transparent in ARGB.
        setFullScreenWindowColors(activity, 0, 0);
    }

    public static void setFullScreenWindowColors(Activity activity, int statusBarColor, int naviBarColor) {
        VaLog.debug("BaseActivityUtil", "setWindowAttributesFullScreen");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(naviBarColor);
        // ORs a fixed set of visibility bits into the value from StatusBarUtil instead of
        // replacing it, so the status-bar bits chosen for this activity are kept.
        window.getDecorView().setSystemUiVisibility(StatusBarUtil.getStatusBarVisibility(activity) | 1792);
    }

    public static void jumpToOverlayPermissionSettings() {
        // Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start from outside
        // an Activity. The data URI names this app's own package.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + AppConfig.getAppContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.settings");
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        // The toast is shown after the start attempt whether or not the page opened, and only when
        // RomVersionUtil.isHarmonyOsVersionAtLeast200 holds.
        if (RomVersionUtil.isHarmonyOsVersionAtLeast200()) {
            ToastUtil.showEmuiToastByResId(R.string.overlay_permission_tip, 1);
        }
    }

    public static void sendActionToPackage(Context context, String action, String packageName) {
        // Does nothing unless the context is non-null and both the action and the package name are
        // non-empty.
        if (context != null && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(packageName);
            AmsUtil.startActivitySafely(context, intent);
        }
    }

    /**
     * Runs on the application context, hence NEW_TASK. setFlags replaces any flags on the intent,
     * which has none yet because it was just created.
     */
    public static void openUrlInPackage(String url, String packageName) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        }
    }

    /**
     * cancelSplitFlag may add a vendor flag to the intent in place before the start, so the
     * caller's intent object is changed.
     */
    public static void startActivityCancelSplit(Context context, Intent intent) {
        cancelSplitFlag(intent);
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * A null activity or intent is logged and ignored. A missing target is caught and logged, so
     * the caller gets neither a result callback nor an exception. The animation resources come
     * from makeOpenAnimationOptions for this activity.
     */
    public static void startActivityForResultWithAnimation(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            VaLog.warn("BaseActivityUtil", "activity is null");
            return;
        }
        if (intent == null) {
            VaLog.warn("BaseActivityUtil", "intent is null");
            return;
        }
        try {
            ActivityCompat.startActivityForResult(activity, intent, requestCode, makeOpenAnimationOptions(activity).toBundle());
        } catch (ActivityNotFoundException e) {
            VaLog.error("BaseActivityUtil", "startActivityForResultWithSystemAnimation activity not found");
        }
    }

    /**
     * Unlike startActivityWithAnimation, this method also catches SecurityException, and it adds
     * NEW_TASK rather than replacing the intent's flags.
     */
    public static void startActivityWithBundle(Context context, Intent intent, Bundle bundle) {
        if (context == null || intent == null || bundle == null) {
            VaLog.warn("BaseActivityUtil", "param is null");
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. The bundle is
        // passed through unchanged.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent, bundle);
        } catch (ActivityNotFoundException e) {
            VaLog.error("BaseActivityUtil", "activity is not found");
        } catch (SecurityException e2) {
            VaLog.error("BaseActivityUtil", "not have the permission for the app");
        }
    }

    public static void startActivityWithAnimation(Context context, Intent intent) {
        if (context == null) {
            VaLog.warn("BaseActivityUtil", "context is null");
            return;
        }
        if (intent == null) {
            VaLog.warn("BaseActivityUtil", "intent is null");
            return;
        }
        if (!(context instanceof Activity)) {
            // For a non-Activity context, setFlags replaces every flag already on the intent with
            // NEW_TASK alone. An Activity context leaves the flags untouched.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only ActivityNotFoundException is caught here.
            ContextCompat.startActivity(context, intent, makeOpenAnimationOptions(context).toBundle());
        } catch (ActivityNotFoundException e) {
            VaLog.error("BaseActivityUtil", "startActivityWithSystemAnimation activity not found");
        }
    }

    /**
     * Picks a launch windowing mode from the main activity's current mode: 100 launches in 101,
     * 101 in 100, and 102 in 102, each set through ActivityManagerEx. Any other mode leaves
     * options null and falls back to a plain bundle that names the split-secondary mode as a
     * string. Returns the start result, or false for a null intent, a missing main activity or any
     * exception.
     */
    public static boolean startAppSplitWindow(Intent intent) {
        if (intent == null) {
            VaLog.error("BaseActivityUtil", "startAppSplitWindow intent is null");
            return false;
        }
        Activity activity = getMainActivity();
        if (activity == null) {
            VaLog.error("BaseActivityUtil", "startAppSplitWindow activity is null");
            return false;
        }
        try {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            Bundle options = null;
            int activityWindowMode = ActivityManagerEx.getActivityWindowMode(activity);
            VaLog.info("BaseActivityUtil", "startAppSplitWindow activityWindowMode:" + activityWindowMode);
            if (activityWindowMode == 100) {
                ActivityManagerEx.setLaunchWindowingMode(activityOptions, 101, activity);
                options = activityOptions.toBundle();
            } else if (activityWindowMode == 101) {
                ActivityManagerEx.setLaunchWindowingMode(activityOptions, 100, activity);
                options = activityOptions.toBundle();
            } else if (activityWindowMode == 102) {
                ActivityManagerEx.setLaunchWindowingMode(activityOptions, 102, activity);
                options = activityOptions.toBundle();
            }
            if (options == null) {
                options = new Bundle();
                options.putString("com.huawei.multiwindow.windowingMode", "splitSecondary");
            }
            // Starts from the application context, not from the main activity, using the chosen
            // options.
            boolean jumpRes = AmsUtil.startActivityWithBundleSafely(AppConfig.getAppContext(), intent, options);
            VaLog.info("BaseActivityUtil", "startAppSplitWindow jumpRes:" + jumpRes);
            return jumpRes;
        } catch (Exception e) {
            VaLog.error("BaseActivityUtil", "startAppSplitWindow error {}", e.getMessage());
            return false;
        }
    }

    /**
     * Overwrites any component on the intent with the preview activity, so the caller's intent is
     * changed. Returns true whenever no exception is thrown, including when contextParams leads to
     * no Activity and nothing is started.
     */
    public static boolean startPreviewAppSplitWindow(Intent intent, Context contextParams) {
        if (intent == null) {
            VaLog.error("BaseActivityUtil", "startPreViewAppSplitWindow intent is null");
            return false;
        }
        try {
            intent.setComponent(new ComponentName("com.huawei.hwpreview", "com.huawei.hwpreview.HwPreviewActivity"));
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            findActivity(contextParams).ifPresent(activity -> {
                startSplitWindowActivity(intent, activityOptions, contextParams, activity);
            });
            return true;
        } catch (Exception e) {
            VaLog.error("BaseActivityUtil", "startPreViewAppSplitWindow error {}", e.getMessage());
            return false;
        }
    }

    /**
     * commitAllowingStateLoss allows this to run after the activity has saved its state, but the
     * hide and show can then be lost if that state is restored. The commit is applied
     * asynchronously.
     */
    public static void switchFragment(FragmentManager fm, Fragment hideFragment, Fragment showFragment) {
        if (fm == null || hideFragment == null || showFragment == null) {
            return;
        }
        VaLog.debug("BaseActivityUtil", "switch Fragment from {} to {}", hideFragment, showFragment);
        fm.beginTransaction().hide(hideFragment).show(showFragment).commitAllowingStateLoss();
    }

    public static void setCutoutModeAlways(Activity activity) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The attributes must be set back on the window to take effect.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /**
     * A null manager or fragment makes this a no-op. containerId is not checked, and the add is
     * committed asynchronously with state loss allowed, as in switchFragment.
     */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        if (fm == null || fragment == null) {
            return;
        }
        VaLog.debug("BaseActivityUtil", "add Fragment: {}", fragment);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(containerId, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Acts only on a tablet or a device with a portrait aspect ratio, and only when
     * RomVersionUtil.isEmuiSdkAtLeast15 holds; in that case it adds vendor flag 8 through
     * IntentExEx. Any exception from these calls is logged and not rethrown.
     */
    public static void cancelSplitFlag(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!IaUtils.isTabletDevice() && !IaUtils.isPortraitAspectRatio()) {
            return;
        }
        try {
            if (RomVersionUtil.isEmuiSdkAtLeast15()) {
                IntentExEx.addHwFlags(intent, 8);
            }
        } catch (Exception e) {
            VaLog.error("BaseActivityUtil", "cancelSplit Exception");
        }
    }

    /**
     * Uses reflection to read the activity's launch options through the private
     * getActivityOptions. It then calls the private convertToTranslucent with a null listener and
     * those options. The listener parameter type is found by scanning Activity's nested classes by
     * simple name, and because the loop never breaks, the last match wins. Reflection failures
     * propagate to the caller.
     */
    public static void convertToTranslucentReflect(Activity activity) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method mGetActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
        mGetActivityOptions.setAccessible(true);
        Object options = mGetActivityOptions.invoke(activity, new Object[0]);
        Class<?>[] classes = Activity.class.getDeclaredClasses();
        Class<?> translucentConversionListenerClazz = null;
        int length = classes.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Class<?> clazz = classes[i];
            if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                translucentConversionListenerClazz = clazz;
            }
            i++;
        }
        Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
        method.setAccessible(true);
        method.invoke(activity, null, options);
    }

    /**
     * Catches and logs only the three checked reflection exceptions; runtime exceptions from the
     * reflective calls still propagate.
     */
    public static void convertToTranslucent(Activity activity) {
        try {
            convertToTranslucentReflect(activity);
        } catch (NoSuchMethodException e) {
            VaLog.error("BaseActivityUtil", "convertToTranslucent NoSuchMethodException");
        } catch (IllegalAccessException e2) {
            VaLog.error("BaseActivityUtil", "convertToTranslucent IllegalAccessException");
        } catch (InvocationTargetException e3) {
            VaLog.error("BaseActivityUtil", "convertToTranslucent InvocationTargetException");
        }
    }

    /**
     * Application and Service contexts return empty at once without being unwrapped. Otherwise the
     * loop removes wrappers one base context at a time. For example, a ContextThemeWrapper around
     * an Activity returns that Activity, and a null context returns empty.
     */
    public static Optional<Activity> findActivity(Context context) {
        Context currentContext = context;
        if (currentContext instanceof Activity) {
            return Optional.ofNullable((Activity) currentContext);
        }
        if ((currentContext instanceof Application) || (currentContext instanceof Service)) {
            return Optional.empty();
        }
        while (currentContext != null) {
            // A context that is not a ContextWrapper has no base context to unwrap, so the search
            // ends empty.
            if (!(currentContext instanceof ContextWrapper)) {
                return Optional.empty();
            }
            currentContext = ((ContextWrapper) currentContext).getBaseContext();
            if (currentContext instanceof Activity) {
                return Optional.ofNullable((Activity) currentContext);
            }
        }
        return Optional.empty();
    }

    /**
     * Looks up the open enter and exit animations by name in the androidhwext package;
     * getIdentifier returns 0 for a name it cannot find. The context must be non-null, which the
     * callers in this class check first.
     */
    public static ActivityOptionsCompat makeOpenAnimationOptions(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context, context.getResources().getIdentifier("activity_open_enter", "anim", "androidhwext"), context.getResources().getIdentifier("activity_open_exit", "anim", "androidhwext"));
    }

    public static Optional<Fragment> findFragmentById(FragmentManager fragmentManager, int containerViewId) {
        if (fragmentManager == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(fragmentManager.findFragmentById(containerViewId));
    }

    /**
     * Asks the UI unit synchronously over VaBus for the main Activity, falling back to null when
     * the reply carries none. startAppSplitWindow bases its mode choice on this activity.
     */
    public static Activity getMainActivity() {
        return VaBus.callSync(VaUnitName.UI, new VaMessage(PhoneEvent.GET_MAIN_ACTIVITY, "")).getPayloadOrDefault(Activity.class, null);
    }

    public static void initWindowAttributes(Activity activity) {
        VaLog.debug("BaseActivityUtil", "initWindowAttributes activity");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        // ORs a fixed bit set into StatusBarUtil's value, as setFullScreenWindowColors does with a
        // different set. The navigation bar color is left unchanged here.
        window.getDecorView().setSystemUiVisibility(StatusBarUtil.getStatusBarVisibility(activity) | 1280);
    }

    public static void initWindowAttributesForWindow(Window window) {
        VaLog.debug("BaseActivityUtil", "initWindowAttributes window");
        if (window == null) {
            return;
        }
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        View decorView = window.getDecorView();
        // Unlike initWindowAttributes, this starts from the decor view's current value: it keeps
        // every bit except those cleared by the mask, then sets a fixed set. For example, a
        // current value of 0 becomes 5888.
        decorView.setSystemUiVisibility((decorView.getSystemUiVisibility() & -8209) | 5888);
    }

    public static boolean isActivityMultiWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    public static boolean isContextMultiWindow(Context context) {
        if (context == null) {
            return false;
        }
        // A context with no Activity behind it, such as the application context, counts as not
        // being in multi-window mode.
        return ((Boolean) findActivity(context).map(activity -> isInMultiWindowMode(activity)).orElse(false)).booleanValue();
    }

    public static boolean hasActivityToHandle(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos;
        boolean hasHandle = false;
        // Queries with flags 0 and returns true only when at least one activity matches. A null
        // context or intent gives false.
        if (!(context == null || intent == null || (resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0)) == null || resolveInfos.isEmpty())) {
            hasHandle = true;
        }
        return hasHandle;
    }

    /**
     * Whether the activity's window shows the navigation bar now; false before the window is attached.
     */
    public static boolean isNavigationBarShowing(Activity activity) {
        WindowInsets insets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
    }

    public static boolean isNavigationBarMinimized(Context context) {
        // True only when the global setting reads exactly 0. The default of -1 makes a missing
        // setting count as not minimized.
        return context != null && Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", -1) == 0;
    }

    public static boolean isSmallScreenDevice() {
        // A phone screen layout alone is enough. Otherwise a foldable device counts only when
        // PhoneScreenUtil reports display mode 2.
        return IaUtils.isPhoneScreenLayout() || (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() == 2);
    }

    /**
     * windowMode is compared as text with 101. For example, 101 on a large screen gives true, and
     * 100 gives false. On a small-screen device any value gives false before the comparison is
     * made.
     */
    public static boolean isSplitWindowMode(String windowMode) {
        if (isSmallScreenDevice()) {
            VaLog.info("BaseActivityUtil", "isSplitWindowMode isSmallScreen not split");
            return false;
        }
        return TextUtils.equals(String.valueOf(101), windowMode);
    }

    public static void jumpToAppDetailsSettings(Context mContext) {
        if (mContext == null) {
            VaLog.error("BaseActivityUtil", "context is null jumpSettingDetailsPage error");
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setPackage("com.android.settings");
        // NEW_TASK is added only for non-Activity contexts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The package name comes from the caller's context, so the details page shown is for that
        // context's own app.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        VaLog.info("BaseActivityUtil", "jumpSettingDetailsPage");
        AmsUtil.startActivitySafely(mContext, intent);
    }

    public static void jumpToWirelessSettings(Context mContext) {
        if (mContext == null) {
            VaLog.warn("BaseActivityUtil", "jumpToSettingWireless context is null");
            return;
        }
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        // The use_emui_ui extra is set to true for every caller, whatever the context type.
        intent.putExtra("use_emui_ui", true);
        intent.setPackage("com.android.settings");
        // For a non-Activity context, the settings page starts in a new task and clears that
        // task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        AmsUtil.startActivitySafely(mContext, intent);
    }

    /**
     * Boxes the result for the Optional.map in isContextMultiWindow. The activity must be
     * non-null.
     */
    public static Boolean isInMultiWindowMode(Activity activity) {
        return Boolean.valueOf(activity.isInMultiWindowMode());
    }

    public static void setFragmentMaxLifecycle(Fragment fragment, Lifecycle.State state, FragmentManager fm) {
        try {
            // An IllegalStateException from building or committing the transaction is logged
            // instead of thrown, and the debug log runs only when the commit call returns.
            fm.beginTransaction().setMaxLifecycle(fragment, state).commitAllowingStateLoss();
            VaLog.debug("BaseActivityUtil", "setFragmentLifeCycle:{},state:{}", fragment, state);
        } catch (IllegalStateException e) {
            VaLog.error("BaseActivityUtil", "setFragmentLifeCycle commit error");
        }
    }

    /**
     * Reads the activity's window mode up to three times. Mode 102 starts with no options, while
     * 101 launches in 100 and 100 launches in 101, with the mode set against contextParams. Any
     * other mode uses the split-secondary bundle. Unlike startAppSplitWindow, this method does not
     * return the start results.
     */
    public static void startSplitWindowActivity(Intent intent, ActivityOptions activityOptions, Context contextParams, Activity activity) {
        Bundle options = null;
        if (ActivityManagerEx.getActivityWindowMode(activity) == 102) {
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        } else if (ActivityManagerEx.getActivityWindowMode(activity) == 101) {
            ActivityManagerEx.setLaunchWindowingMode(activityOptions, 100, contextParams);
            options = activityOptions.toBundle();
            AmsUtil.startActivityWithBundleSafely(AppConfig.getAppContext(), intent, options);
        } else if (ActivityManagerEx.getActivityWindowMode(activity) == 100) {
            ActivityManagerEx.setLaunchWindowingMode(activityOptions, 101, contextParams);
            options = activityOptions.toBundle();
            AmsUtil.startActivityWithBundleSafely(AppConfig.getAppContext(), intent, options);
        } else {
            options = new Bundle();
            options.putString("com.huawei.multiwindow.windowingMode", "splitSecondary");
            AmsUtil.startActivityWithBundleSafely(AppConfig.getAppContext(), intent, options);
        }
    }

    /**
     * Uses the same guards and the same asynchronous, state-loss-allowing commit as addFragment.
     */
    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        if (fm == null || fragment == null) {
            return;
        }
        VaLog.debug("BaseActivityUtil", "remove Fragment: {}", fragment);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens the system's wireless and network settings (the "set up network" link of a page
     * that failed to load).
     */
    public static void startNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.setPackage("com.android.settings");
        // NEW_TASK is added for every caller, whether or not the context is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(context, intent);
    }
}
