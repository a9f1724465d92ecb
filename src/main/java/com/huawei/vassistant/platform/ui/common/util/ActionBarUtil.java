/*
 * Builds and adjusts the action bar that an activity gets from an HwToolbar. setupToolbar installs
 * the toolbar as the activity's action bar, sets a tinted back icon, clears the start and end icon
 * slots and sets an optional title. The icon setters pack their arguments into an
 * ActionBarConfiger, turn the icon resource into a Drawable and hand everything to the EmuiService
 * obtained from VoiceRouter. The padding and layout-param helpers adapt the toolbar to fold
 * screens, PC cast mode, multi-window mode and a full or fixed width. The action bar methods read
 * the bar through getActionBar(), so they return without change until an action bar is installed.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.CustomVectorDrawable;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.HwToolbar;

/**
 * ActionBar工具类，处理ActionBar创建和自适应
 *
 */
public class ActionBarUtil {
    private static final String TAG = "ActionBarUtil";

    /**
     * Picks the back arrow drawable by whether the system is HarmonyOS, tints it with the primary
     * text color and marks it auto-mirrored so it flips in right-to-left layouts; returns null
     * when the drawable cannot be loaded.
     */
    public static Drawable getBackIcon(Activity activity) {
        Drawable backIcon;
        if (SysPropUtil.isHarmonyOs()) {
            backIcon = ContextCompat.getDrawable(activity, R.drawable.ic_smart_assistant_back);
        } else {
            backIcon = ContextCompat.getDrawable(activity, R.drawable.ic_public_back_old);
        }
        if (backIcon != null) {
            ColorFilter filter = new SimpleColorFilter(ContextCompat.getColor(activity, R.color.emui_color_text_primary));
            backIcon.setColorFilter(filter);
            backIcon.setAutoMirrored(true);
        }
        return backIcon;
    }

    /**
     * 创建图标的Drawable
     *
     * @param context 上下文
     * @param iconRes 图标资源
     * @param isThemeIcon 是否使用主题色
     * @return 创建后的drawable
     */
    public static Drawable createIconDrawable(Context context, int iconRes, boolean isThemeIcon) {
        // Themed icons get the app bar icon color as a tint; non-themed ones are built as a
        // CustomVectorDrawable with no tint applied here. A themed resource that fails to load
        // yields null, which is passed on as it is.
        Drawable drawable;
        if (isThemeIcon) {
            drawable = ContextCompat.getDrawable(context, iconRes);
            if (drawable != null) {
                drawable.setColorFilter(new SimpleColorFilter(ContextCompat.getColor(context, R.color.emui_appbar_icon)));
            }
        } else {
            drawable = new CustomVectorDrawable(context, iconRes);
        }
        return drawable;
    }

    /**
     * 判断toolbar的padding是否需要忽略
     *
     * @param activity 当前activity
     * @return 是否需要忽略
     */
    public static boolean shouldIgnoreToolbarPadding(Activity activity) {
        // 是否是PhoneLayout 是否是横屏
        boolean isPhoneLayoutLandscape = IaUtils.isPhoneScreenLayout() && IaUtils.isLandscape();
        // 折叠屏内屏忽略Padding
        if (IaUtils.isFoldScreenDevice() && isPhoneLayoutLandscape) {
            // A fold device showing the phone layout in landscape always drops the padding.
            return true;
        }
        // PC投屏下不是phoneLayout
        if (VaUtils.isPcCastModeSet() && !isPhoneLayoutLandscape) {
            // In PC cast mode the padding is dropped unless the layout is phone-layout landscape;
            // that case falls through to the multi-window check below.
            return true;
        }
        if (activity == null) {
            VaLog.d(TAG, "ignoreToolbarPadding activity is null");
            return false;
        }
        // Example: not a fold device and not casting, an activity in split screen gives true and
        // the same activity in full screen gives false.
        return activity.isInMultiWindowMode();
    }

    /**
     * 设置ActionBar的尾部图标
     *
     * @param activity activity
     * @param toolbar toolbar
     * @param showIcon 是否添加图标
     * @param iconRes 图标资源
     * @param clickListener 点击事件
     */
    public static void setActionBarEndIcon2(Activity activity, HwToolbar toolbar, boolean showIcon, int iconRes,
        View.OnClickListener clickListener) {
        // A null activity ends here before any configer is built.
        if (activity == null) {
            return;
        }
        ActionBarConfiger configer = new ActionBarConfiger(activity, toolbar, showIcon, iconRes, clickListener);
        applyActionBarEndIcon(configer);
    }

    /**
     * Lets a caller that holds an ActionBarConfiger reapply it, for example after changing the
     * listener with setListener.
     */
    public static void applyActionBarEndIcon(ActionBarConfiger configer) {
        if (configer == null || configer.getActivity() == null) {
            return;
        }
        Activity activity = configer.getActivity();
        if (activity == null) {
            return;
        }
        // No action bar means none has been installed yet, so nothing is changed.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        // The drawable is built on every call, so it follows the configer's current themeIcon
        // flag.
        Drawable drawable = createIconDrawable(activity, configer.getIconRes(), configer.getThemeIcon());
        // showIcon, the drawable and the listener are handed to the service as they are; this
        // class does nothing more with them.
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        emuiService.setActionBarEndIcon(actionBar, configer.getToolbar(), configer.getShowIcon(), drawable,
            configer.getListener());
    }

    /**
     * 设置ActionBar上的标题
     *
     * @param activity activity
     * @param title 标题文本
     */
    public static void setActionBarTitle(Activity activity, String title) {
        if (activity == null) {
            return;
        }
        if (activity.getActionBar() != null && title != null) {
            // setDisplayOptions(int) replaces every display flag, so only the title and the up
            // affordance stay enabled; a null title leaves the bar untouched.
            activity.getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
            activity.getActionBar().setTitle(title);
        }
    }

    /**
     * toolbar适配，顶部padding
     *
     * @param activity activity
     * @param toolbar toolbar
     */
    public static void setToolbarPadding(Activity activity, HwToolbar toolbar) {
        if (toolbar == null) {
            VaLog.error(TAG, "setToolBarHeight, toolbar is null");
            return;
        }
        // Only the top padding varies; left, right and bottom are reset to 0 in both branches.
        // Example: a status bar 96 px high gives padding (0, 96, 0, 0) unless the padding is
        // ignored.
        if (shouldIgnoreToolbarPadding(activity)) {
            toolbar.setPadding(0, 0, 0, 0);
        } else {
            toolbar.setPadding(0, ScreenSizeUtil.getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * 设置activity actionBar上的返回按钮图标
     *
     * @param activity activity
     */
    public static void setHomeAsUpIcon(Activity activity) {
        // Leaves the indicator unchanged when the icon cannot be loaded or no action bar is
        // installed.
        Drawable backIcon = getBackIcon(activity);
        if (backIcon == null || activity.getActionBar() == null) {
            return;
        }
        activity.getActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * 设置toolbar不同的LayoutParams
     * @param toolbar Hw的toolbar
     * @param isNeedMatchToolbar toolbar是否铺满宽度
     */
    public static void setToolbarLayoutParams(HwToolbar toolbar, boolean isNeedMatchToolbar) {
        if (toolbar == null) {
            VaLog.i(TAG, "setToolbarParams, toolbar is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Only FrameLayout params are changed; any other parent layout type leaves the toolbar as
        // it is.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParamsNew = (FrameLayout.LayoutParams) layoutParams;
            if (isNeedMatchToolbar) {
                // Full width, vertically centered.
                layoutParamsNew.gravity = Gravity.CENTER_VERTICAL;
                layoutParamsNew.width = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                // Fixed width from the real_machine_va_content_margin_top dimension, anchored to
                // the end edge and vertically centered.
                layoutParamsNew.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                layoutParamsNew.width = AppConfig.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.real_machine_va_content_margin_top);
            }
            // Setting the params back makes the view request a new layout with the changed width
            // and gravity.
            toolbar.setLayoutParams(layoutParamsNew);
        }
    }

    /**
     * 设置ActionBar的头部图标
     *
     * @param activity activity
     * @param toolbar toolbar
     * @param showIcon 是否添加图标
     * @param iconRes 图标资源
     * @param clickListener 点击事件
     */
    public static void setActionBarStartIcon2(Activity activity, HwToolbar toolbar, boolean showIcon, int iconRes,
        View.OnClickListener clickListener) {
        // Same flow as setActionBarEndIcon2, but targeting the start icon slot.
        if (activity == null) {
            return;
        }
        ActionBarConfiger configer = new ActionBarConfiger(activity, toolbar, showIcon, iconRes, clickListener);
        applyActionBarStartIcon(configer);
    }

    /**
     * 刷新ActionBar的头部图标
     *
     * @param configer configer
     */
    public static void applyActionBarStartIcon(ActionBarConfiger configer) {
        // Same checks and drawable creation as applyActionBarEndIcon; only the EmuiService method
        // called differs.
        if (configer == null || configer.getActivity() == null) {
            return;
        }
        Activity activity = configer.getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        Drawable drawable = createIconDrawable(activity, configer.getIconRes(), configer.getThemeIcon());
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        emuiService.setActionBarStartIcon(actionBar, configer.getToolbar(), configer.getShowIcon(), drawable,
            configer.getListener());
    }

    /**
     * 适配toolbar
     *
     * @param activity activity
     * @param titleId titleId 可以为0
     * @param toolbar toolbar
     */
    public static void setupToolbar(Activity activity, int titleId, HwToolbar toolbar) {
        if (activity == null) {
            VaLog.error(TAG, "setupHwToolbar, activity is null");
            return;
        }
        if (toolbar == null) {
            VaLog.error(TAG, "setupHwToolbar, toolbar is null");
            return;
        }
        // Must come first: it installs the toolbar as the activity's action bar, and every later
        // step reads it back through getActionBar().
        activity.setActionBar(toolbar);
        setHomeAsUpIcon(activity);
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        // Resets both icon slots to hidden with no drawable or listener, so the icon setters start
        // from an empty state.
        emuiService.setActionBarStartIcon(activity.getActionBar(), toolbar, false, null, null);
        emuiService.setActionBarEndIcon(activity.getActionBar(), toolbar, false, null, null);
        // titleId 0 skips the title, so the action bar keeps the title it already shows.
        if (titleId != 0) {
            setActionBarTitle(activity, activity.getString(titleId));
        }
        // Enables the up button even when no title was set, since setActionBarTitle only sets
        // HOME_AS_UP when it runs.
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
