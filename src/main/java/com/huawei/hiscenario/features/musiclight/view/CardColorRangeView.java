/*
 * Wraps a ColorRangeSeekBar, inflated from a layout, and keeps its two thumb positions as whole
 * percentages. Each color change from the bar first calls the move listener and then overwrites
 * the ranges array. getRanges hands out that same array.
 */
package com.huawei.hiscenario.features.musiclight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.OnMoveListener;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.core.R;

/**
 * Area for selecting a card color range
 **/
public class CardColorRangeView extends RelativeLayout {
    public final ColorRangeSeekBar seekBar;
    /**
     * Left percent, then right percent. Both stay 0 until the bar reports its first change.
     */
    public final int[] ranges = new int[2];
    public OnMoveListener moveListener;

    public CardColorRangeView(@NonNull final Context context) {
        this(context, null);
    }

    public CardColorRangeView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardColorRangeView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardColorRangeView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_wisescenario_card_color_range_view, this);
        seekBar = (ColorRangeSeekBar) view.findViewById(R.id.color_range_seek_bar);
        // The colors passed in are ignored. onMove fires before the array is updated, so a
        // listener that reads getRanges inside onMove sees the previous values.
        seekBar.setOnColorChangeListener((bar, leftValue, rightValue, leftColor, rightColor) -> {
            if (moveListener != null) {
                moveListener.onMove();
            }
            // The fraction is scaled by 100 and the int cast truncates it, so 0.257 is stored as
            // 25.
            ranges[0] = (int) FloatUtil.multiply(leftValue, 100.0F);
            ranges[1] = (int) FloatUtil.multiply(rightValue, 100.0F);
        });
    }

    /**
     * Returns the live array, so a caller that writes into it changes this view's stored range.
     */
    public int[] getRanges() {
        return ranges;
    }

    public void setOnMoveListener(final OnMoveListener listener) {
        moveListener = listener;
    }
}
