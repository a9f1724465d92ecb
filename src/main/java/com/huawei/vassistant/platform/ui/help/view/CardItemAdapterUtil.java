/*
 * Static helpers that size cards and pick their corner shapes in help lists and grids.
 * getItemWidth and getGutter2 read the width of one column and the gutter from a three-column
 * HwColumnSystem built on the given context, and return 0 for a null context.
 * getItemBackgroundType maps a size and position to a corner type for a one-per-row list.
 * getItemBackgroundTypeByCount does the same for a layout where positions 0 and 1, and the last
 * two, get top and bottom types. setItemBackground sets the drawable for such a type on a view.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.view.View;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 卡片Item 排版工具类
 */
public class CardItemAdapterUtil {
    private static final String TAG = "CardItemAdapterUtil";
    /**
     * Type codes returned by the classifiers; ERROR_STATUS marks invalid input and gets no
     * background in setItemBackground.
     */
    public static final int TOP_ITEM = 0x0000;
    public static final int BOTTOM_ITEM = 0x0001;
    public static final int SINGLE_ITEM = 0x0005;
    public static final int SIDE_ITEM = 0x0006;
    public static final int MIDDLE_ITEM = 0x0007;
    public static final int ERROR_STATUS = 0x0008;

    /**
     * 获取一列的宽度
     *
     * @param context Application Context
     * @return int
     */
    public static int getItemWidth(Context context) {
        if (context == null) {
            VaLog.error(TAG,"context is null");
            return 0;
        }
        // The column count is fixed at 3, and the width of one column is returned truncated to
        // int.
        HwColumnSystem columnSystem = new HwColumnSystem(context, 3);
        return (int) columnSystem.getColumnWidth(1);
    }

    /**
     * 获取水平分隔线宽度
     *
     * @param context Application Context
     * @return int
     */
    public static int getGutter2(Context context) {
        if (context == null) {
            VaLog.error(TAG,"context is null");
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, 3);
        return columnSystem.getGutter();
    }

    /**
     * 从左到右，从上到下，获取Item布局类型
     *
     * @param listSize 列表总数
     * @param position 当前Item
     * @return int
     */
    public static int getItemBackgroundType(int listSize, int position) {
        // Example for a list of 4: position 0 is TOP_ITEM, 3 is BOTTOM_ITEM, and 1 or 2 are
        // MIDDLE_ITEM; a position past the end also falls through to MIDDLE_ITEM.
        if (listSize < 1 || position < 0) {
            return CardItemAdapterUtil.ERROR_STATUS;
        }
        if (listSize == 1) {
            return CardItemAdapterUtil.SINGLE_ITEM;
        }
        if (position == 0) {
            return CardItemAdapterUtil.TOP_ITEM;
        }
        if (position == listSize - 1) {
            return CardItemAdapterUtil.BOTTOM_ITEM;
        }
        return CardItemAdapterUtil.MIDDLE_ITEM;
    }

    /**
     * 从左到右，从上到下，获取Item布局类型
     *
     * @param listSize 列表总数
     * @param position 当前Item， 从0开始
     * @return int
     */
    public static int getItemBackgroundTypeByCount(int listSize, int position) {
        VaLog.debug(TAG,"listSize : {} position: {}",listSize,position);
        if (listSize < 1 || position < 0) {
            return CardItemAdapterUtil.ERROR_STATUS;
        }
        // Worked cases, checked in branch order: size 2 gives SINGLE then SIDE. Size 3 gives TOP
        // for 0 (the first branch needs size < 3), SIDE for 1 and BOTTOM for 2. Size 4 gives TOP,
        // TOP, BOTTOM, BOTTOM. Size 5 gives TOP, TOP, MIDDLE, BOTTOM, BOTTOM.
        if (listSize < 3 && position == 0) { // Top普通
            return CardItemAdapterUtil.SINGLE_ITEM;
        } else if (listSize > 1 && listSize < 4 && position == 1) {
            return SIDE_ITEM;
        } else if (position == 0 || position == 1) { // Top普通 2)
            // 第二行左右角普通
            return CardItemAdapterUtil.TOP_ITEM;
        } else if (position == listSize - 1 || position == listSize - 2) {
            // 最后一行左右角普通
            return CardItemAdapterUtil.BOTTOM_ITEM;
        } else {
            // 中间
            return CardItemAdapterUtil.MIDDLE_ITEM;
        }
    }

    /**
     * 在指定类型下给View设置背景
     *
     * @param context Application Context
     * @param view    待设置背景的View
     * @param type    布局类型
     */
    public static void setItemBackground(Context context, View view, int type) {
        // None of the defined codes is negative, so ERROR_STATUS and unknown codes reach the
        // default branch and leave the background unchanged.
        if (context == null || view == null || type < 0) {
            return;
        }
        switch (type) {
            case CardItemAdapterUtil.SINGLE_ITEM:
            // SIDE_ITEM shares the fully rounded background with SINGLE_ITEM.
            case CardItemAdapterUtil.SIDE_ITEM:
                view.setBackground(context.getDrawable(R.drawable.skill_corner)); // 全圆角
                break;
            case CardItemAdapterUtil.TOP_ITEM:
                view.setBackground(context.getDrawable(R.drawable.top_item_bg)); // 上二圆角
                break;
            case CardItemAdapterUtil.BOTTOM_ITEM:
                view.setBackground(context.getDrawable(R.drawable.bottom_left_item_bg)); // 下二圆角
                break;
            case CardItemAdapterUtil.MIDDLE_ITEM:
                view.setBackground(context.getDrawable(R.drawable.skill_other_item_corner)); // 无圆角
                break;
            default:
        }
    }
}
