/*
 * Holds the pieces of the floating window (background view, window view, window layout params and
 * screen height), each built on first request by a synchronized getter and reused afterwards.
 * Pieces passed to the constructor are kept, and null or zero ones are created on demand. Because
 * each getter locks the bean, several threads can fill different pieces, as FloatViewFactory does.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.emui.DisplaySideMode;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

/**
 * This class is the bean class for float view.
 * 该类主要就是为了预拉起小屏WindowManager的对象，保证小屏在首次调用时，可以有背景和浮窗view一起加载。
 */
public class FloatViewBean {
    public Context context;
    public BaseFloatWindowView floatWindowView;
    public FloatBackgroundView backgroundView;
    public LayoutParams layoutParams;
    /**
     * Stays null when the system service is not a WindowManager, and queryScreenHeight
     * dereferences it.
     */
    public WindowManager windowManager;

    /**
     * is screen height
     */
    public int screenHeight;

    public FloatViewBean(FloatBackgroundView backgroundView, FloatWindowView windowView,
        LayoutParams layoutParams, int screenHeight) {
        // The application context is always used, whatever context the caller holds.
        context = AppConfig.getAppContext();
        Object object = context.getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            windowManager = (WindowManager) object;
        }
        this.floatWindowView = windowView;
        this.backgroundView = backgroundView;
        this.layoutParams = layoutParams;
        this.screenHeight = screenHeight;
    }

    public FloatViewBean() {
        this(null, null, null, 0);
    }

    /**
     * 创建对象
     */
    synchronized public FloatBackgroundView getBackgroundView() {
        // If the inflated root is not a FloatBackgroundView the result stays null, and the next
        // call inflates again.
        if (backgroundView == null) {
            backgroundView = createBackgroundView();
        }
        return backgroundView;
    }

    /**
     * 获取创建小屏对象
     */
    synchronized public BaseFloatWindowView getFloatWindowView(boolean isShow) {
        // isShow only affects the first creation; later calls return the cached view.
        if (floatWindowView == null) {
            floatWindowView = createFloatWindowView(isShow);
        }
        return floatWindowView;
    }

    /**
     * 获取小屏屏幕高度
     */
    synchronized public int getScreenHeight() {
        // Zero means not yet queried, so a queried height of 0 would be queried again.
        if (screenHeight == 0) {
            screenHeight = queryScreenHeight();
        }
        return screenHeight;
    }

    /**
     * 创建对象
     */
    synchronized public LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        // 清除WindowManager.LayoutParams标题
        if (IaUtils.isScreenReaderEnabled() && layoutParams != null) {
            layoutParams.setTitle("");
        }
        return layoutParams;
    }

    public final FloatBackgroundView createBackgroundView() {
        View view = LayoutInflater.from(context).inflate(R.layout.va_float_background_view, null);
        FloatBackgroundView floatBackgroundView = null;
        if (view instanceof FloatBackgroundView) {
            floatBackgroundView = (FloatBackgroundView) view;

        }
        VaLog.info("FloatViewBean", "create Background");
        return floatBackgroundView;
    }

    public final BaseFloatWindowView createFloatWindowView(boolean isShow) {
        // Wrapping with VaTheme lets the window views resolve the theme's attributes, and the
        // Xiaoyi build gets its own view class.
        Context fContext = new ContextThemeWrapper(context, R.style.VaTheme);
        if (FeatureCustUtil.isXiaoyiApp) {
            return new XiaoYiFloatWindowView(fContext, isShow);
        }
        return new FloatWindowView(fContext, isShow);
    }

    public final int queryScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        VaLog.info("FloatViewBean", "create screenHeight");
        return height;
    }

    /**
     * Builds a full-screen overlay anchored bottom-start. FLAG_NOT_TOUCH_MODAL lets touches
     * outside the window reach windows behind it, and the keyguard dialog type is used while the
     * device is locked so the window can appear there.
     */
    public final LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setTitle("FloatVoiceContentView");
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        boolean isKeyGuardLocked = KeyguardUtil.checkKeyguardLocked();
        if (isKeyGuardLocked) {
            layoutParams.type = LayoutParams.TYPE_KEYGUARD_DIALOG;
        } else {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        VaLog.debug("FloatViewBean", "isKeyGuardLocked:{},Size:{},{}", isKeyGuardLocked, layoutParams.width,
                layoutParams.height);

        VaUtils.setTrustedOverlay(layoutParams);

        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        EmuiService service = VoiceRouter.createService(EmuiService.class);
        service.setDisplaySideMode(layoutParams, DisplaySideMode.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);

        // Blur is only configured when the service reports it enabled, and the style depends on
        // whether the dark theme is active.
        if (service.getBlurFeatureEnabled()) {
            WindowManagerEx.LayoutParamsEx info = new WindowManagerEx.LayoutParamsEx(layoutParams);
            info.addHwFlags(33554432);
            if (IaUtils.isDarkTheme2(AppConfig.getAppContext())) {
                info.setBlurStyle(106);
            } else {
                info.setBlurStyle(102);
            }
        }

        VaLog.info("FloatViewBean", "create params");
        return layoutParams;
    }

    /**
     * destroyFloatWindow
     */
    public void destroyFloatWindow() {
        if (floatWindowView != null) {
            floatWindowView.destroy();
        }
    }
}
