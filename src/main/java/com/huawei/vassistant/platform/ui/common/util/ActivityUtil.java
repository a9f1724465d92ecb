/*
 * Static helpers for activity screens: full-screen layout flags, toolbars installed as the action
 * bar with tinted start, end and back icons, fragment add, remove and lifecycle capping, and
 * activity launches with the platform open animation. setupHwToolbar is the main toolbar entry. It
 * pads the toolbar, installs it, applies the back icon, resets the start and end icons through the
 * routed service, then sets the title. The start and end icon helpers pack their arguments into an
 * ActionBarConfiger and pass it to the apply methods, which resolve the drawable and hand it to
 * the same service. Fragment changes are committed allowing state loss.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.CustomVectorDrawable;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.HwToolbar;

import java.util.List;
import java.util.Optional;

/**
 * activity util
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /**
     * Package in which createOpenAnimation looks up its enter and exit animation resources by
     * name.
     */
    private static final String PLATFORM_UI = "androidhwext";

    /**
     * Bits OR-ed into the decor view's current system UI visibility by setFullScreenStatusBar.
     */
    private static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;

    private static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;

    /**
     * 设置状态栏和导航栏，可支持全面屏
     *
     * @param activity 传入Activity
     */
    public static void setFullScreenStatusBar(Activity activity) {
        if (activity == null) {
            VaLog.debug(TAG, "activity is null");
            return;
        }

        // In multi-window mode the layout flags and visibility are left unchanged.
        if (activity.isInMultiWindowMode()) {
            return;
        }

        // Existing visibility bits are kept and only the two layout bits are added, so repeated
        // calls have the same effect as one call.
        int uiFlag = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlag
            | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // The decor view is made visible unless the device is in landscape, is not a tablet and
        // does not have a portrait aspect ratio. For example, a phone rotated to landscape only
        // logs; a tablet in landscape is made visible.
        boolean isNotPadOrSquare = !IaUtils.isTabletDevice() && !IaUtils.isPortraitAspectRatio();
        if (!IaUtils.isLandscape() || !isNotPadOrSquare) {
            activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        } else {
            VaLog.debug(TAG, "setFullScreenStatusBar : isLandscape and isNotPadOrSquare");
        }
    }

    /**
     * 设置标题栏动作栏开始按钮图标
     *
     * @param activity            the activity
     * @param hwToolbar           the toolbar
     * @param hasCustomizeActionBar hasCustomizeActionBar
     * @param resId               the id of target resource
     * @param listener           the listener of buttons
     */
    public static void setupActionBarStartIcon(final Activity activity, final HwToolbar hwToolbar,
        final boolean hasCustomizeActionBar, @DrawableRes final int resId, final View.OnClickListener listener) {
        // A null activity makes this a no-op. Otherwise the arguments go through the same apply
        // path as the end icon.
        if (activity == null) {
            return;
        }
        ActionBarConfiger actionBarConfiger =
            new ActionBarConfiger(activity, hwToolbar, hasCustomizeActionBar, resId, listener);
        applyActionBarStartIcon(actionBarConfiger);
    }

    /**
     * 设置标题栏动作栏结束按钮图标
     *
     * @param activity            the activity
     * @param hwToolbar           the toolbar
     * @param hasCustomizeActionBar hasCustomizeActionBar
     * @param resId               the id of target resource
     * @param listener           the listener of buttons
     */
    public static void setupActionBarEndIcon(final Activity activity, final HwToolbar hwToolbar,
        final boolean hasCustomizeActionBar, @DrawableRes final int resId, final View.OnClickListener listener) {
        // Same packing as setupActionBarStartIcon, but the icon is applied at the end position.
        if (activity == null) {
            return;
        }
        ActionBarConfiger actionBarConfiger =
            new ActionBarConfiger(activity, hwToolbar, hasCustomizeActionBar, resId, listener);
        applyActionBarEndIcon(actionBarConfiger);
    }

    /**
     * 设置HwToolbar作为actionBar
     *
     * @param activity            传入要设置的Activity
     * @param titleResId          activity的titleId
     * @param hwToolbar           输入的HwToolbar
     * @param hasCustomizeActionBar 是否设置工具栏高度
     */
    public static void setupHwToolbar(Activity activity, int titleResId, HwToolbar hwToolbar, boolean hasCustomizeActionBar) {
        if (activity == null) {
            VaLog.error(TAG, "setupHwToolbar, activity is null");
            return;
        }
        if (hwToolbar == null) {
            VaLog.error(TAG, "setupHwToolbar, toolbar is null");
            return;
        }
        // Only callers that ask for a customized bar get the padding chosen by setToolBarHeight.
        if (hasCustomizeActionBar) {
            ActivityUtil.setToolBarHeight(activity, hwToolbar);
        }
        // Installing the toolbar first gives the back icon, the icon services and the title a
        // non-null action bar to work on.
        activity.setActionBar(hwToolbar);
        ActivityUtil.applyBackIcon(activity);
        // Both icons are passed with show=false and no drawable or listener. Callers add real
        // icons later through setupActionBarStartIcon or setupActionBarEndIcon.
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        emuiService.setActionBarStartIcon(activity.getActionBar(), hwToolbar, false, null, null);
        emuiService.setActionBarEndIcon(activity.getActionBar(), hwToolbar, false, null, null);
        // A titleResId of 0 means no title is set, and the current title stays.
        if (titleResId != 0) {
            setActionBarTitle(activity, activity.getString(titleResId));
        }
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 将fragment的最大生命周期设置为STARTED
     *
     * @param fragmentManager fragment manager
     * @param from            source fragment
     */
    public static void startFragment(FragmentManager fragmentManager, Fragment from) {
        if (from == null) {
            return;
        }
        if (fragmentManager == null) {
            return;
        }
        // Caps the fragment at STARTED, so it can be visible but not resumed. resumeFragment
        // raises the cap to RESUMED.
        setFragmentLifeCycle(fragmentManager, from, Lifecycle.State.STARTED);
    }

    /**
     * Raises the fragment's lifecycle cap to RESUMED through setFragmentLifeCycle.
     */
    public static void resumeFragment(FragmentManager fragmentManager, Fragment from) {
        setFragmentLifeCycle(fragmentManager, from, Lifecycle.State.RESUMED);
    }

    /**
     * jumpSettingDetailsPage
     *
     * @param context the context
     */
    public static void jumpSettingDetailsPage(Context context) {
        if (context == null) {
            VaLog.error(TAG, "context is null jumpSettingDetailsPage error");
            return;
        }
        try {
            // The intent is pinned to the system settings package. If that package cannot handle
            // it, the ActivityNotFoundException below is logged and nothing else happens.
            Intent relaunchMmsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            relaunchMmsIntent.setPackage("com.android.settings");
            relaunchMmsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only a non-activity context gets NEW_TASK, because it has no task of its own to
            // launch into.
            if (!(context instanceof Activity)) {
                relaunchMmsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The package URI carries this app's package name, so settings opens this app's
            // details page.
            relaunchMmsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(relaunchMmsIntent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException: jumpSettingDetailsPage error");
        }
    }

    /**
     * 带系统默认动画启动activity
     *
     * @param context the context
     * @param uri     the intent to start
     */
    public static void startActivityWithSystemAnimation(Context context, Intent uri) {
        if (context == null) {
            VaLog.warn(TAG, "context is null");
            return;
        }
        if (uri == null) {
            VaLog.warn(TAG, "intent is null");
            return;
        }

        if (!(context instanceof Activity)) {
            // addFlags keeps the flags already on the intent and adds NEW_TASK.
            uri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // The options bundle carries the enter and exit animations from createOpenAnimation. A
            // missing target activity is logged and otherwise ignored.
            ContextCompat.startActivity(context, uri, createOpenAnimation(context).toBundle());
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "startActivityWithSystemAnimation activity not found");
        }
    }

    /**
     * 带系统默认动画启动activity并等待结果
     *
     * @param activity      the calling activity
     * @param intentRequest the intent request
     * @param requestCode   the requestCode
     */
    public static void startActivityForResultAnimated(Activity activity, Intent intentRequest, int requestCode) {
        if (activity == null) {
            VaLog.warn(TAG, "activity is null");
            return;
        }
        if (intentRequest == null) {
            VaLog.warn(TAG, "intent is null");
            return;
        }
        try {
            // The result comes back to this activity's onActivityResult with the same requestCode.
            ActivityCompat.startActivityForResult(activity, intentRequest, requestCode, createOpenAnimation(activity).toBundle());
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "startActivityForResultWithSystemAnimation activity not found");
        }
    }

    /**
     * 添加fragment到指定容器
     *
     * @param fragmentManager fragment manager
     * @param child           fragment
     * @param containerViewId view id
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment child, int containerViewId) {
        if (fragmentManager == null || child == null) {
            return;
        }
        VaLog.debug(TAG, "add Fragment: {}", child);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerViewId, child);
        // commitAllowingStateLoss lets the add run even after the activity has saved its state.
        // The trade-off is that the change can be lost if that saved state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置fragment的状态
     *
     * @param fragmentManager fragment manager
     * @param child        对应的fragment
     * @param currentState 设置fragment的状态
     */
    public static void setFragmentLifeCycle(FragmentManager fragmentManager, Fragment child, Lifecycle.State currentState) {
        // A null manager makes this a no-op. An IllegalStateException from building or committing
        // the transaction is logged instead of thrown.
        Optional.ofNullable(fragmentManager).ifPresent(manager -> {
            try {
                manager.beginTransaction().setMaxLifecycle(child, currentState).commitAllowingStateLoss();
                VaLog.debug(TAG, "setFragmentLifeCycle:{},state:{}", child, currentState);
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "setFragmentLifeCycle commit error");
            }
        });
    }

    /**
     * remove child
     *
     * @param fragmentManager fragment manager
     * @param child           the child
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment child) {
        if (fragmentManager == null || child == null) {
            return;
        }
        VaLog.debug(TAG, "remove Fragment: {}", child);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(child);
        // Committed allowing state loss, like addFragment, so removal also works after the state
        // is saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据id查找fragment
     *
     * @param fragmentManager fragment manager
     * @param id              fragment id
     * @return the fragment
     */
    public static Optional<Fragment> findFragmentById(FragmentManager fragmentManager, int id) {
        if (fragmentManager == null) {
            return Optional.empty();
        }
        // An empty container, where the manager returns null, becomes an empty Optional.
        return Optional.ofNullable(fragmentManager.findFragmentById(id));
    }

    /**
     * 设置ActionBar的标题
     *
     * @param activity activity
     * @param title    title
     */
    public static void setActionBarTitle(Activity activity, String title) {
        if (activity == null
                || activity.getActionBar() == null
                || title == null) {
            return;
        }
        // setDisplayOptions(int) replaces all display flags, so only home-as-up and show-title
        // remain set. Any other display option set earlier is cleared.
        activity.getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        activity.getActionBar().setTitle(title);
    }

    /**
     * 设置HwToolBar的高度
     *
     * @param activity 传入的Activity
     * @param toolbar  传入hwToolbar
     */
    public static void setToolBarHeight(Activity activity, HwToolbar toolbar) {
        if (toolbar == null) {
            VaLog.error(TAG, "setToolBarHeight, toolbar is null");
            return;
        }
        boolean isNotPadOrSquare = !IaUtils.isTabletDevice() && !IaUtils.isPortraitAspectRatio();
        // Padding is chosen by device shape. A landscape phone (not a tablet, not a portrait
        // aspect ratio) gets none. In PC cast mode, a tablet or portrait-ratio device gets none.
        // Every other case gets top padding equal to the status bar height; for example, an 80 px
        // status bar gives padding (0, 80, 0, 0).
        if (IaUtils.isLandscape() && isNotPadOrSquare) {
            // 横屏时
            toolbar.setPadding(0, 0, 0, 0);
        } else if (VaUtils.isPcCastModeSet() && !isNotPadOrSquare) {
            // 投屏场景
            toolbar.setPadding(0, 0, 0, 0);
        } else {
            // 其余场景顶部留出状态栏高度
            int statusBarHeight = ScreenSizeUtil.getStatusBarHeight((Context) activity);
            int left = 0;
            int top = statusBarHeight;
            int right = 0;
            int bottom = 0;
            toolbar.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置toolBar的layoutParams
     *
     * @param toolbar  toolbar
     * @param isToLeft 是否垂直居中并占满宽度
     */
    public static void setToolbarParams(HwToolbar toolbar, boolean isToLeft) {
        if (toolbar == null) {
            VaLog.warn(TAG, "setToolbarParams, toolbar is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Only toolbars whose parent gives FrameLayout params are changed; any other layout params
        // are left untouched.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            // With isToLeft true, the toolbar is vertically centered at full width. Otherwise it
            // is end-aligned with a fixed width taken from a dimension resource.
            if (isToLeft) {
                params.gravity = Gravity.CENTER_VERTICAL;
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                // Gravity.END | Gravity.CENTER_VERTICAL
                int gravityEnd = 8388629;
                params.gravity = gravityEnd;
                Context context = AppConfig.getAppContext();
                params.width = context.getResources().getDimensionPixelSize(R.dimen.real_machine_va_content_margin_top);
            }
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * 设置tab列表 lineView的可见性，最后一项隐藏
     *
     * @param lineView lineView
     * @param size     一共多少个tab
     * @param position 当前下标
     */
    public static void setLineVisibility(View lineView, int size, int position) {
        if (lineView == null) {
            VaLog.debug(TAG, "lineView is null");
            return;
        }
        // Visibility is reset first, so a line hidden while it held another position shows again.
        // Only index size - 1 hides it; for example, with size 3 only position 2 is GONE.
        lineView.setVisibility(View.VISIBLE);
        if (position == size - 1) {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开系统级浮窗权限设置界面
     */
    public static void openOverlayPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI opens the overlay permission page for this app directly. NEW_TASK is
        // needed because the application context starts it.
        intent.setData(Uri.parse("package:" + AppConfig.getAppContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * 判断intent是否有可响应的activity
     *
     * @param context 上下文
     * @param intent  页面信息
     * @return 是否可以响应
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> info =
            packageManager.queryIntentActivities(intent, 0);
        // A null or empty result from queryIntentActivities means no activity can handle the
        // intent.
        return !(info == null || info.isEmpty());
    }

    /**
     * 找到当前Activity
     *
     * @param context 上下文
     * @return 可以访问的Activity
     */
    public static Optional<Activity> findActivity(Context context) {
        if (context instanceof Activity) {
            return Optional.ofNullable((Activity) context);
        } else if (context instanceof Application || context instanceof Service) {
            return Optional.empty();
        }
        // Unwraps base contexts one level per loop. For example, a ContextThemeWrapper around an
        // Activity returns that Activity on the first step. A non-wrapper or null base ends the
        // search with an empty result.
        while (context != null) {
            if (!(context instanceof ContextWrapper)) {
                return Optional.empty();
            }
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                return Optional.ofNullable((Activity) context);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取ActionBar图标
     *
     * @param context  上下文
     * @param icon     传入的图标id
     * @param hasColor 是否给图标着色
     * @return the bar icon
     */
    public static Optional<Drawable> getActionBarIcon(Context context, int icon, boolean hasColor) {
        if (context == null) {
            return Optional.empty();
        }
        Drawable returnDrawable;
        // With hasColor, the resource drawable is tinted with the app bar icon color. Otherwise it
        // is loaded as a CustomVectorDrawable with no filter.
        if (hasColor) {
            returnDrawable = ContextCompat.getDrawable(context, icon);
            int color = ContextCompat.getColor(context, R.color.emui_appbar_icon);
            SimpleColorFilter simpleColorFilter = new SimpleColorFilter(color);
            returnDrawable.setColorFilter(simpleColorFilter);
        } else {
            returnDrawable = new CustomVectorDrawable(context, icon);
        }
        return Optional.ofNullable(returnDrawable);
    }

    /**
     * Does nothing when the configuration, its activity or the activity's action bar is null.
     * Otherwise it resolves the icon, using the theme flag as the tint switch, and passes it with
     * the toolbar, show flag and listener to the routed service.
     */
    public static void applyActionBarStartIcon(ActionBarConfiger actionBarConfiger) {
        if (actionBarConfiger == null) {
            return;
        }
        if (actionBarConfiger.getActivity() == null) {
            return;
        }
        Activity activity = actionBarConfiger.getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        Optional<Drawable> drawable = getActionBarIcon(activity, actionBarConfiger.getIconRes(),
            actionBarConfiger.getThemeIcon());
        VoiceRouter.getService(EmuiService.class)
            .setActionBarStartIcon(actionBar, actionBarConfiger.getToolbar(),
                actionBarConfiger.getShowIcon(), drawable.get(), actionBarConfiger.getListener());
    }

    /**
     * Same checks and icon lookup as applyActionBarStartIcon, but the icon goes to the end slot.
     */
    public static void applyActionBarEndIcon(ActionBarConfiger actionBarConfiger) {
        if (actionBarConfiger == null) {
            return;
        }
        if (actionBarConfiger.getActivity() == null) {
            return;
        }
        Activity activity = actionBarConfiger.getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        Optional<Drawable> drawable = getActionBarIcon(activity, actionBarConfiger.getIconRes(),
            actionBarConfiger.getThemeIcon());
        VoiceRouter.getService(EmuiService.class).setActionBarEndIcon(actionBar, actionBarConfiger.getToolbar(),
            actionBarConfiger.getShowIcon(), drawable.get(), actionBarConfiger.getListener());
    }

    /**
     * Sets the tinted back drawable as the up indicator. Nothing changes if the drawable or the
     * action bar is missing.
     */
    public static void applyBackIcon(Activity activity) {
        Drawable backIcon = getBackIcon(activity);
        if (backIcon != null && activity.getActionBar() != null) {
            activity.getActionBar().setHomeAsUpIndicator(backIcon);
        }
    }

    /**
     * Picks one of two back drawables by the property check, tints it with the primary text color,
     * and marks it auto-mirrored so it flips in right-to-left layouts.
     */
    public static Drawable getBackIcon(Activity activity) {
        Drawable backIcon;
        if (PropertyUtil.isSupportNewAndroid()) {
            backIcon = ContextCompat.getDrawable(activity, R.drawable.ic_smart_assistant_back);
        } else {
            backIcon = ContextCompat.getDrawable(activity, R.drawable.ic_public_back_old);
        }
        if (backIcon != null) {
            SimpleColorFilter simpleColorFilter = new SimpleColorFilter(
                ContextCompat.getColor(activity, R.color.emui_color_text_primary));
            backIcon.setColorFilter(simpleColorFilter);
            backIcon.setAutoMirrored(true);
        }
        return backIcon;
    }

    /**
     * Looks up the enter and exit animations by name in the platform package; getIdentifier gives
     * 0 for a name it cannot find.
     */
    public static ActivityOptionsCompat createOpenAnimation(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context,
            context.getResources().getIdentifier("activity_open_enter", "anim", PLATFORM_UI),
            context.getResources().getIdentifier("activity_open_exit", "anim", PLATFORM_UI));
    }
}
