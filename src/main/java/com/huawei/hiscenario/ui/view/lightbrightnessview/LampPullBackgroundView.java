/*
 * Shows a draggable lamp control with a brightness percentage label, and keeps the last accepted
 * value in progress. Drags on the inner lamp view arrive through applyBrightness, which updates
 * progress and the label but leaves the lamp alone. setProgress goes the other way and pushes a
 * value into both the lamp and the label. Tapping the label opens a numeric entry dialog prefilled
 * with the label's number, and a confirmed in-range entry is fed back through setProgress.
 * setFragmentManager must be called before any tap, or no dialog is shown.
 */
package com.huawei.hiscenario.ui.view.lightbrightnessview;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.dialog.NumericEditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 灯光底板控件
 *
 */
public class LampPullBackgroundView extends RelativeLayout {
    public static final Logger logger = LoggerFactory.getLogger(LampPullBackgroundView.class);

    public final BaseLampPullBackgroundView lampView;

    public final TextView brightnessText;

    /**
     * Last accepted brightness. It starts at 100 and is pushed into the lamp and the label during
     * construction.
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

    public LampPullBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.hiscenario_dialog_general_lamp_pull_background, this);
        lampView = contentView.findViewById(R.id.lamp);
        brightnessText = contentView.findViewById(R.id.dialog_brightness_text_tv);
        // The lambda captures the constructor's context so that applyBrightness can look up the
        // percentage string on each drag.
        lampView.setOnProgressValueChangeListener(progress -> applyBrightness(context, progress));
        // setProgress runs before the lamp receives min and max, so the initial 100 reaches the
        // lamp before setMin and setMax are applied.
        setProgress(progress);
        lampView.setMin(min);
        lampView.setMax(max);
        brightnessText.setOnClickListener(this::showBrightnessDialog);
    }

    private void applyBrightness(Context context, int progress) {
        // Values from the lamp outside min..max are dropped, and progress and the label stay
        // unchanged. For example, with min 1 a drag that reports 0 is ignored.
        if (progress < min || progress > max) {
            return;
        }
        this.progress = progress;
        StringBuilder stringBuilder = ResponseLogger.builderOf(progress);
        stringBuilder.append(context.getString(R.string.percentage));
        // The built string goes through Html.fromHtml, so any markup it carries is rendered rather
        // than shown as literal text.
        brightnessText.setText(Html.fromHtml(stringBuilder.toString()));
    }

    private void setBrightnessText(String text) {
        StringBuilder stringBuilder = ResponseLogger.textBuilderOf(text);
        stringBuilder.append(getContext().getString(R.string.percentage));
        brightnessText.setText(Html.fromHtml(stringBuilder.toString()));
    }

    /**
     * 获取进度
     *
     * @return 进度
     */
    public int getProgress() {
        return progress;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void showBrightnessDialog(View view) {
        // Without a FragmentManager the dialog cannot be shown, so the tap only logs a warning.
        if (fragmentManager == null) {
            logger.warn("Oops! FragmentManager is NULL. Forget to set the fragmentManager? Don't panic. Try to call LampPullBackgroundView.setFragmentManager() firstly. :)");
            return;
        }
        // Locale.ROOT keeps the min and max digits in plain ASCII whatever the device locale. The
        // same hint is reused as the error message when a confirmed value is out of range.
        String rangeHint = String.format(Locale.ROOT,
            getResources().getString(R.string.hiscenario_input_between), min, max);

        // Prefills the dialog with the number currently on the label, without its percentage
        // suffix.
        String text = getTextFromEditText();

        EditDlg.EditParams newInstanceParams = new EditDlg.EditParams(getContext().getString(R.string.hiscenario_brightness), text, 0,
                rangeHint, "");
        Bundle newInstanceArgs = new Bundle();
        newInstanceArgs.putString("editParams", GsonUtils.toJson(newInstanceParams));
        NumericEditDlg newInstance = new NumericEditDlg();
        newInstance.setArguments(newInstanceArgs);
        newInstance.showDialog(fragmentManager, EditDlg.class.getName());
        newInstance.setOnBtnClickListener(new DialogBtnListener<NumericEditDlg>() {
            @Override
            public void onConfirm(NumericEditDlg self) {
                // An out-of-range entry keeps the dialog open and shows the range hint as the
                // error. Only a valid value reaches setProgress and dismisses the dialog.
                if (!self.isInRange(min, max)) {
                    self.showError(rangeHint);
                    return;
                }
                setProgress(self.getInputValue());
                self.dismiss();
            }
        });
    }

    /**
     * Returns the label text up to the first occurrence of the percentage string, or an empty
     * string when the label lacks that suffix. String.split treats the percentage string as a
     * regular expression.
     */
    private String getTextFromEditText() {
        String text = "";
        if (brightnessText.getText() != null) {
            String content = brightnessText.getText().toString();
            if (content.contains(getContext().getString(R.string.percentage))) {
                String[] split = content.split(getContext().getString(R.string.percentage));
                if (split.length > 0) {
                    text = split[0];
                }
            }
        }
        return text;
    }

    /**
     * 设置最大进度
     */
    public void setMax(int max) {
        // Updates both the bound used for validation here and the lamp's own range. The current
        // progress is not re-clamped to the new bound.
        this.max = max;
        lampView.setMax(max);
    }

    /**
     * 设置最小进度
     */
    public void setMin(int min) {
        this.min = min;
        lampView.setMin(min);
    }

    /**
     * 设置当前进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // No range check is made here, unlike in applyBrightness, so callers such as the dialog's
        // confirm handler validate the value first.
        lampView.setCurrentProgress(progress);
        this.progress = progress;
        setBrightnessText(ResponseLogger.appendToString(new StringBuilder(), this.progress, ""));

    }
}
