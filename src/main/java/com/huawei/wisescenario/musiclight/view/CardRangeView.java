/*
 * Wraps a RangeSeekBar with a title and a percentage label, all inflated from a layout. The bar
 * reports fractions through its range listener; onRangeChanged notifies moveListener, then
 * applyProgress stores them as whole percentages in ranges and refreshes the label. setRange goes
 * the other way, from percentages to the bar. getRanges hands out a copy, and showMultiValues
 * replaces the label until refreshProgress or the next change redraws it from ranges.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.SimpleCallback;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * RangeSeekBar 自定义包装类
 *
 */
public class CardRangeView extends RelativeLayout {
    public RangeSeekBar rangeSeekBar;

    /**
     * 卡片标题
     */
    public HwTextView nameView;

    /**
     * 卡片进度
     */
    public HwTextView progressView;

    /**
     * 取值范围
     */
    public final int[] ranges = new int[2]; // range[0]: 左边界值， range[1]: 右边界值

    /**
     * 拖动监听器
     */
    public SimpleCallback moveListener;

    public CardRangeView(Context context) {
        this(context, null);
    }

    public CardRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardRangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hiscenario_wisescenario_card_range_bar_view, this);

        rangeSeekBar = view.findViewById(R.id.range_seek_bar);
        nameView = view.findViewById(R.id.tv_name);
        progressView = view.findViewById(R.id.tv_progress);

        rangeSeekBar.setOnRangeChangedListener(
            (view0,  leftValue, rightValue) -> onRangeChanged(view0, leftValue, rightValue));
        setSeekBarRange(0, 0);

        // Reads the optional title from the layout attribute. recycle runs in finally so the
        // TypedArray is returned even if setName throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardRangeView);
        try {
            String nameText = typedArray.getString(R.styleable.CardRangeView_hiscenarioCardRangeViewName);
            if (nameText != null) {
                setName(nameText);
            }
        } finally {
            typedArray.recycle();
        }
    }

    private void onRangeChanged(RangeSeekBar rsb, float leftValue,  float rightValue) {
        // moveListener is called before applyProgress, so getRanges inside onDone returns the
        // values from before this drag step.
        if (moveListener != null) {
            moveListener.onDone();
        }
        applyProgress(leftValue, rightValue);

        ranges[0] = (int) (leftValue * 100);
        ranges[1] = (int) (rightValue * 100);
    }

    /**
     * 更新数值到UI的值转换
     *
     * @param leftRangeValue  左边界UI值
     * @param rightRangeValue 右边界UI值
     * @return 数值面板数值
     */
    public String formatRange(int leftRangeValue, int rightRangeValue) {
        StringBuilder sb;
        // Equal bounds show one number. Otherwise left, the split string and right are joined,
        // e.g. 20, split, 80, before the result is placed into the percentage string resource.
        if (leftRangeValue == rightRangeValue) {
            sb = ResponseLogger.toStringBuilder(leftRangeValue);
        } else {
            sb = ResponseLogger.toStringBuilder(leftRangeValue);
            sb.append(getResources().getString(R.string.split));
            sb.append(rightRangeValue);
        }
        return ResponseLogger.formatPercentage(getContext(), R.string.percentage, sb);
    }

    /**
     * update progress text view.
     */
    public void refreshProgress() {
        progressView.setText(formatRange(ranges[0], ranges[1]));
    }

    public final void applyProgress(float leftRangeValue, float rightRangeValue) {
        // Fractions are scaled by 100 and truncated toward zero, so 0.255 stores 25; the label and
        // ranges both use the truncated values.
        ranges[0] = (int) (leftRangeValue * 100);
        ranges[1] = (int) (rightRangeValue * 100);

        progressView.setText(formatRange(ranges[0], ranges[1]));
    }

    public void showMultiValues() {
        // Only the label changes; ranges keeps its values, so refreshProgress can bring them back.
        progressView.setText(getResources().getString(R.string.hiscenario_musiclight_multivalues));
    }

    /**
     * 设置拖动范围
     *
     * @param leftRange  拖动左边界
     * @param rightRange 拖动右边界
     */
    public void setSeekBarRange(int leftRange, int rightRange) {
        // Converts the same way (dividing by 100) but only passes the bounds to the bar's
        // setRange; ranges and the label are left alone.
        rangeSeekBar.setRange(leftRange / 100.0f, rightRange / 100.0f);
    }

    /**
     * 设置灯效范围
     *
     * @param leftRangeValue  左边界灯效值
     * @param rightRangeValue 右边界灯效值
     */
    public void setRange(int leftRangeValue, int rightRangeValue) {
        float firstNum = leftRangeValue / 100.0f;
        float secondNum = rightRangeValue / 100.0f;
        // ranges is first set from the ints, then applyProgress recomputes it from the floats and
        // redraws the label, e.g. 25 becomes 0.25 and then 25 again.
        rangeSeekBar.setRangePixels(firstNum, secondNum);
        ranges[0] = leftRangeValue;
        ranges[1] = rightRangeValue;
        applyProgress(firstNum, secondNum);
    }

    /**
     * 获取拖动范围
     *
     * @return 卡片拖动范围
     */
    public int[] getRanges() {
        // A copy, so callers cannot change the stored bounds.
        return ranges.clone();
    }

    /**
     * 设置卡片标题
     *
     * @param name 标题名称
     */
    public void setName(@NonNull String name) {
        nameView.setText(name);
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
