package com.huawei.vassistant.service.api.emui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import huawei.android.widget.HwToolbar;

import java.util.Locale;
import java.util.Optional;

/**
 * Gathers device-specific window, theme, toolbar, vibration and locale calls behind one service.
 * The ActionBar icon methods take both an ActionBar and an HwToolbar, and callers must supply
 * both. isAboveEmuiSdk and isAboveAndroidSdk take an int level despite the parameter name. The
 * display region methods return Optional, so callers must handle an empty result rather than
 * expect null.
 */
public interface EmuiService {
    /**
     * 立即锁屏
     * @param startIntent 参数
     */
    void lockNow(Bundle startIntent);

    /**
     * 重置ActionBarStartIcon
     * @param actionBar HiWidget ActionBar
     * @param b 是否显示或隐藏图标
     * @param drawable 图标样式
     * @param listener 根据实际UI确定监听器动作
     */
    void setActionBarStartIcon(ActionBar actionBar, HwToolbar hwToolbar, boolean b, Drawable drawable,
                               View.OnClickListener listener);

    /**
     * 重置ActionBarEndIcon
     * @param actionBar HiWidget ActionBar
     * @param b 是否显示或隐藏图标
     * @param drawable 图标样式
     * @param listener 根据实际UI确定监听器动作
     */
    void setActionBarEndIcon(ActionBar actionBar, HwToolbar hwToolbar, boolean b, Drawable drawable,
                             View.OnClickListener listener);

    /**
     * 重置ActionBar分裂背景
     * @param drawable 背景的Id样式
     */
    void setActionBarSplitBackgroundDrawable(HwToolbar hwToolbar, Drawable drawable);

    /**
     * 设置ActionBar分栏模式
     * @param enabled 是否启用分栏模块
     */
    void setActionBarColumnEnabled(HwToolbar hwToolbar, boolean enabled);

    /**
     * Context 换肤
     *
     * @param context Context资源
     * @return ContextThemeWrapper 换肤资源
     */
    @NonNull
    ContextThemeWrapper getThemeEmui(@NonNull Context context);

    /**
     * 适配InputMethod显示界面变化
     * @param inputManager 输入界面插件
     * @return 输入界面在屏幕上的可视化高度
     */
    int getInputMethodWindowVisibleHeight(InputMethodManager inputManager);

    /**
     * 触发马达
     * @param vibratorSoundEffect 震动效果
     * @return 执行震动结果
     */
    boolean doHwVibrator(String vibratorSoundEffect);

    /**
     * 获取udid
     * @return udid
     */
    String getUdidCompatible();

    /**
     * 获取emui和region等内置信息拼接的名称
     *
     * @param defaultLocale 本地systemLocale
     * @param simCardLocale simCard语言
     * @param longName 是否使用长名称
     * @return 拼接的名称
     */
    String getDisplayName(Locale defaultLocale, Locale simCardLocale, boolean longName);

    /**
     * 自适应数字
     *
     * @param clientNumber 当前得到的数字
     * @return 模式匹配后自适应数字
     */
    String getNativeNumber(int clientNumber);

    /**
     * 是否高于指定emui版本
     * @param str 版本
     * @return 获取版本结果
     */
    boolean isAboveEmuiSdk(int str);

    /**
     * 是否高于指定android版本
     * @param str 版本
     * @return 获取版本结果
     */
    boolean isAboveAndroidSdk(int str);

    /**
     * 获取是否高模糊Feature可用
     *
     * @return {@link boolean}
     */
    boolean getBlurFeatureEnabled();

    /**
     * 高模糊场景-设置最高层的Window模糊
     *
     * @param window 获取activity的window
     * @param value 是否模糊
     */
    void setBlurEnabled(View window, boolean value);

    /**
     * 是否是深色主题
     *
     * @param context 上下文
     * @return true 深色主题
     */
    boolean isDarkTheme(Context context);

    /**
     * 工具获取颜色
     *
     * @param context 上下文
     * @param attrid 资源id
     * @param defColor 默认颜色
     * @return 颜色值
     */
    int resolveColor(Context context, int attrid, int defColor);

    /**
     * 获取尺寸
     *
     * @param context 上下文
     * @param attrid 资源id
     * @param defValue 默认值
     * @return 尺寸值
     */
    float resolveDimension(Context context, int attrid, int defValue);

    /**
     * Has no arguments and no return value, so any effect comes from the implementation alone.
     */
    void jlogShow();

    /**
     * Declared alongside jlogShow, with the same empty signature.
     */
    void jlogHide();

    /**
     * Returns a plain boolean with no argument, so an undetermined platform cannot be told apart
     * from false.
     */
    boolean isHarmonyOs();

    /**
     * 设置屏幕边缘侧显模式
     *
     * @param activity activity
     */
    void setDisplaySideMode(Activity activity);

    /**
     * 设置屏幕边缘侧显窗口模式
     *
     * @param params params
     * @param mode mode
     */
    void setDisplaySideMode(WindowManager.LayoutParams params, int mode);

    /**
     * 设置活动区域
     *
     * @param activity activity
     */
    void setRingSideWidth(Activity activity);

    /**
     * 获取边缘侧显区域
     *
     * @param windowInsets windowInsets
     * @return 边缘侧显区域
     */
    public Optional<Rect> getDisplaySideRegion(WindowInsets windowInsets);

    /**
     * 获取去除刘海区和状态栏
     *
     * @param windowInsets windowInsets
     * @return 安全区域
     */
    Optional<Rect> getDisplaySafeInsets(WindowInsets windowInsets);

    /**
     * 是否全屏
     *
     * @return boolean
     */
    boolean isTopFullscreen();
}
