/*
 * Sets portrait limits once at construction: height may reach half of the longer screen side, and
 * width is the shorter side less the minimum margin on both edges.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.res.Resources;

import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.phonebase.util.IaUtils;

public class ViewRestrictPortrait extends ViewRestrictBase {
    public int minHeight;
    public int maxHeight;
    public int minWidth;
    public int maxWidth;

    public ViewRestrictPortrait() {
        int height = IaUtils.getScreenHeight();
        int width = IaUtils.getScreenWidth();
        int maxLength = Math.max(height, width);
        int minLength = Math.min(height, width);
        Resources resources = context.getResources();
        minHeight = (int) (calcMinContentHeight() + resources.getDimension(R.dimen.title_bar_height)
                + resources.getDimension(R.dimen.line_height_46dp));

        maxHeight = calcMaxHeight(maxLength);

        minWidth = (int) resources.getDimension(R.dimen.caption_min_width);
        // The margin is read here, so a later setMinMargin or resetMinMargin leaves maxWidth
        // unchanged.
        int minMargin = getMinMargin();
        maxWidth = minLength - minMargin - minMargin;
    }

    private int calcMinContentHeight() {
        int oneLine = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_5dp);
        int oneLineHeight = getOneLineHeight();
        int mod = oneLine / 2;
        int twoLine = oneLineHeight + mod;
        return oneLineHeight + oneLine + twoLine;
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
