/*
 * Extends a general seek bar with scale labels. When a range arrives through onRangeSet,
 * updateScaleLabels picks a label step and writes the value labels into the ScaleTextView with id
 * tv_scale_text inside this view. The step favours splitting the range into a few equal parts, and
 * otherwise falls back to the given step or to the whole range. Labels run from max down to min
 * under a right-to-left locale and from min up to max otherwise.
 */
package com.huawei.hiscenario.create.view.seekbarview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;

import com.huawei.hiscenario.GeneralSeekBarView;
import com.huawei.hiscenario.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar view that shows scale labels
 */
public class SeekBarView extends GeneralSeekBarView {
    public SeekBarView(Context context) {
        super(context);
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Writes the inherited progress field directly, with no other call made.
     */
    public void setProcess(int process) {
        progress = process;
    }

    @Override
    public void onRangeSet(int min, int max, int step) {
        updateScaleLabels(min, max, step);
    }

    /**
     * originSpacing starts as the caller's step and is replaced when a factor divides the range
     * evenly.
     */
    public final void updateScaleLabels(final int min, final int max, int originSpacing) {
        int spacing = max - min;
        int[] factors;
        // Ranges of 10 or less try 2 first and larger ranges try 5 first. For example, 0..100
        // picks 5, giving a step of 20 and labels 0, 20, ..., 100. A range of 16..30 (14) only
        // matches 2, giving step 7 and labels 16, 23, 30.
        if (spacing <= 10) {
            factors = new int[] {2, 3, 4, 5};
        } else {
            factors = new int[] {5, 4, 3, 2};
        }
        // Prefer a spacing that splits the range into a few equal parts
        for (int factor : factors) {
            if (spacing % factor == 0) {
                originSpacing = spacing / factor;
                break;
            }
        }
        // The step is used only if it yields at most 10 intervals; otherwise spacing stays the
        // full range, so just min and max are labelled. A range of 7 with step 1 matches no
        // factor, keeps step 1 and gets 8 labels.
        if (originSpacing != 0 && spacing / originSpacing <= 10) {
            spacing = originSpacing;
        }
        // A zero range (min == max) would stop the loops below from advancing, so a step of 1
        // gives a single label.
        if (spacing == 0) {
            spacing = 1;
        }
        List<String> scaleLabelsTemp = new ArrayList<>();
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale);
        // 1 is the right-to-left layout direction, where counting down from max puts the max value
        // first in the list. When the step does not divide the range, the labels then start from
        // max rather than min.
        if (direction == 1) {
            for (int i = max; i >= min; i -= spacing) {
                scaleLabelsTemp.add(String.valueOf(i));
            }
        } else {
            for (int i = min; i <= max; i += spacing) {
                scaleLabelsTemp.add(String.valueOf(i));
            }
        }
        ((ScaleTextView) findViewById(R.id.tv_scale_text)).setText(scaleLabelsTemp);
    }
}
