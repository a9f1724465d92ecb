/*
 * Shows a lamp control for brightness and a percentage text, and keeps the progress, min and max
 * fields in step with the lamp. Lamp changes come in through setProgressIfInRange, which accepts
 * only values within min and max. setProgress, setMin and setMax push values the other way, into
 * the lamp and the text. Tapping the text opens a numeric dialog, which needs setFragmentManager
 * first and accepts only values in the current range.
 */
package com.huawei.hiscenario.create.view.lightbrightnessview;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.ui.view.lightbrightnessview.BaseLampPullBackgroundView;
import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.TextAppender;
import com.huawei.hiscenario.common.dialog.NumericEditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;

import java.util.Locale;

public class LampPullBackgroundView extends RelativeLayout {

    public final TextView brightnessText;
    public final BaseLampPullBackgroundView lampView;
    /**
     * Defaults: full brightness on a 1 to 100 scale, pushed into the lamp by the constructor.
     */
    public int progress = 100;
    public int min = 1;
    public int max = 100;
    public FragmentManager fragmentManager;

    public LampPullBackgroundView(Context context) {
        this(context, null);
    }

    public LampPullBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampPullBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LampPullBackgroundView(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View view = LayoutInflater.from(context)
            .inflate(R.layout.hiscenario_dialog_general_lamp_pull_background, this);

        lampView = view.findViewById(R.id.lamp);

        brightnessText = view.findViewById(R.id.dialog_brightness_text_tv);

        // Progress values reported by the lamp pass the range check before they reach the field
        // and the text.
        lampView.setOnProgressValueChangeListener(this::setProgressIfInRange);

        // setProgress runs before setMin and setMax, so the lamp gets the starting progress of 100
        // before its bounds.
        this.setProgress(progress);
        lampView.setMin(min);
        lampView.setMax(max);

        brightnessText.setOnClickListener(this::onBrightnessTextClick);
    }

    public final void onBrightnessTextClick(View view) {
        // Without a FragmentManager no dialog can be shown, so only a warning is logged.
        if (fragmentManager == null) {
            FastLogger.warn("Oops! FragmentManager is NULL. Forget to set the fragmentManager? "
                + "Don't panic. Try to call LampPullBackgroundView.setFragmentManager() firstly. :)");
            return;
        }
        // min and max are read at click time, so later setMin and setMax calls change the accepted
        // range; Locale.ROOT fixes the number formatting.
        String highlight =
            String.format(Locale.ROOT, getResources().getString(R.string.hiscenario_input_between), min, max);
        // The current number without its percent sign becomes the dialog's starting content.
        String content = getTextFromEditText();
        final String title = getContext().getString(R.string.hiscenario_brightness);
        EditDlg.EditParams editParams = new EditDlg.EditParams(title, content, 0, highlight, "");
        Bundle bundle = new Bundle();
        bundle.putString("editParams", GsonUtils.toJson(editParams));
        final NumericEditDlg editDlg = new NumericEditDlg();
        editDlg.setArguments(bundle);
        editDlg.show(fragmentManager, EditDlg.class.getName());
        editDlg.setOnBtnClickListener(new DialogBtnListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                NumericEditDlg dlg = (NumericEditDlg) dialog;
                if (!dlg.isInRange(min, max)) {
                    dlg.showError(highlight);
                } else {
                    // An accepted value goes through setProgress, updating both the lamp and the
                    // text.
                    setProgress(dlg.getInputValue());
                    dlg.dismiss();
                }
            }

            @Override
            public void onConfirm(Object dialog) {
                NumericEditDlg dlg = (NumericEditDlg) dialog;
                if (!dlg.isInRange(min, max)) {
                    dlg.showError(highlight);
                } else {
                    setProgress(dlg.getInputValue());
                    dlg.dismiss();
                }
            }
        });
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Values outside min..max are dropped silently, e.g. with min 1 a reported 0 leaves progress
     * and the text unchanged.
     */
    public final void setProgressIfInRange(int progressInRunnable) {
        if (progressInRunnable >= min && progressInRunnable <= max) {
            progress = progressInRunnable;
            brightnessText.setText(Html.fromHtml(progress + "%"));
        }
    }

    public void setMax(int max) {
        this.max = max;
        lampView.setMax(max);
    }

    public void setMin(int min) {
        this.min = min;
        lampView.setMin(min);
    }

    /**
     * No range check is done here; the value goes straight to the lamp, the field and the text.
     */
    public void setProgress(int progressNumber) {
        lampView.setCurrentProgress(progressNumber);
        progress = progressNumber;
        setBrightnessText(TextAppender.appendToString(new StringBuilder(), progress, ""));
    }

    public int getProgress() {
        return progress;
    }

    private void setBrightnessText(String text) {
        brightnessText.setText(Html.fromHtml(text + "%"));
    }

    /**
     * Returns the part before the first "%", e.g. "75%" gives "75"; text without a percent sign,
     * or made only of "%", gives an empty string.
     */
    private String getTextFromEditText() {
        if (brightnessText.getText() != null) {
            String text = brightnessText.getText().toString();
            if (text.contains("%")) {
                String[] temp = text.split("%");
                if (temp.length > 0) {
                    return temp[0];
                }
            }
        }
        return "";
    }
}
