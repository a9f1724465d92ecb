/*
 * Wraps a ColorRangeSeekBar inflated from a layout and keeps its two handle positions as whole
 * percentages in ranges. Drags reach this view through the bar's colour listener, which notifies
 * moveListener and then stores the new values. setRange goes the other way, pushing percentages to
 * the bar, and callers read the result with getRanges.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.SimpleCallback;
import com.huawei.hiscenario.core.R;

/**
 * 颜色类型 RangeSeekBar 包装类
 *
 */
public class CardColorRangeView extends RelativeLayout {
    public ColorRangeSeekBar seekBar;

    // 取值范围
    // range[0]: 开始灯效
    // range[1]: 结束灯效
    public final int[] ranges = new int[2];

    // 拖动监听器
    public SimpleCallback moveListener;

    public CardColorRangeView(Context context) {
        this(context, null);
    }

    public CardColorRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardColorRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardColorRangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hiscenario_wisescenario_card_color_range_view, this);
        seekBar = view.findViewById(R.id.color_range_seek_bar);
        seekBar.setOnColorChangeListener((rsb, leftValue, rightValue, startColor, endColor) ->
            onColorChanged(rsb, leftValue, rightValue, startColor, endColor));
    }

    private void onColorChanged(ColorRangeSeekBar rsb, float leftValue, float rightValue, int color, int thumb) {
        // The listener runs before ranges is updated, so reading getRanges inside onDone still
        // gives the previous values.
        if (moveListener != null) {
            moveListener.onDone();
        }
        // The bar reports fractions; multiplying by 100 and truncating turns 0.255 into 25.
        ranges[0] = (int) (leftValue * 100);
        ranges[1] = (int) (rightValue * 100);
    }

    /**
     * 设置灯效范围
     *
     * @param leftRangeValue  左边界灯效值
     * @param rightRangeValue 右边界灯效值
     */
    public void setRange(int leftRangeValue, int rightRangeValue) {
        // Dividing by 100.0f gives fractions, e.g. 40 and 75 become 0.4 and 0.75.
        seekBar.setRangePixels(leftRangeValue / 100.0f, rightRangeValue / 100.0f);
        ranges[0] = leftRangeValue;
        ranges[1] = rightRangeValue;
    }

    /**
     * 获取拖动范围
     *
     * @return 卡片拖动范围
     */
    public int[] getRanges() {
        // Returns the live array, so later drags change what the caller holds, and writes by the
        // caller change this view's values.
        return ranges;
    }

    /**
     * 设置拖动监听器
     *
     * @param listener 拖动监听器
     */
    public void setOnMoveListener(SimpleCallback listener) {
        this.moveListener = listener;
    }
}
