/*
 * Tracks whether the soft keyboard is up by comparing the window's visible frame height against
 * the screen height on every global layout pass of a watched view. startListen stores the
 * callback, the view and the InputMethodManager, then registers the layout listener; each pass
 * runs updateSoftInputState, which decides between shown, hidden, height-changed and no-change.
 * softInputShown, softInputHeight and orientation carry state from one pass to the next and drive
 * those decisions. Results go out through SoftInputListener.softStatusChange, and stopListen
 * unregisters the listener and drops the view and callback.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 软键盘显隐状态监听
 *
 */
public class FloatViewSoftInputChangeManager {
    private static final String TAG = "FloatViewSoftInputChangeManager";

    /**
     * Callback for show/hide events; null means changes are tracked but nobody is told.
     */
    public SoftInputListener listener;
    public View childView;
    public InputMethodManager inputMethodManager;
    /**
     * Whether the last decision was "shown"; it is set even when the notification is suppressed
     * for an inactive input method.
     */
    public boolean softInputShown = false;
    /**
     * Orientation seen on the previous pass, used to tell a rotation from a real keyboard change.
     */
    public int orientation;
    /**
     * Height last passed to onSoftInputShown, compared on later passes to detect a keyboard
     * resize.
     */
    public int softInputHeight = 0;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * 构造函数
     */
    public FloatViewSoftInputChangeManager() {
        VaLog.debug(TAG, "FloatViewSoftInputChangeManager");
        // The lambda is kept in a field because removeOnGlobalLayoutListener in stopListen needs
        // the same instance that was added.
        layoutListener = () -> onGlobalLayout();
    }

    public final void updateSoftInputState() {
        if (childView == null) {
            VaLog.i(TAG, "childOfContent is null");
            return;
        }

        int visibleHeight = getVisibleHeight();
        int nowOrientation = getOrientation();
        int supportScreenHeight = VaUtils.getScreenHeight();
        int heightDifference = supportScreenHeight - visibleHeight;
        VaLog.debug(TAG,"usableHeightSansKeyboard : {}  {} heightDifference: {}", supportScreenHeight,
                visibleHeight, heightDifference);
        // A quarter of the screen height is the threshold: with a height of 2400 and a visible
        // height of 1500, the difference is 900 > 600, so the keyboard counts as shown; a visible
        // height of 2300 gives 100, so it counts as hidden.
        boolean isSoftInputShow = (heightDifference > (supportScreenHeight / 4));
        // On a rotation, only a keyboard already marked shown is re-reported with its new height;
        // no hide is sent on that pass, and a keyboard that appears during the rotation is first
        // reported on a later pass with the same orientation.
        if (nowOrientation != orientation) {
            if (softInputShown) {
                if (heightDifference < (supportScreenHeight / 4)) {
                    VaLog.debug(TAG,"orientation change do noting, heightDifference : {}",
                        heightDifference);
                } else {
                    VaLog.debug(TAG,
                            "soft is show orientation change, heightDifference : {}", heightDifference);
                    onSoftInputShown(getSoftInputHeight(heightDifference));
                }
            }
        } else if (!softInputShown && isSoftInputShow) {
            VaLog.debug(TAG, "soft is show, heightDifference : {}", heightDifference);
            onSoftInputShown(getSoftInputHeight(heightDifference));
        } else if (softInputShown) {
            if (!isSoftInputShow) {
                VaLog.debug(TAG, "soft is hide");
                onSoftInputHidden();
            } else if (softInputHeight != getSoftInputHeight(heightDifference)) {
                VaLog.debug(TAG, "soft is showing but softinput height is change : {} {}",
                    softInputHeight, heightDifference);
                onSoftInputShown(getSoftInputHeight(heightDifference));
            } else {
                VaLog.debug(TAG, "isSoftInputShow and do noting");
            }
        } else {
            VaLog.debug(TAG, "do nothing");
        }
        // Updated last, so the next pass compares against the orientation this pass saw.
        orientation = nowOrientation;
    }

    public final int getVisibleHeight() {
        if (childView == null) {
            return 0;
        }
        Rect r = new Rect();
        childView.getWindowVisibleDisplayFrame(r);
        // Visible frame height from top to bottom; it is 0 when no view is attached.
        return r.bottom - r.top;
    }

    public final int getSoftInputHeight(int heightDifference) {
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        int softInputHeight = emuiService.getInputMethodWindowVisibleHeight(inputMethodManager);
        // A negative value from the service means it could not report a height.
        if (softInputHeight >= 0) {
            // 可以拿到准确的软键盘高度
            return softInputHeight;
        } else {
            // 拿不到时使用计算出的高度
            return heightDifference;
        }
    }

    public final int getOrientation() {
        // Returns a Configuration orientation constant read from the application context, not from
        // the watched view.
        return AppConfig.getAppContext().getResources().getConfiguration().orientation;
    }

    public final void onGlobalLayout() {
        updateSoftInputState();
    }

    public final void onSoftInputHidden() {
        softInputShown = false;
        if (listener != null) {
            listener.softStatusChange(false, 0);
        }
    }

    public final void onSoftInputShown(int height) {
        // The state is recorded before the active check, so with an inactive input method later
        // passes still treat the keyboard as shown even though the listener never heard about it.
        softInputShown = true;
        softInputHeight = height;
        if (inputMethodManager != null && !inputMethodManager.isActive()) {
            VaLog.i(TAG, "soft is show, but inputManager not active");
            return;
        }
        if (listener != null) {
            listener.softStatusChange(true, height);
        }
    }

    /**
     * 开始监听
     * @param child child
     * @param callback listener
     */
    public void startListen(View child,
                            SoftInputListener callback) {
        if (child == null) {
            VaLog.i(TAG, "startListen:parentView is null");
            return;
        }
        VaLog.debug(TAG, "startListen");
        listener = callback;
        childView = child;
        // Takes a baseline orientation so the first layout pass is not mistaken for a rotation.
        orientation = getOrientation();
        childView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        Context context = child.getContext();
        Object inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The instanceof test also covers a null service; in that case the field keeps its earlier
        // value, and with null the active check in onSoftInputShown is skipped.
        if (inputManager instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) inputManager;
        }
    }

    /**
     * stop listen
     */
    public void stopListen() {
        if (childView == null) {
            VaLog.i(TAG, "childOfContent is null");
            return;
        }
        VaLog.debug(TAG, "stopListen");
        // softInputShown and softInputHeight are not reset, so a later startListen resumes from
        // the previous state.
        childView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
        childView = null;
    }

    /**
     * 接口
     *
     */
    public interface SoftInputListener {
        /**
         * softStatusChange
         *
         * @param shown  参数
         * @param height 参数
         */
        void softStatusChange(boolean shown, int height);
    }
}
