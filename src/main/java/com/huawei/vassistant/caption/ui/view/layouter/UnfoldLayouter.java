/*
 * Sizes and places the floating caption window for the unfold layout. Each getter reads a stored
 * value from CaptionKeyUtils under an "_unfold" key, or falls back to a default built from the
 * ViewRestrictUnfold limits, and each save method writes that key. initLocation centres a window
 * of minimum height and maximum width at the bottom, and reLayout rebuilds size and position from
 * the stored values.
 */
package com.huawei.vassistant.caption.ui.view.layouter;

import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.ui.view.ViewRestrictUnfold;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;

public class UnfoldLayouter extends BaseLayouter {

    public UnfoldLayouter(ResizeableWindowInterface resizeableWindow) {
        super(new ViewRestrictUnfold(), resizeableWindow);
        // Bound to the main looper, so the posted move and scroll run on the main thread whichever
        // thread calls initLocation or reLayout.
        handler = new Handler(Looper.getMainLooper());
    }

    private void showWindowAt(int targetX, int targetY) {
        resizeableWindow.updateViewPosition(targetX, targetY);
        resizeableWindow.setWindowVisible();
    }

    private void moveWindowTo(float x, int y) {
        resizeableWindow.updateViewPosition(x, y);
    }

    private void scrollWindowToBottom() {
        resizeableWindow.scrollToBottom();
    }

    @Override
    public int getContentHeight() {
        return CaptionKeyUtils.getInt("window_content_height_unfold", viewRestrict.getMinContentHeight());
    }

    @Override
    public int getFloatMarginBottom() {
        return CaptionKeyUtils.getInt("window_margin_bottom_unfold", viewRestrict.getMinMargin());
    }

    @Override
    public int getFloatWidth() {
        // Defaults to the screen width less the minimum margin on each side.
        return CaptionKeyUtils.getInt("window_width_unfold",
            resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin() * 2);
    }

    @Override
    public int getFloatX() {
        return CaptionKeyUtils.getInt("window_x_unfold", viewRestrict.getMinMargin());
    }

    @Override
    public int getFloatY() {
        return CaptionKeyUtils.getInt("window_y_unfold", getDefaultY(getFloatHeight()));
    }

    @Override
    public void initLocation() {
        int height = viewRestrict.getMinHeight();
        int width = viewRestrict.getMaxWidth();
        resizeableWindow.updateFloatViewHeight(height);
        resizeableWindow.updateFloatViewWidth(width);

        // Anchored to the bottom: with screen height 2000, height 300 and minimum margin 40,
        // targetY is 1660.
        int targetY = resizeableWindow.getScreenHeight() - height - viewRestrict.getMinMargin();
        int targetX = (resizeableWindow.getScreenWidth() - width) / 2;
        handler.post(() -> showWindowAt(targetX, targetY));
        VaLog.d("LandscapeLayouter",
            "initLocation landscape " + targetX + " targetY " + targetY + " height" + height + " width" + width);
    }

    @Override
    public void reLayout() {
        int width = resizeWidthWhenOutBound(getFloatWidth());
        // The bar height goes into the clamp, then is added back when the top bar shows, so the
        // window covers content plus bar.
        int height = resizeHeightWhenOutBound(getContentHeight(), resizeableWindow.getTopBottomBarHeight());
        if (resizeableWindow.isTopBarShowing()) {
            height += resizeableWindow.getTopBottomBarHeight();
        }
        resizeableWindow.updateFloatViewWidth(width);
        resizeableWindow.updateFloatViewHeight(height);

        int x = (resizeableWindow.getScreenWidth() - width) / 2;
        int y = resizeableWindow.getScreenHeight() - getFloatMarginBottom() - height;
        // Keeps at least the minimum margin below the window: screen 2000, stored bottom margin
        // 10, height 300 and margin 40 give y 1690, which is clamped to 1660.
        int maxMargin = resizeableWindow.getScreenHeight() - viewRestrict.getMinMargin() - height;
        if (y > maxMargin) {
            y = maxMargin;
        }
        // Checked last, so the top margin wins when the window is too tall for both bounds.
        if (y < viewRestrict.getMinMargin()) {
            y = viewRestrict.getMinMargin();
        }
        // Copied because the lambda can capture only an effectively final variable.
        int finalY = y;
        handler.post(() -> moveWindowTo(x, finalY));
        // Posted after the move, and the handler runs posts in order, so the scroll follows the
        // repositioning.
        handler.post(this::scrollWindowToBottom);
    }

    @Override
    public void saveContentHeight(int value) {
        CaptionKeyUtils.putInt("window_content_height_unfold", value);
    }

    @Override
    public void saveFloatMarginBottom(int value) {
        CaptionKeyUtils.putInt("window_margin_bottom_unfold", value);
        // Also stores the value under the shared key without the unfold suffix.
        CaptionKeyUtils.putInt("window_margin_bottom", value);
    }

    @Override
    public void saveFloatViewWidth(int value) {
        CaptionKeyUtils.putInt("window_width_unfold", value);
    }

    @Override
    public void saveFloatX(int value) {
        CaptionKeyUtils.putInt("window_x_unfold", value);
    }

    @Override
    public void saveFloatY(int value) {
        CaptionKeyUtils.putInt("window_y_unfold", value);
    }
}
