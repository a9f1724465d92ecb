/*
 * Wraps an HwSeekBar whose raw progress runs from 0 to max - min, while this view stores and
 * reports the real value from min to max. setRange installs a StepSnapListener that snaps drags to
 * multiples of step, updates progress and the tip text, and forwards the real value to an optional
 * ProgressChangeListener. The tip text comes from getDisplayText, which uses the optional template
 * and suffix and a ScaledValueFormatter when one is set. Subclasses provide onRangeSet and can
 * replace the layout.
 */
package com.huawei.hiscenario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIResultFormatter;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

public abstract class GeneralSeekBarView extends RelativeLayout {
    public HwSeekBar seekBar;

    public int progress;

    public String template;

    public String suffix;

    public ScaledValueFormatter valueFormatter;

    public ProgressChangeListener valueChangeListener;

    public GeneralSeekBarView(Context context) {
        this(context, null, 0, 0);
    }

    public GeneralSeekBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralSeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GeneralSeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // getLayoutResId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised. The chosen layout must contain R.id.hwseekbar.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        this.seekBar = findViewById(R.id.hwseekbar);
    }

    /**
     * Without a template, the raw formatted number is shown. With a template, the suffix is used
     * only for values from -99 to 99, and every placeholder in the template receives the same
     * formatted value.
     */
    public String getDisplayText(int progress0) {
        if (this.template == null) {
            return formatRawValue(progress0);
        }
        String suffix0 = "";
        if (this.suffix != null && progress0 < 100 && progress0 > -100) {
            suffix0 = this.suffix;
        }
        return suffix0 + UIResultFormatter.format(this.template,
                name -> formatValueFor(progress0, name)) + suffix0;
    }

    public String formatRawValue(int progress0) {
        if (valueFormatter == null) {
            return Integer.toString(progress0);
        }

        return valueFormatter.formatValue(progress0);
    }

    private Object formatValueFor(int progress0, String name) {
        return formatRawValue(progress0);
    }

    /**
     * Example: setRange(16, 30, 2, 20) gives the bar a max of 14 and a raw progress of 4.
     */
    public void setRange(int min, int max, int step, int progress0) {
        setRangeWithListener(min, max, step, progress0, new StepSnapListener(min, max, step));
    }

    public abstract void onRangeSet(int min, int max, int step);

    public class StepSnapListener implements HwSeekBar.OnSeekBarChangeListener {

        public int min;
        public int max;
        public int step;

        public StepSnapListener(int min, int max, int step) {
            this.min = min;
            this.max = max;
            this.step = step;
        }

        @Override
        public void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean fromUser) {
            // Snaps raw progress to the nearest step boundary counted from min. Example with min
            // 0, max 95 and step 10: 37 gives low 30 and high 40 and snaps to 40, and a tie such
            // as 35 also goes up; 93 gives high 100, which is capped to 95, so it snaps to 95.
            if (this.step > 1) {
                int max0 = this.max - this.min;
                int progressLow = (progress / this.step) * this.step;
                int progressHigh = progressLow + this.step;
                // progressHigh < progressLow catches int overflow when step is added.
                if (progressHigh > max0 || progressHigh < progressLow) {
                    progressHigh = max0;
                }
                if (progressHigh - progress > progress - progressLow) {
                    progressHigh = progressLow;
                }
                // An off-step value is pushed back to the bar and not published; only a progress
                // that already sits on a step reaches the fields and listener below.
                if (progressHigh != progress) {
                    hwSeekBar.setProgress(progressHigh);
                    return;
                }
                progress = progressHigh;
            }

            // Converts raw bar progress back to the real value; for example, raw 4 with min 16
            // gives 20.
            progress = progress + this.min;
            GeneralSeekBarView.this.progress = progress;
            hwSeekBar.setTipText(getDisplayText(progress));

            if (valueChangeListener != null) {
                valueChangeListener.onProgressChanged(hwSeekBar, GeneralSeekBarView.this.progress,
                        fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar hwSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(HwSeekBar hwSeekBar) {

        }
    }

    public void setRangeWithListener(int min, int max, int step, int progress0,
                                     HwSeekBar.OnSeekBarChangeListener listener) {
        // The view stores the real value while the bar gets the offset from min. The listener is
        // attached before the bar's max and progress are changed.
        progress = progress0;
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setMax(max - min);
        seekBar.setShowTipText(true);
        seekBar.setProgress(progress0 - min);
        seekBar.setTipText(getDisplayText(progress0));

        onRangeSet(min, max, step);
    }

    public void setTemplate(String template0, String suffix0) {
        template = template0;
        suffix = suffix0;
    }

    @LayoutRes
    public int getLayoutResId() {
        return R.layout.hiscenario_dialog_general_seekbar;
    }

    public int getProgress() {
        return progress;
    }

    public interface ProgressChangeListener {
        /**
         * 进度改变.
         *
         * @param seekBar0 滑动条.
         * @param progress0 进度值.
         * @param fromUser 是否是用户点击.
         */
        void onProgressChanged(HwSeekBar seekBar0, int progress0, boolean fromUser);
    }

    public void setOnSeekBarValueChangeListener(ProgressChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public void setUIValueFormatter(ScaledValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
