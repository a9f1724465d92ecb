/*
 * Derives pixel size limits for a caption window: subclasses report minimum and maximum heights
 * and widths, and this base supplies the app context, an adjustable minimum margin and the
 * arithmetic that snaps heights to whole text lines. The height of one line comes from the current
 * caption font size, and calcMaxHeight builds a maximum window height from those line units plus
 * the fixed bar heights.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;

public abstract class ViewRestrictBase {
    private static final String TAG = "ViewRestrictBase";
    protected static final float MAX_LANDSCAPE_WIDTH = 0.75f;
    public static final float MAX_HEIGHT_PERCENT = 0.5f;

    protected Context context;
    private Resources resources;
    private int minMargin;

    public ViewRestrictBase() {
        context = AppConfig.getAppContext();
        resources = context.getResources();
        minMargin = (int) resources.getDimension(R.dimen.caption_guide_layout_margin_24);
    }

    public abstract int getMinHeight();

    public abstract int getMaxHeight();

    public abstract int getMinContentHeight();

    public abstract int getMinWidth();

    public abstract int getMaxWidth();

    public int getMinMargin() {
        return minMargin;
    }

    public void setMinMargin(int minMargin) {
        this.minMargin = minMargin;
    }

    /**
     * Undoes any setMinMargin override by rereading the dimension the constructor loaded.
     */
    public void resetMinMargin() {
        minMargin = (int) resources.getDimension(R.dimen.caption_guide_layout_margin_24);
    }

    public int resizeContentHeight(int restrictContentHeight) {
        int oneLine = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_5dp);
        int oneLineHeight = getOneLineHeight();
        int maxHeightInt = oneLineHeight + oneLine / 2;
        int mod = restrictContentHeight % maxHeightInt;
        int divide = restrictContentHeight / maxHeightInt;
        VaLog.d(TAG, "mod: " + mod + ", divide: " + divide + ", margin: " + oneLine + ", oneLineHeight: " + oneLineHeight);
        if (mod > oneLine) {
            divide += 1;
        }
        return divide * maxHeightInt;
    }

    /**
     * Font metrics report top as negative, so its absolute value plus bottom spans the full line,
     * rounded up to whole pixels.
     */
    public int getOneLineHeight() {
        Paint paint = new Paint();
        paint.setTextSize(CaptionSettingUtil.getCurrentFontSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(Math.abs(fontMetrics.top) + fontMetrics.bottom);
    }

    public int calcMaxHeight(int maxScreenLength) {
        int barHeight = resources.getDimensionPixelOffset(R.dimen.title_bar_height)
                + resources.getDimensionPixelOffset(R.dimen.line_height_46dp);
        // The bars are removed before snapping so only the text area is rounded to whole lines,
        // then added back.
        int maxContentHeight = (int) (maxScreenLength * MAX_HEIGHT_PERCENT) - barHeight;
        maxContentHeight = resizeContentHeight(maxContentHeight);
        maxContentHeight = maxContentHeight + barHeight;
        return maxContentHeight;
    }
}
