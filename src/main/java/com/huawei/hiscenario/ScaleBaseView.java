package com.huawei.hiscenario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * A seek bar with scale labels, used by the create page's value dialogs. The bar runs from 0 to
 * max - min; currentValue holds the shown value (bar position + min). The subclass layout must
 * contain the bar with id hwseekbar.
 */
public abstract class ScaleBaseView extends RelativeLayout {
    public HwSeekBar seekBar;

    public int progress;

    public int currentValue;

    public ScaleBaseView(Context context) {
        this(context, null);
    }

    public ScaleBaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScaleBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        seekBar = findViewById(R.id.hwseekbar);
    }

    /**
     * The plain seek bar with scale labels; views with more content give their own layout.
     */
    public int getLayoutResId() {
        return R.layout.hiscenario_dialog_general_seekbar_view;
    }

    /**
     * Sets the range and the position; millisecond is the unit step the value is shown in.
     */
    public void initSeekBar(int minValue, int maxValue, int millisecond, int progress) {
        this.progress = progress;
        currentValue = progress;
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(minValue, maxValue, millisecond));
        seekBar.setMax(maxValue - minValue);
        seekBar.setShowTipText(true);
        seekBar.setProgress(progress - minValue);
        seekBar.setTipText(formatValue(currentValue));
        showRange(minValue, maxValue, millisecond);
    }

    public String formatValue(int value) {
        return String.valueOf(value);
    }

    /**
     * Shows the range under the bar; by default as scale labels.
     */
    public void showRange(int minValue, int maxValue, int millisecond) {
        updateScaleLabels(minValue, maxValue, maxValue - minValue);
    }

    public void updateScaleLabels(int min, int max, int spacing) {
    }

    public int getProgress() {
        return currentValue;
    }

    /**
     * Keeps currentValue and the tip text in step with the bar.
     */
    public class SeekBarListener implements HwSeekBar.OnSeekBarChangeListener {
        public final int minValue;

        public final int maxValue;

        public final int millisecond;

        public SeekBarListener(int minValue, int maxValue, int millisecond) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.millisecond = millisecond;
        }

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            currentValue = progress + minValue;
            ScaleBaseView.this.progress = currentValue;
            seekBar.setTipText(formatValue(currentValue));
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
        }
    }
}
