/*
 * Turns one corner-tag JSON object into display text and a numeric style code, and resolves that
 * code to a drawable resource id by scanning a fixed table. The id is recomputed whenever the
 * style changes, through the constructor or setStyle, so getStyleResId always matches getStyle.
 */
package com.huawei.vassistant.commonbean.search;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.commonbean.R;

/**
 * 角标
 */
public class CornerTag {
    private static final String STYLE = "style";
    private static final String TEXT = "text";
    /**
     * Each row pairs a style code with a drawable. Several codes share one drawable, and any code
     * not listed here resolves to 0.
     */
    private static final int[][] STYLE_MAPPING_TABLES = {
            {1, R.drawable.corner_tag_orange},
            {2, R.drawable.corner_tag_red},
            {3, R.drawable.corner_tag_blue},
            {11, R.drawable.corner_tag_orange},
            {21, R.drawable.corner_tag_green},
            {31, R.drawable.corner_tag_blue},
            {41, R.drawable.corner_tag_gold},
            {100, R.drawable.corner_tag_red},
            {101, R.drawable.corner_tag_orange},
            {102, R.drawable.corner_tag_yellow},
            {103, R.drawable.corner_tag_green},
            {104, R.drawable.corner_tag_blue},
            {105, R.drawable.corner_tag_purple},
            {106, R.drawable.corner_tag_gold},
    };

    private int mStyle = 0;

    private int mStyleResId = 0;

    private String mText;

    public CornerTag(JsonObject jsonObject) {
        // With null JSON the tag keeps text null and both style values at 0.
        if (jsonObject == null) {
            return;
        }
        mText = JsonUtil.getString(jsonObject, TEXT);
        mStyle = JsonUtil.getInt(jsonObject, STYLE);
        calcStyleResId();
    }

    private void calcStyleResId() {
        // Style 0 skips the scan and yields resource id 0.
        if (mStyle == 0) {
            mStyleResId = 0;
            return;
        }
        // The scan is linear and the first match wins: style 21 gives corner_tag_green, while
        // style 5 falls through to 0.
        for (int[] styleMappingTable : STYLE_MAPPING_TABLES) {
            if (mStyle == styleMappingTable[0]) {
                setStyleResId(styleMappingTable[1]);
                return;
            }
        }
        // setStyle relies on this reset: without it, a new style that is not in the table would
        // keep the previous drawable.
        mStyleResId = 0;
    }

    private void setStyleResId(int styleResId) {
        mStyleResId = styleResId;
    }

    public int getStyle() {
        return mStyle;
    }

    public int getStyleResId() {
        return mStyleResId;
    }

    public String getText() {
        return mText;
    }

    public void setStyle(int style) {
        mStyle = style;
        calcStyleResId();
    }

    public void setText(String text) {
        mText = text;
    }
}
