/*
 * Detects the soft keyboard opening and closing. A zero-width, full-height PopupWindow in
 * adjust-resize mode is shown over the activity, so its visible frame shrinks when the keyboard
 * appears. On each global layout, checkSoftInputHeight compares the frame's bottom edge with the
 * previous one and reports the keyboard height, or 0 on hide, to the HeightListener. The state
 * previousBottom, lastOrientation and isSoftInputShown carries between layouts. Nothing is
 * reported until setHeightListener is called and showPopup has attached the popup.
 */
package com.huawei.vassistant.platform.ui.common.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 监听输入框高度变化
 *
 */
public class SoftInputHeightChangeListener extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "SoftInputHeightChangeListener";

    public Activity activity;

    public HeightListener heightListener;

    public View contentView;

    public boolean isSoftInputShown = false;

    /**
     * Screen height, and in refHeightB the width, read once at construction and not refreshed on
     * rotation.
     */
    public int refHeightA;

    public int refHeightB;

    public int previousBottom;

    public int lastOrientation;

    public SoftInputHeightChangeListener(final Activity activity) {
        super(activity);
        this.activity = activity;
        this.lastOrientation = currentOrientation();
        this.refHeightA = IaUtils.getScreenHeight();
        this.refHeightB = IaUtils.getScreenWidth();
        contentView = new View(activity);
        setContentView(contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        // Zero width keeps the popup from covering content; MATCH_PARENT height with ADJUST_RESIZE
        // lets the input method resize its frame.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void showPopup() {
        if (!isShowing()) {
            final View decorView = activity.getWindow().getDecorView();
            // Showing is deferred to the decor view's queue; if the activity is finishing or
            // destroyed by then, or the token is bad, the popup is simply not shown.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    try {
                        showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                    } catch (WindowManager.BadTokenException badTokenException) {
                        VaLog.error(TAG, "showAtLocation badTokenException ");
                    }
                }
            });
        }
    }

    /**
     * Dismisses the popup, but the layout listener stays registered on contentView.
     */
    public void hidePopup() {
        dismiss();
    }

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    @Override
    public void onGlobalLayout() {
        checkSoftInputHeight();
    }

    public final void checkSoftInputHeight() {
        if (heightListener == null) {
            return;
        }

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int currentBottom = rect.bottom;

        int orientation = currentOrientation();
        // The first measurement only sets the baseline and reports nothing.
        if (previousBottom == 0) {
            previousBottom = currentBottom;
            lastOrientation = orientation;
            return;
        }
        // 屏幕方向没变, 再检测
        if (orientation == lastOrientation) {
            int softHeight = Math.abs(currentBottom - previousBottom);
            // A shift equal to the screen's height-width gap is ignored, e.g. 2340 and 1080 give
            // 1260, so a 1260 px change is skipped.
            if (softHeight == Math.abs(refHeightA - refHeightB)) {
                return;
            }
            // Shifts under 300 px are ignored, e.g. a bottom moving from 2340 to 2200 (140 px).
            if (softHeight < 300) {
                return;
            }
            //上滑
            if (currentBottom < previousBottom && !isSoftInputShown) {
                isSoftInputShown = true;
                VaLog.debug(TAG, "in show soft");
                heightListener.onHeightChanged(softHeight);
            }
            //下滑
            if (currentBottom > previousBottom && isSoftInputShown) {
                isSoftInputShown = false;
                VaLog.debug(TAG, "in hide soft");
                heightListener.onHeightChanged(0);
            }
        }
        // After a rotation nothing is reported, but the baseline is replaced, so the next
        // comparison uses the new orientation's frame.
        lastOrientation = orientation;
        previousBottom = currentBottom;
    }

    /**
     * HeightListener
     *
     */
    public interface HeightListener {
        /**
         * onHeightChanged
         */
        void onHeightChanged(int softHeight);
    }

    public final int currentOrientation() {
        return AppConfig.getAppContext().getResources().getConfiguration().orientation;
    }
}
