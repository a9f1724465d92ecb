/*
 * Chooses the tick labels for a slider from its min and max, and hands them to the ScaleTextView
 * with id tv_scale_text. onRangeSet picks a step that splits the range into a few equal parts. If
 * none fits, it falls back to a single step that covers the whole range. For right-to-left locales
 * the values are listed from max down to min.
 */
package com.huawei.hiscenario.ui.view.seekbarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.LayoutDirection;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;

import com.huawei.hiscenario.GeneralSeekBarView;
import com.huawei.hiscenario.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件滑动条控件
 *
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

    @Override
    public void onRangeSet(int min, int max, int rangeSize) {
        // 规定份数
        int cakeSize = 10;
        // 目标尝试分块数（短分数优先）
        int[] tryCake = new int[]{5, 4, 3, 2};
        // Ranges of 10 or less try fewer parts first. For example, 1..11 splits into 2 parts with
        // step 5, giving 1, 6 and 11. Meanwhile 0..100 tries 5 parts first, giving step 20.
        if (max - min <= 10) {
            // 人工取较优值
            tryCake = new int[]{2, 3, 4, 5};
        }
        // 尝试合适的短份数
        for (int i : tryCake) {
            if ((max - min) % i == 0) {
                rangeSize = (max - min) / i;
                break;
            }
        }

        // If no divisor fits and the incoming rangeSize is 0, or the step would make more than 10
        // parts, only the two ends get a label.
        if (rangeSize == 0 || (max - min)/rangeSize > cakeSize) {
            // 范围太大根据代码展示宽度自行调整
            rangeSize = max - min;
        }
        // Equal min and max leave the step at 0. Forcing it to 1 lets the loop end after adding a
        // single label.
        if (rangeSize == 0) {
            rangeSize = 1;
        }
        List<String> numbers = new ArrayList<>();
        if (TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == LayoutDirection.RTL) {
            for (int i = max; i >= min; i -= rangeSize) {
                numbers.add(String.valueOf(i));
            }
        } else {
            for (int i = min; i <= max; i += rangeSize) {
                numbers.add(String.valueOf(i));
            }
        }
        ((ScaleTextView) findViewById(R.id.tv_scale_text)).setText(numbers);
    }
}
