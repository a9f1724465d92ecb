package com.huawei.vassistant.readersdk.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.bean.config.FloatBallParam;
import com.huawei.vassistant.readersdk.bean.content.Person;
import com.huawei.vassistant.readersdk.data.ReadDataService;

import java.util.Locale;
import java.util.Optional;

/**
 * 阅读器界面的屏幕、窗口与视图工具
 */
public class ReaderScreenUtil {
    private static final String TAG = "ReaderScreenUtil";

    private static final long FAST_CLICK_INTERVAL = 500L;

    /**
     * 悬浮球上下边距的上限(dp)
     */
    private static final float MAX_MARGIN_DP = 200f;

    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static long lastClickTime;

    private ReaderScreenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.getResources().getDisplayMetrics());
    }

    public static float px2dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float getMaxMarginDp() {
        return MAX_MARGIN_DP;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getParentWidth(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof View ? ((View) parent).getWidth() : getScreenWidth();
    }

    public static int getParentHeight(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof View ? ((View) parent).getHeight()
            : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 把悬浮球的Y限制在父布局内: 上方留positionY，下方留positionX(dp)
     */
    public static float clampY(float y, View view, FloatBallParam param) {
        if (param == null) {
            return y;
        }
        Context context = view.getContext();
        float minY = dp2px(context, Math.min(MAX_MARGIN_DP, Math.max(0, param.getPositionY())));
        float maxY = getParentHeight(view) - view.getHeight()
            - dp2px(context, Math.min(MAX_MARGIN_DP, Math.max(0, param.getPositionX())));
        return Math.max(minY, Math.min(y, maxY));
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 手机(非平板、非展开的折叠屏)只竖屏显示面板
     */
    public static boolean isPortraitOnly() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < TABLET_MIN_WIDTH_DP;
    }

    /**
     * 两次点击间隔不足500ms为快速点击
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean isFast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return isFast;
    }

    /**
     * 阅读器初始化后才接受播放控制
     */
    public static boolean isOperationAllowed() {
        return ReaderAbility.isInit();
    }

    public static String getSpeakerId() {
        Person person = ServiceRouter.getService(ReadDataService.class).currentPerson();
        return person == null ? "" : String.valueOf(person.getTone());
    }

    public static Optional<ViewGroup> getContentView(Activity activity) {
        if (activity == null) {
            return Optional.empty();
        }
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? Optional.of((ViewGroup) content) : Optional.empty();
    }

    public static ViewGroup.LayoutParams createMatchParentParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static ViewGroup.LayoutParams createEmptyViewLayoutParams() {
        return createMatchParentParams();
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 按日夜模式包装上下文
     */
    public static Context createThemedContext(Context context, boolean nightMode) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
            | (nightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        return context.createConfigurationContext(configuration);
    }

    /**
     * 面板窗口铺满屏幕，状态栏和导航栏透明
     */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        startActivityWithOptions(context, intent, null);
    }

    public static void startActivityWithOptions(Context context, Intent intent, Bundle options) {
        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException | SecurityException e) {
            AppLog.error(TAG, "startActivity error {}", e.getClass());
        }
    }
}
