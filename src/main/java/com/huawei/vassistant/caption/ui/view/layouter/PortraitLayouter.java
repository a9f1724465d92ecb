/*
 * Lays out the caption window in portrait and restores the geometry saved under portrait keys
 * through CaptionKeyUtils. initLocation and reLayout read those values back and clamp width and
 * height through the base helpers. They derive Y from the saved distance to the screen bottom,
 * clamp X and Y to keep minMargin from the edges, and post the move to the main-thread handler.
 * initLocation then makes the window visible, while reLayout scrolls the list to the bottom.
 */
package com.huawei.vassistant.caption.ui.view.layouter;

import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.ui.view.ViewRestrictPortrait;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;

public class PortraitLayouter extends BaseLayouter{
    public PortraitLayouter(ResizeableWindowInterface resizeableWindow) {
        super(new ViewRestrictPortrait(), resizeableWindow);
        this.resizeableWindow = resizeableWindow;
        handler = new Handler(Looper.getMainLooper());
    }

    private void showWindowAt(int x, int y) {
        resizeableWindow.updateViewPosition(x, y);
        resizeableWindow.setWindowVisible();
    }

    private void moveWindowTo(float newX, int y) {
        resizeableWindow.updateViewPosition(newX, y);
    }

    private void scrollWindowToBottom() {
        resizeableWindow.scrollToBottom();
    }

    @Override
    public int getContentHeight() {
        return CaptionKeyUtils.getInt("window_content_height", viewRestrict.getMinContentHeight());
    }

    @Override
    public int getFloatMarginBottom() {
        return CaptionKeyUtils.getInt("window_margin_bottom", viewRestrict.getMinMargin());
    }

    @Override
    public int getFloatWidth() {
        return CaptionKeyUtils.getInt("window_width",
                resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin() * HALF_VALUE);
    }

    public void saveContentHeight(int contentHeight) {
        CaptionKeyUtils.putInt("window_content_height", contentHeight);
    }

    public void saveFloatViewWidth(int floatViewWidth) {
        CaptionKeyUtils.putInt("window_width", floatViewWidth);
    }

    public void saveFloatX(int floatX) {
        CaptionKeyUtils.putInt("window_x", floatX);
    }

    @Override
    public void saveFloatY(int floatY) {
        CaptionKeyUtils.putInt("window_y", floatY);
    }

    @Override
    public void saveFloatMarginBottom(int marginBottom) {
        // The same margin is written under both keys, so the two stay equal after every save.
        CaptionKeyUtils.putInt("window_margin_bottom", marginBottom);
        CaptionKeyUtils.putInt("window_margin_bottom_unfold", marginBottom);
    }

    public int getFloatX() {
        return CaptionKeyUtils.getInt("window_x", viewRestrict.getMinMargin());
    }

    @Override
    public int getFloatY() {
        return CaptionKeyUtils.getInt("window_y", getDefaultY(getFloatHeight()));
    }

    public void initLocation() {
        // Content height is clamped with room kept for the bars, and then the bar height is added
        // here without checking whether the top bar shows; reLayout adds it only when the bar
        // shows.
        int newHeight = resizeHeightWhenOutBound(getContentHeight(), resizeableWindow.getTopBottomBarHeight());
        newHeight += resizeableWindow.getTopBottomBarHeight();

        resizeableWindow.updateFloatViewHeight(newHeight);

        // Reads the saved width with the maximum width as its default, not the screen-based
        // default used by getFloatWidth.
        int newFloatViewWidth =
                resizeWidthWhenOutBound(CaptionKeyUtils.getInt("window_width",
                        viewRestrict.getMaxWidth()));
        resizeableWindow.updateFloatViewWidth(newFloatViewWidth);

        int margin = getFloatMarginBottom();
        int screenHeight = resizeableWindow.getScreenHeight();
        // Y comes from the saved bottom distance, so the bottom edge stays put when the height
        // changes: screen 2000, margin 100 and height 600 give 1300.
        int targetY = screenHeight - margin - newHeight;

        // The minimum clamp runs first and the maximum last, so on a screen too short for both the
        // maximum wins; reLayout uses the opposite order.
        if (targetY < viewRestrict.getMinMargin()) {
            targetY = viewRestrict.getMinMargin();
        }

        int maxY = screenHeight - newHeight - viewRestrict.getMinMargin();
        if (targetY > maxY) {
            targetY = maxY;
        }

        // 计算X
        int maxX = resizeableWindow.getScreenWidth() - newFloatViewWidth;

        // With no saved X the window is centred: screen 1080 and width 1000 give maxX 80 and x 40.
        int targetX = CaptionKeyUtils.getInt("window_x", maxX / 2);
        int y = targetY;
        if (targetX < viewRestrict.getMinMargin()) {
            targetX = viewRestrict.getMinMargin();
        }

        // X ends within minMargin and maxX - minMargin; this upper check runs last, so it wins if
        // the range is empty.
        if (targetX > maxX - viewRestrict.getMinMargin()) {
            targetX = maxX - viewRestrict.getMinMargin();
        }

        final int x = targetX;
        handler.post(() -> showWindowAt(x, y));

        VaLog.d("PortraitLayouter", "initLocation portrait " + targetX + " targetY " + targetY
                + " height" + newHeight + " width" + newFloatViewWidth);
    }

    @Override
    public void reLayout() {
        int newFloatViewWidth = resizeWidthWhenOutBound(getFloatWidth());
        int newHeight = resizeHeightWhenOutBound(getContentHeight(),
                resizeableWindow.getTopBottomBarHeight());
        if (resizeableWindow.isTopBarShowing()) {
            newHeight += resizeableWindow.getTopBottomBarHeight();
        }
        resizeableWindow.updateFloatViewWidth(newFloatViewWidth);
        resizeableWindow.updateFloatViewHeight(newHeight);

        float newX = getFloatX();
        if (newX < viewRestrict.getMinMargin()) {
            newX = viewRestrict.getMinMargin();
        }

        // A window whose right edge would pass the screen width minus minMargin is moved to the
        // left margin, not pulled back from the right.
        if (newX + newFloatViewWidth > resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin()) {
            newX = viewRestrict.getMinMargin();
        }

        int margin = getFloatMarginBottom();
        int y = resizeableWindow.getScreenHeight() - margin - newHeight;
        int maxY = resizeableWindow.getScreenHeight() - viewRestrict.getMinMargin() - newHeight;
        // Same Y bounds as initLocation, but the minimum clamp runs last here, so it wins if the
        // two conflict.
        if (y > maxY) {
            y = maxY;
        }

        if (y < viewRestrict.getMinMargin()) {
            y = viewRestrict.getMinMargin();
        }
        final float targetX = newX;
        final int targetY = y;
        handler.post(() -> moveWindowTo(targetX, targetY));
        // Same handler and same order, so the move runs before the list scrolls to the bottom.
        handler.post(() -> scrollWindowToBottom());
    }

}
