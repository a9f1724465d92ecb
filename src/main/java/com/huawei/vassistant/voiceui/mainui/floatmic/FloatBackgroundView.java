/*
 * Shows or hides a half-screen background view and a navigation-bar strip beneath the floating UI,
 * reacting to message-bus events. onFinishInflate looks up both children and creates a
 * BackgroundEventListener. That listener is registered with the UI bus on attach and unregistered
 * on detach, so inflation must come first. The listener maps each FloatUiEvent type to a handler
 * that calls back into this view, and the navigateEnabled flag it sets gates later calls to
 * showNavigateBar. Whether the background and the strip appear is read from
 * BaseFloatWindowManager's configuration decorator, and configuration changes resize the window to
 * the full real display.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenBackgroundView;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenRelativeLayoutBackgroundView;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

/**
 * 半屏背景
 *
 */
public class FloatBackgroundView extends FrameLayout {
    private static final String TAG = "FloatBackgroundView";

    /**
     * Only the HIDE and SHOW_BACKGROUND_NAVIGATE_BAR events change this. While it is false,
     * showNavigateBar returns without touching the strip, even when the background is hidden or
     * the decorator asks for the strip.
     */
    public boolean navigateEnabled = true;
    public BackgroundEventListener eventListener;
    public HalfScreenBackgroundView bgView;
    public HalfScreenRelativeLayoutBackgroundView navigateView;

    public FloatBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void hideNavigateBar() {
        if (navigateView != null) {
            navigateView.setVisibility(GONE);
        }
    }

    /**
     * Height is recomputed only while the strip is visible: 0 on a landscape phone, otherwise the
     * system navigation bar height. A hidden strip keeps whatever height it had.
     */
    public final void updateNavigateBarHeight() {
        if (navigateView != null && navigateView.getVisibility() == VISIBLE) {
            if (VaUtils.isPhoneLandscape()) {
                setViewHeight(navigateView, 0);
            } else {
                setViewHeight(navigateView, ScreenSizeUtil.getNavigationBarHeight());
            }
        }
    }

    public void showFloatBackground() {
        VaLog.log(TAG, "showFloatBackground");
        if (bgView != null) {
            bgView.setVisibility(BaseFloatWindowManager.getInstance().getConfigurationDecorator().isNeedFloatBackgroundView()
                    ? VISIBLE : GONE);
        }
        // With isXiaoyiApp set, only the background visibility is applied and the navigation strip
        // keeps its current state.
        if (FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (BaseFloatWindowManager.getInstance().getConfigurationDecorator().isShowNavigateBarWhenFloat()) {
            showNavigateBar();
        } else {
            hideNavigateBar();
        }
    }

    public final void showNavigateBar() {
        if (navigateView == null) {
            return;
        }
        if (!navigateEnabled) {
            return;
        }
        // The strip is shown only when ActivityUtil reports the navigation bar minimized.
        // Otherwise it is set GONE and the blur and height setup below are skipped.
        if (!ActivityUtil.isNavigationBarMinimized(getContext())) {
            VaLog.d(TAG, "isNavigationBarExist false");
            navigateView.setVisibility(GONE);
            return;
        }
        // Background drawing and blur are enabled before the view becomes visible. The height is
        // set last because updateNavigateBarHeight acts only on a visible strip.
        navigateView.setDrawBackground(true);
        VoiceRouter.createService(EmuiService.class).setBlurEnabled(navigateView, true);
        navigateView.setVisibility(VISIBLE);
        updateNavigateBarHeight();
    }

    /**
     * Null views are ignored. The view must already have layout params, which are changed in place
     * and set back to request a layout.
     */
    public final void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        VaLog.log(TAG, "computeSystemWindowInsets, in={}; outLocalInsets={}", in, outLocalInsets);
        return super.computeSystemWindowInsets(in, outLocalInsets);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        VaLog.log(TAG, "dispatchApplyWindowInsets, insets={}", insets);
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        VaLog.log(TAG, "onApplyWindowInsets, insets={}", insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VaLog.log(TAG, "onAttachedToWindow");
        // Registration is paired with the unregister in onDetachedFromWindow, so events reach this
        // view only while it is attached.
        VaMessageBus.registerListener(VaUnitName.UI, eventListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view carries WindowManager.LayoutParams only when it was added directly through
        // WindowManager. With any other params this returns early, so neither the resize nor the
        // strip height update below runs.
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            VaLog.log(TAG, "layoutParams is not windowManager.layoutParms,don't update params");
            return;
        }
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        Object managerObj = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (managerObj instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) managerObj;
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize includes system decorations. After a rotation, a 1080 by 2340 display
            // yields width 2340 and height 1080, and the window is stretched to cover the whole
            // screen.
            defaultDisplay.getRealSize(point);
            layoutParams.width = point.x;
            layoutParams.height = point.y;
            windowManager.updateViewLayout(this, layoutParams);
        }
        // Runs after the resize, so turning a phone to landscape drops the strip height to 0.
        updateNavigateBarHeight();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VaLog.log(TAG, "onDetachedFromWindow");
        VaMessageBus.unregisterListener(VaUnitName.UI, eventListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        VaLog.log(TAG, "onFinishInflate, fitsSystemWindows false"
                + " FULLSCREEN SYSTEM_UI_FLAG_HIDE_NAVIGATION");
        // These flags lay the view out behind the status and navigation bars with stable insets,
        // so the background can extend under them.
        setSystemUiVisibility(getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        bgView = findViewById(R.id.float_half_screen_bg);
        navigateView = findViewById(R.id.bg_navigate);
        // The listener is created only after both children are looked up, since its handlers read
        // bgView and navigateView.
        eventListener = new BackgroundEventListener();
    }

    /**
     * 悬浮球背景事件监听
     * 
     */
    public class BackgroundEventListener implements VaEventListener {
        /**
         * Maps event type strings to handlers. It is filled once, in the constructor, by
         * registerHandlers.
         */
        public SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();

        public BackgroundEventListener() {
            registerHandlers();
        }

        @Override
        public void onReceive(VaMessage event) {
            // The log fires only for registered types, but dispatch is called for every event.
            // What happens to unregistered types is left to SwitchConsumer.
            if (consumer.contains(event.getEvent().type())) {
                VaLog.log(TAG, "start process: {}", event.getEvent().type());
            }
            consumer.dispatch(event.getEvent().type(), event);
        }

        private void registerHandlers() {
            consumer.register(FloatUiEvent.SHOW_FLOAT_BACKGROUND.type(), message -> onShowFloatBackground(message));
            consumer.register(FloatUiEvent.HIDE_FLOAT_BACKGROUND.type(), message -> onHideFloatBackground(message));
            consumer.register(FloatUiEvent.HIDE_BACKGROUND_NAVIGATE_BAR.type(), message -> onHideNavigateBar(message));
            consumer.register(FloatUiEvent.SHOW_BACKGROUND_NAVIGATE_BAR.type(), message -> onShowNavigateBar(message));
            consumer.register(FloatUiEvent.UPDATE_BACKGROUND_ALPHA_END.type(), message -> onUpdateAlphaEnd(message));
            consumer.register(FloatUiEvent.BALI_SCREEN_CONFIG_CHANGE.type(), message -> onBallScreenConfigChange(message));
        }

        private void onShowFloatBackground(VaMessage message) {
            VaLog.log(TAG, "SHOW_FLOAT_BACKGROUND");
            showFloatBackground();
        }

        private void onUpdateAlphaEnd(VaMessage message) {
            // The handler runs only when the message carries a Float payload. A message without
            // one is ignored.
            message.findPayload(Float.class).ifPresent(this::updateAlphaEnd);
        }

        public final void onBallScreenConfigChange(VaMessage message) {
            if (bgView != null) {
                // postInvalidate only schedules a redraw of the background, so it may be called
                // off the UI thread.
                bgView.postInvalidate();
            }
        }

        public final void onHideNavigateBar(VaMessage message) {
            navigateEnabled = false;
            hideNavigateBar();
        }

        public final void onHideFloatBackground(VaMessage message) {
            VaLog.log(TAG, "HIDE_FLOAT_BACKGROUND");
            // Both views must exist. After hiding the background, the strip is offered again
            // through showNavigateBar, which still respects navigateEnabled and the minimized
            // check.
            if (bgView == null || navigateView == null) {
                VaLog.log(TAG, "HIDE_FLOAT_BACKGROUND but view null");
                return;
            }
            bgView.setVisibility(GONE);
            showNavigateBar();
        }

        public final void onShowNavigateBar(VaMessage message) {
            navigateEnabled = true;
            showNavigateBar();
        }

        public final void updateAlphaEnd(Float alphaEnd) {
            VaLog.log(TAG, "UPDATE_BACKGROUND_ALPHA_END {} {}", alphaEnd,
                    BaseFloatWindowManager.getInstance().isVoiceSessionRunning());
            // The alpha end height is applied only when no voice session is running and the
            // background is showing. Otherwise the value is dropped, not stored.
            if (!BaseFloatWindowManager.getInstance().isVoiceSessionRunning()
                    && bgView.getVisibility() == VISIBLE) {
                bgView.setAlphaEndHeight(alphaEnd);
            }
        }

    }
}
