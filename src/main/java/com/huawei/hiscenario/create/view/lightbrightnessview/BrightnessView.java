/*
 * Shows a brightness value on a seek bar with range labels, plus a tappable value field that opens
 * a numeric input dialog. initSeekBar maps the value range onto seek bar progress offset by the
 * minimum and installs ProgressListener, which copies currentValue into the text after each
 * progress change. showInputDialog needs setFragmentManager to have been called first. A confirmed
 * in-range entry updates both the text and the seek bar, while an out-of-range one keeps the
 * dialog open with an error.
 */
package com.huawei.hiscenario.create.view.lightbrightnessview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.ScaleBaseView;
import com.huawei.hiscenario.common.dialog.NumericEditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

public class BrightnessView extends ScaleBaseView {
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Label showing the current value as plain digits; it also supplies the dialog's initial
     * content.
     */
    public final TextView inputValueView;
    /**
     * Must be set before the manual input field is tapped, otherwise no dialog is shown.
     */
    public FragmentManager fragmentManager;

    public BrightnessView(Context context) {
        this(context, null);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inputValueView = findViewById(R.id.brightness_input_value);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void initSeekBar(int minValue, int maxValue, int millisecond, int progress) {
        setTextValue(progress);
        ProgressListener listener = new ProgressListener(minValue, maxValue, millisecond);
        currentValue = progress;
        seekBar.setOnSeekBarChangeListener(listener);
        // The seek bar counts from 0, so progress is stored as value minus minValue: with min 1,
        // max 100 and progress 50 the bar gets max 99 and progress 49.
        seekBar.setMax(maxValue - minValue);
        seekBar.setShowTipText(true);
        seekBar.setProgress(progress - minValue);
        seekBar.setTipText(formatValue(currentValue));
        showRange(minValue, maxValue, millisecond);
        RelativeLayout manualInput = findViewById(R.id.brightness_manual_input);
        // The click listener captures this call's minValue and maxValue, so the dialog checks
        // against the range passed to initSeekBar.
        manualInput.setOnClickListener(view -> showInputDialog(minValue, maxValue, view));
    }

    @Override
    public final String formatValue(int value) {
        return String.valueOf(value);
    }

    public final void showInputDialog(int minValue, int maxValue, View view) {
        // Without a FragmentManager the dialog cannot be shown, so only a warning is logged.
        if (fragmentManager == null) {
            FastLogger.warn("Oops! FragmentManager is NULL. Forget to set the fragmentManager? "
                + "Don't panic. Try to call LampPullBackgroundView.setFragmentManager() firstly. :)");
            return;
        }
        // Locale.ROOT keeps the number formatting independent of the device locale; the same text
        // goes into the dialog parameters and is shown as the error.
        String highlight =
            String.format(Locale.ROOT, getResources().getString(R.string.hiscenario_input_between), minValue, maxValue);
        String content = getTextFromEditText();
        final String title = getContext().getString(R.string.hiscenario_brightness);
        EditDlg.EditParams editParams = new EditDlg.EditParams(title, content, 0, highlight, "");
        Bundle bundle = new Bundle();
        // The parameters reach the dialog as a JSON string in its arguments bundle.
        bundle.putString("editParams", GsonUtils.toJson(editParams));
        final NumericEditDlg editDlg = new NumericEditDlg();
        editDlg.setArguments(bundle);
        editDlg.show(fragmentManager, EditDlg.class.getName());
        // Both onConfirm overloads run the same range check and update.
        editDlg.setOnBtnClickListener(new DialogBtnListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                NumericEditDlg dlg = (NumericEditDlg) dialog;
                if (!dlg.isInRange(minValue, maxValue)) {
                    dlg.showError(highlight);
                } else {
                    setTextValue(dlg.getInputValue());
                    // The typed value is turned back into offset progress, e.g. input 60 with min
                    // 1 becomes progress 59.
                    seekBar.setProgress(dlg.getInputValue() - minValue);
                    dlg.dismiss();
                }
            }

            @Override
            public void onConfirm(Object dialog) {
                NumericEditDlg dlg = (NumericEditDlg) dialog;
                if (!dlg.isInRange(minValue, maxValue)) {
                    dlg.showError(highlight);
                } else {
                    setTextValue(dlg.getInputValue());
                    seekBar.setProgress(dlg.getInputValue() - minValue);
                    dlg.dismiss();
                }
            }
        });
    }

    public void setTextValue(int textValue) {
        inputValueView.setText(String.valueOf(textValue));
    }

    private String getTextFromEditText() {
        return inputValueView.getText().toString();
    }

    @Override
    public final void showRange(int minValue, int maxValue, int millisecond) {
        // millisecond is ignored here; the labels show the raw minimum and maximum.
        HwTextView start = findViewById(R.id.tv_start);
        start.setText(String.valueOf(minValue));
        HwTextView end = findViewById(R.id.tv_end);
        end.setText(String.valueOf(maxValue));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hiscenario_dialog_general_brightness;
    }

    /**
     * Makes the text label follow the seek bar: after the base handling, currentValue is written
     * into inputValueView.
     */
    public final class ProgressListener extends SeekBarListener {
        public ProgressListener(int minValue, int maxValue, int millisecond) {
            super(minValue, maxValue, millisecond);
        }

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            setTextValue(BrightnessView.this.currentValue);
        }
    }
}
