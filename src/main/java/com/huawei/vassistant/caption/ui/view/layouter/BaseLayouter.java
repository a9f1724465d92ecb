/*
 * Shared base for sizing and placing the caption floating window for one orientation. Subclasses
 * persist and restore content height, width, X, Y and bottom margin, and implement initLocation
 * and reLayout. The base adds helpers that derive the default Y and total height and clamp width
 * and height against the ViewRestrictBase limits. Window changes go through
 * ResizeableWindowInterface, and the Handler on the main looper lets subclasses post moves to the
 * UI thread.
 */
package com.huawei.vassistant.caption.ui.view.layouter;

import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.caption.ui.view.ViewRestrictBase;

public abstract class BaseLayouter {
    protected static final int PADDING_COUNT = 2;
    /**
     * Used as the divisor for centring and as the number of side margins, e.g. screenWidth -
     * minMargin * 2.
     */
    protected static final int HALF_VALUE = 2;
    protected ViewRestrictBase viewRestrict;
    protected ResizeableWindowInterface resizeableWindow;
    protected Handler handler;

    public BaseLayouter(ViewRestrictBase viewRestrict, ResizeableWindowInterface resizeableWindow) {
        this.viewRestrict = viewRestrict;
        this.resizeableWindow = resizeableWindow;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取内容高度
     *
     * @return 内容高度
     */
    public abstract int getContentHeight();

    public abstract void saveContentHeight(int contentHeight);

    public abstract void saveFloatViewWidth(int floatViewWidth);

    public abstract void saveFloatX(int floatX);

    public abstract void saveFloatY(int floatY);
    public abstract  void saveFloatMarginBottom(int marginBottom);
    /**
     * 获取悬浮窗底边距离屏幕底边的距离
     * @return 悬浮窗底边距离屏幕底边的距离
     */
    public abstract int getFloatMarginBottom();

    /**
     * 获取悬浮窗宽度
     * @return 悬浮窗宽度
     */
    public abstract int getFloatWidth();

    public abstract void reLayout();

    public abstract void initLocation();


    /**
     * 获取浮窗的X坐标
     *
     * @return 浮窗X坐标
     */
    public abstract int getFloatX();

    /**
     * 获取浮窗的Y坐标
     *
     * @return 浮窗Y坐标
     */
    public abstract int getFloatY();

    /**
     * 计算默认展示时浮窗Y坐标
     *
     * @param floatHeight 浮窗高度
     * @return 浮窗Y坐标
     */
    public int getDefaultY(int floatHeight) {
        // Puts the window's bottom edge minMargin above the screen bottom: screen 2000, height 400
        // and margin 24 give 1576.
        return resizeableWindow.getScreenHeight() - floatHeight - viewRestrict.getMinMargin();
    }

    public int getFloatHeight() {
        // The total adds the bar height only while the top bar is showing.
        int resultHeight = getContentHeight();

        if (resizeableWindow.isTopBarShowing()) {
            resultHeight += resizeableWindow.getTopBottomBarHeight();
        }

        return resultHeight;
    }

    public ViewRestrictBase getViewRestrict () {
        return viewRestrict;
    }

    /**
     * 将内容高度限制在允许的范围内
     *
     * @param contentHeight 内容高度
     * @param topBottomHeight 上下bar总高度
     * @return 内容高度
     */
    public int resizeHeightWhenOutBound(int contentHeight, int topBottomHeight) {
        int newContentHeight = contentHeight;
        // The minimum is applied first, so the maximum wins if it is lower. That maximum is the
        // window maximum less the bars: maxHeight 1000 and bars 150 cap content at 850, and 100
        // with a minimum of 200 becomes 200.
        if (contentHeight < viewRestrict.getMinContentHeight()) {
            newContentHeight = viewRestrict.getMinContentHeight();
        }

        int maxContentHeight = viewRestrict.getMaxHeight() - topBottomHeight;
        if (newContentHeight > maxContentHeight) {
            newContentHeight = maxContentHeight;
        }

        // The clamped value then goes through viewRestrict.resizeContentHeight, whose result is
        // returned.
        return viewRestrict.resizeContentHeight(newContentHeight);
    }

    public int resizeWidthWhenOutBound(int inputWidth) {
        int newFloatViewWidth = inputWidth;
        int maxWidth = viewRestrict.getMaxWidth();
        // Here the maximum is applied first and the minimum last, so the minimum wins if the two
        // limits conflict.
        if (newFloatViewWidth > maxWidth) {
            newFloatViewWidth = maxWidth;
        }
        int minWidth = viewRestrict.getMinWidth();
        if (newFloatViewWidth < minWidth) {
            newFloatViewWidth = minWidth;
        }
        return newFloatViewWidth;
    }

}
