/*
 * A brightness seek bar with a text field that shows the current value, range labels at both ends,
 * and a tap-to-type dialog. setRange sets the text to the initial value, installs a step-snapping
 * listener that mirrors each progress change into the text, and makes the manual-input area open a
 * numeric dialog for that range. The dialog only opens after setFragmentManager has been called;
 * otherwise a warning is logged. A confirmed value is written to the text and to the seek bar as
 * an offset from min.
 */
package com.huawei.hiscenario.ui.view.lightbrightnessview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.GeneralSeekBarView;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.common.dialog.NumericEditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrightnessView extends GeneralSeekBarView {
    public static final Logger logger = LoggerFactory.getLogger(BrightnessView.class.getSimpleName());

    public TextView inputValueView;

    public FragmentManager fragmentManager;

    public BrightnessView(Context context) {
        this(context, null, 0, 0);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Looked up after the superclass constructor returns, when the view's layout children are
        // available.
        inputValueView = findViewById(R.id.brightness_input_value);
    }

    public static int getBrightnessValue(BrightnessView value) {
        // Reads the inherited progress field directly.
        return value.progress;
    }

    private void showEditDialog(int min, int max, View view) {
        if (fragmentManager == null) {
            logger.warn("Oops! FragmentManager is NULL." +
                " Forget to set the fragmentManager? Don't panic. Try to call LampPullBackgroundView.setFragmentManager() firstly. :)");
            return;
        }
        String resourceRange = getResources().getString(R.string.hiscenario_input_between);
        // Locale.ROOT keeps the digits plain ASCII whatever the user's locale. min and max fill
        // the range hint's format arguments.
        String concreteRange = String.format(Locale.ROOT, resourceRange, min, max);
        // The text currently shown pre-fills the dialog.
        String contentText = getTextFromEditText();
        String title = getContext().getString(R.string.hiscenario_brightness);
        EditDlg.EditParams showDialogParams = new EditDlg.EditParams(title, contentText, 0, concreteRange, "");
        Bundle showDialogArgs = new Bundle();
        // The dialog receives its parameters as JSON under the "editParams" argument key.
        showDialogArgs.putString("editParams", GsonUtils.toJson(showDialogParams));
        NumericEditDlg showDialog = new NumericEditDlg();
        showDialog.setArguments(showDialogArgs);
        showDialog.showDialog(fragmentManager, EditDlg.class.getName());
        showDialog.setOnBtnClickListener(new DialogBtnListener<NumericEditDlg>() {
            @Override
            public void onConfirm(NumericEditDlg dialog) {
                // An out-of-range entry keeps the dialog open and shows the range as the error.
                if (!dialog.isInRange(min, max)) {
                    dialog.showError(concreteRange);
                } else {
                    setTextValue(dialog.getInputValue());
                    // The seek bar counts from 0, so the value is offset by min. For example, with
                    // min 1 and input 50, progress is 49.
                    seekBar.setProgress(dialog.getInputValue() - min);
                    dialog.dismiss();
                }
            }
        });
    }

    private String getTextFromEditText() {
        return inputValueView.getText().toString();
    }

    @Override
    public String getDisplayText(int value) {
        return String.valueOf(value);
    }

    @Override
    public void onRangeSet(int min, int max, int progress) {
        ((HwTextView) findViewById(R.id.tv_start)).setText(String.valueOf(min));
        ((HwTextView) findViewById(R.id.tv_end)).setText(String.valueOf(max));
    }

    @Override
    public void setRange(int min, int max, int stepSnap, int initValue) {
        // The text is set first so it is correct before any seek-bar callback.
        setTextValue(initValue);
        // The listener and the click handler below capture this call's min and max, so a later
        // setRange call replaces both.
        setRangeWithListener(min, max, stepSnap, initValue, new BrightnessProgressListener(min, max, stepSnap));
        ((RelativeLayout) findViewById(R.id.brightness_manual_input)).setOnClickListener(view -> showEditDialog(min, max, view));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hiscenario_dialog_general_brightness;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTextValue(int number) {
        inputValueView.setText(String.valueOf(number));
    }

    /**
     * Lets StepSnapListener handle the change first, then copies the view's resulting progress
     * field into the text rather than the raw progress argument.
     */
    public class BrightnessProgressListener extends StepSnapListener {
        public BrightnessProgressListener(int min, int max, int stepSnap) {
            super(min, max, stepSnap);
        }

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            setTextValue(BrightnessView.getBrightnessValue(BrightnessView.this));
        }
    }
}
