/*
 * Sets landscape limits once at construction: height may reach half of the shorter screen side,
 * width three quarters of the longer side, and the minimum height is one snapped line plus the
 * title and extra bar heights.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.res.Resources;

import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.phonebase.util.IaUtils;

public class ViewRestrictLandscape extends ViewRestrictBase {
    public int minHeight;
    public int maxHeight;
    public int minWidth;
    public int maxWidth;

    public ViewRestrictLandscape() {
        int height = IaUtils.getScreenHeight();
        int width = IaUtils.getScreenWidth();
        int minLength = Math.min(height, width);
        int maxLength = Math.max(height, width);
        Resources resources = context.getResources();
        // minHeight is fixed at construction, whereas getMinContentHeight recomputes from the font
        // size in effect on each call.
        minHeight = (int) (calcMinContentHeight() + resources.getDimension(R.dimen.title_bar_height)
                + resources.getDimension(R.dimen.line_height_46dp));

        maxHeight = calcMaxHeight(minLength);

        minWidth = (int) resources.getDimension(R.dimen.caption_min_width);
        maxWidth = (int) (maxLength * ViewRestrictBase.MAX_LANDSCAPE_WIDTH);
    }

    /**
     * One line plus half the caption_maring_5dp offset, the same unit resizeContentHeight rounds
     * to.
     */
    private int calcMinContentHeight() {
        int oneLine = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_5dp);
        return getOneLineHeight() + oneLine / 2;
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
