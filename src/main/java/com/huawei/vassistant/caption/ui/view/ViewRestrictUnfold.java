/*
 * Sets limits for the unfolded layout once at construction: minimum height fits one line plus the
 * bars, and width may reach three quarters of the shorter screen side.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.res.Resources;

import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.phonebase.util.IaUtils;

public class ViewRestrictUnfold extends ViewRestrictBase {
    public int minHeight;
    public int maxHeight;
    public int minWidth;
    public int maxWidth;

    public ViewRestrictUnfold() {
        int height = IaUtils.getScreenHeight();
        int width = IaUtils.getScreenWidth();
        int minLength = Math.min(height, width);
        Resources resources = context.getResources();
        minHeight = (int) (calcMinContentHeight() + resources.getDimension(R.dimen.title_bar_height)
                + resources.getDimension(R.dimen.line_height_46dp));

        // Uses the screen height as reported rather than the longer or shorter side, so the cap
        // follows the current orientation.
        maxHeight = calcMaxHeight(height);

        minWidth = (int) resources.getDimension(R.dimen.caption_min_width);
        maxWidth = (int) (minLength * ViewRestrictBase.MAX_LANDSCAPE_WIDTH);
    }

    /**
     * Unlike the other layouts, the line here is padded by the full caption_maring_10dp offset.
     */
    private int calcMinContentHeight() {
        int oneLine = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_10dp);
        return getOneLineHeight() + oneLine;
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public int getMinContentHeight() {
        return calcMinContentHeight();
    }

    @Override
    public int getMinWidth() {
        return minWidth;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }
}
