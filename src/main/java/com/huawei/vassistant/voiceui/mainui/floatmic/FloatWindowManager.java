/*
 * Extends BaseFloatWindowManager to control the mic floating window; adding the view also asks
 * BaliDeviceService to show its sub-screen voice ball. hideFloatWindow and restoreFloatWindow work
 * as a pair. Hiding stores the latch, hides the background and buttons, cancels the auto-remove
 * countdown and makes the view unfocusable and blind to touches. Restoring reverses those steps
 * and restarts the countdown with the default delay. startFullScreen hides the window, then
 * launches the full-screen activity unless it is already on top.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.graphics.Point;
import android.view.View;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ModeUtilsAdaptationBase;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 管理麦克风浮窗的生命周期。
 */

public class FloatWindowManager extends BaseFloatWindowManager {
    private static final String TAG = "FloatWindowManager";

    @Override
    public void addFloatWindowView(FloatWindowCallbackInterface floatWindowCallbackInterface, String lang,
            String defaultTitleDesCn, StartAssistantParam startAssistantParam) {
        super.addFloatWindowView(floatWindowCallbackInterface, lang, defaultTitleDesCn, startAssistantParam);
        // Runs after the base class has added the view.
        VoiceRouter.createService(BaliDeviceService.class).showBaliSubScreenVoiceBall();
    }

    public void hideBottomButtons() {
        // Does nothing while no float view exists; the other view helpers here guard the same way.
        if (floatWindowView == null) {
            return;
        }
        floatWindowView.hideAllBottomButton();
    }

    public void hideFloatWindow(CountDownLatch latch) {
        // In a half-screen session the content view is removed instead of only being hidden.
        if (VoiceSession.isHalfScreenActive()) {
            removeFloatContentView();
        }
        // The latch, which may be null as in startFullScreen, is only stored for the base class;
        // nothing here counts it down.
        backgroundRemoveLatch = latch;
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
        hideBottomButtons();
        // Stops the countdown so that the hidden window is not removed; restoreFloatWindow starts
        // it again.
        FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        if (floatWindowView != null) {
            floatWindowView.adapterSversionClick();
            floatWindowView.setShowTouchFullscreenLayout(false);
            hideChipsAndAsr(true);
            setFloatViewFocusable(false);
            floatWindowView.setIgnoreTouchEvent(true);
        }
    }

    /**
     * 隐藏浮窗，拉起全屏界面
     */
    public void startFullScreen() {
        hideFloatWindow(null);
        if (!VaUtils.isFullActivityRunTop()) {
            new ModeUtilsAdaptationBase().startActivityWithAppContext(false, "2", IassistantFsActivity.class);
        }
    }

    public void showAnimation(Map params) {
        if (floatWindowView == null || params == null) {
            return;
        }

        // The effect is chosen by entry count, not by keys. One entry gives a click at "start",
        // two give a slide from "start" to "end", and missing or non-Point values become (0,0).
        // For example, a map holding only "end" counts as one entry and clicks at (0,0).
        int len = params.size();
        switch (len) {
            case 1:
                Point startPoint = ClassUtil.castNonNullToOptional(params.get("start"), Point.class)
                        .orElse(new Point());
                floatWindowView.showClickEffect(startPoint.x, startPoint.y);
                break;
            case 2:
                Point start = ClassUtil.castNonNullToOptional(params.get("start"), Point.class).orElse(new Point());
                Point end = ClassUtil.castNonNullToOptional(params.get("end"), Point.class).orElse(new Point());
                floatWindowView.showSlidEffect(start.x, start.y, end.x, end.y);
                break;
            default:
                VaLog.error(TAG, "invalid animation info");
                break;
        }
    }

    public void restoreFloatWindow() {
        if (floatWindowView == null) {
            return;
        }
        setFloatViewFocusable(true);
        floatWindowView.setIgnoreTouchEvent(false);
        floatWindowView.setIntentionHandle(false);
        floatWindowView.resetChipsAndAsr(true);
        floatWindowView.adapterSversionClickRevert();
        showBottomButtons();
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        // Restarts removal with getRemoveTime, for example 8000 ms when not in the Xiaoyi app,
        // after the view is interactive again.
        FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG);
    }

    public void setIgnoreBackEvent(boolean ignoreBackEvent) {
        if (floatWindowView == null) {
            return;
        }
        floatWindowView.setIgnoreBackEvent(ignoreBackEvent);
    }

    public void showBottomButtons() {
        if (floatWindowView == null) {
            return;
        }
        floatWindowView.showAllBottomButton();
    }

    /**
     * Whether a voice session is running.
     *
     * @return VoiceSession's session flag
     */
    public boolean isVoiceSessionRunning() {
        return VoiceSession.isSessionActive();
    }

    @Override
    public boolean shouldKeepOnExit() {
        // Keeps the window on exit only while the customize float window is showing.
        return CustomizeFloatWindowManager.isCustomizeShowing();
    }
}
