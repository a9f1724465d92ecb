/*
 * Lays out the caption window in landscape using the ViewRestrictLandscape limits. Geometry is
 * saved and read through CaptionKeyUtils under landscape keys, with defaults taken from the limits
 * or the screen size. initLocation and reLayout don't read the saved values. They set the height,
 * set the width to the maximum, centre the window horizontally and pin its bottom minMargin above
 * the screen bottom. The move is posted to the main-thread handler after the size updates.
 */
package com.huawei.vassistant.caption.ui.view.layouter;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.ui.view.ViewRestrictLandscape;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;

public class LandscapeLayouter extends BaseLayouter{

    public LandscapeLayouter(ResizeableWindowInterface resizeableWindow) {
        super(new ViewRestrictLandscape(), resizeableWindow);
    }

    /**
     * Run from a posted runnable; it positions the window before making it visible, so the window
     * appears already in place.
     */
    public final void showWindowAt(int x, int y) {
        resizeableWindow.updateViewPosition(x, y);
        resizeableWindow.setWindowVisible();
    }

    public final void moveWindowTo(float newX, int y) {
        resizeableWindow.updateViewPosition(newX, y);
    }

    public final void scrollWindowToBottom() {
        resizeableWindow.scrollToBottom();
    }

    public int getContentHeight() {
        return CaptionKeyUtils.getInt("window_content_height_landscape", viewRestrict.getMinContentHeight());
    }

    @Override
    public int getFloatMarginBottom() {
        return CaptionKeyUtils.getInt("window_margin_bottom_landscape", viewRestrict.getMinMargin());
    }

    @Override
    public int getFloatWidth() {
        // The default width leaves minMargin on each side: a 2400 px screen with a 24 px margin
        // gives 2352.
        return CaptionKeyUtils.getInt("window_width_landscape",
                resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin() * HALF_VALUE);
    }

    public void saveContentHeight(int contentHeight) {
        CaptionKeyUtils.putInt("window_content_height_landscape", contentHeight);
    }

    @Override
    public void saveFloatViewWidth(int floatViewWidth) {
        CaptionKeyUtils.putInt("window_width_landscape", floatViewWidth);
    }

    @Override
    public void saveFloatX(int floatX) {
        CaptionKeyUtils.putInt("window_x_landscape", floatX);
    }

    @Override
    public void saveFloatY(int floatY) {
        CaptionKeyUtils.putInt("window_y_landscape", floatY);
    }

    @Override
    public void saveFloatMarginBottom(int marginBottom) {
        CaptionKeyUtils.putInt("window_margin_bottom_landscape", marginBottom);
    }

    public int getFloatX() {
        return CaptionKeyUtils.getInt("window_x_landscape", viewRestrict.getMinMargin());
    }

    @Override
    public int getFloatY() {
        // The default Y comes from getFloatHeight, so it follows the saved content height and the
        // current bar state.
        return CaptionKeyUtils.getInt("window_y_landscape", getDefaultY(getFloatHeight()));
    }

    public void initLocation() {
        // The first placement uses the minimum total height, whatever height was saved.
        int contentHeight = viewRestrict.getMinHeight();
        int newFloatViewWidth = viewRestrict.getMaxWidth();

        resizeableWindow.updateFloatViewHeight(contentHeight);
        resizeableWindow.updateFloatViewWidth(newFloatViewWidth);

        int targetY = resizeableWindow.getScreenHeight() - contentHeight - viewRestrict.getMinMargin();

        // Centred horizontally: screen width 2400 and window width 2000 give x 200.
        final int initialX = (resizeableWindow.getScreenWidth() - newFloatViewWidth) / HALF_VALUE;
        // Posted to the main looper, so the move and the show run on the UI thread after this
        // method returns.
        handler.post(() -> showWindowAt(initialX, targetY));
        VaLog.d("LandscapeLayouter", "initLocation landscape " + initialX + " targetY " + targetY
                                    + " height" + contentHeight + " width" + newFloatViewWidth);
    }

    @Override
    public void reLayout() {
        int contentHeight;
        // With the bars showing the full minimum height is used, otherwise the smaller minimum
        // content height.
        if (resizeableWindow.isTopBarShowing()) {
            contentHeight = viewRestrict.getMinHeight();
        } else {
            contentHeight = viewRestrict.getMinContentHeight();
        }

        int newFloatViewWidth = viewRestrict.getMaxWidth();

        resizeableWindow.updateFloatViewHeight(contentHeight);
        resizeableWindow.updateFloatViewWidth(newFloatViewWidth);

        int targetY = resizeableWindow.getScreenHeight()
                - contentHeight - viewRestrict.getMinMargin();
        // The division is done in int before widening, so an odd difference such as 401 yields
        // 200.0.
        float newX = (resizeableWindow.getScreenWidth() - newFloatViewWidth) / HALF_VALUE;
        handler.post(() -> moveWindowTo(newX, targetY));
        // Both runnables share one handler and run in order, so the list scrolls after the window
        // has moved.
        handler.post(() -> scrollWindowToBottom());
    }

}
