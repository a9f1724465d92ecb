/*
 * Shows a label, a RangeSeekBar and a percentage text for the selected range. Thumb drags arrive
 * through onRangeChanged, and code sets the bar through setRanges. Both paths store whole
 * percentages in ranges and write the same formatted text to progressView. The constructor
 * inflates the layout, wires the listener, moves both thumbs to zero and then applies the optional
 * name attribute from XML. showMultipleValues replaces the percentage text with a fixed string,
 * which stays until the next range update.
 */
package com.huawei.hiscenario.features.musiclight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.OnMoveListener;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.wisescenario.musiclight.view.RangeSeekBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Card view with a named range seek bar and its progress text.
 */
public class CardRangeView extends RelativeLayout {
    public final RangeSeekBar seekBar;
    public final HwTextView nameView;
    public final HwTextView progressView;
    /**
     * Left percent, then right percent. getRanges returns a clone, so callers cannot change this
     * array through it.
     */
    public final int[] ranges = new int[2];
    public OnMoveListener moveListener;

    public CardRangeView(@NonNull final Context context) {
        this(context, null);
    }

    public CardRangeView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRangeView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardRangeView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_wisescenario_card_range_bar_view, this);
        seekBar = view.findViewById(R.id.range_seek_bar);
        nameView = view.findViewById(R.id.tv_name);
        progressView = view.findViewById(R.id.tv_progress);
        seekBar.setOnRangeChangedListener(this::onRangeChanged);
        resetRange();
        // The TypedArray is recycled in finally, so it is released even if reading throws. If the
        // name attribute is absent, the label keeps the text the layout gave it.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CardRangeView);
        try {
            final String name = ta.getString(R.styleable.CardRangeView_hiscenarioCardRangeViewName);
            if (name != null) {
                setName(name);
            }
        } finally {
            ta.recycle();
        }
    }

    public int[] getRanges() {
        return ranges.clone();
    }

    /**
     * Receives thumb positions as fractions and notifies the move listener before any value
     * changes. The values are then scaled by 100 and truncated.
     */
    public final void onRangeChanged(final RangeSeekBar view, final float min, final float max) {
        if (moveListener != null) {
            moveListener.onMove();
        }
        final int leftDigit = (int) FloatUtil.multiply(min, 100.0F);
        final int rightDigit = (int) FloatUtil.multiply(max, 100.0F);
        ranges[0] = leftDigit;
        ranges[1] = rightDigit;
        // Equal ends show a single formatted value. Different ends, for example 20 and 60, are
        // built as 20, then the split string resource, then 60 and a percent sign.
        final String text = leftDigit == rightDigit ? NumberTextFormatter.format(leftDigit, "%")
                : MinuteTextBuilder.create(leftDigit).append(getResources().getString(R.string.split)).append(rightDigit).append("%").toString();
        progressView.setText(text);
        ranges[0] = (int) FloatUtil.multiply(min, 100.0F);
        ranges[1] = (int) FloatUtil.multiply(max, 100.0F);
    }

    /**
     * Takes whole percentages and hands the bar fractions, so 25 becomes 0.25. The stored ends are
     * then scaled back from those fractions, the same way a drag stores them, and replace the raw
     * arguments.
     */
    public final void setRanges(final int min, final int max) {
        final float minValue = min / 100.0F;
        final float maxValue = max / 100.0F;
        seekBar.setRangePixels(minValue, maxValue);
        ranges[0] = min;
        ranges[1] = max;
        final int leftDigit = (int) FloatUtil.multiply(minValue, 100.0F);
        final int rightDigit = (int) FloatUtil.multiply(maxValue, 100.0F);
        ranges[0] = leftDigit;
        ranges[1] = rightDigit;
        final String text = leftDigit == rightDigit ? NumberTextFormatter.format(leftDigit, "%")
                : MinuteTextBuilder.create(leftDigit).append(getResources().getString(R.string.split)).append(rightDigit).append("%").toString();
        progressView.setText(text);
    }

    public void setName(@NonNull final String name) {
        nameView.setText(name);
    }

    public void setOnMoveListener(final OnMoveListener listener) {
        moveListener = listener;
    }

    /**
     * Only the text changes. The thumbs and ranges keep their values, so getRanges still reports
     * the last range.
     */
    public final void showMultipleValues() {
        progressView.setText(getResources().getString(R.string.hiscenario_musiclight_multivalues));
    }

    /**
     * Moves both thumbs back to zero.
     */
    public final void resetRange() {
        // Places both thumbs at fraction 0.
        final float left = 0 / 100.0F;
        // Both thumbs go to fraction 0. Neither ranges nor the progress text is touched here.
        seekBar.setRangePixels(left, left);
    }
}
