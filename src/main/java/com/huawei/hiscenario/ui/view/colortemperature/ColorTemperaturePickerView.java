/*
 * Wraps the ring-shaped temperature view with a kelvin label, a cool/warm hint and a tap area that
 * opens a numeric input dialog. Values reach the ring through setColorTemperature, which clamps
 * them to the current range. When a touch on the ring is released, the value comes back through
 * the changed listener, is snapped to the step and is fed in again. The ring's show callback
 * drives refreshLabels, so the labels follow every thumb move and every accepted value. setRange
 * sets the bounds and step, and setFragmentManager must be called before the tap area can open the
 * dialog.
 */
package com.huawei.hiscenario.ui.view.colortemperature;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.common.dialog.NumericEditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 颜色温度选择器视图控件。
 */
public class ColorTemperaturePickerView extends RelativeLayout {
    public static final Logger LOG = LoggerFactory.getLogger(ColorTemperaturePickerView.class);

    public final ColorTemperatureViewPlus temperatureView;
    public final HwTextView temperatureText;
    public final HwTextView coolWarmHint;

    /**
     * Current clamped value in kelvin; the defaults match the ring's own initial value and range
     * of 2000 to 6500.
     */
    public int temperature = 6500;
    public int minTemperature = 2000;
    public int maxTemperature = 6500;
    /**
     * Snapping granularity; a value of 1 makes snapToStep return its input unchanged.
     */
    public int step = 1;

    public FragmentManager fragmentManager;

    public ColorTemperaturePickerView(Context context) {
        this(context, null);
    }

    public ColorTemperaturePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTemperaturePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorTemperaturePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_color_temperature_picker, this);
        temperatureView = view.findViewById(R.id.colorTemperatureViewPlus);
        temperatureText = view.findViewById(R.id.colortemp_tempshow);
        coolWarmHint = view.findViewById(R.id.cool_warm_hint);

        // The ring reports a released touch here. The raw value is snapped and clamped, then sent
        // back to the ring, which moves the thumb to the snapped spot.
        temperatureView.setOnTemperatureChangedListener(this::setSnappedTemperature);
        // The ring calls this on every thumb move and on every accepted value, which keeps both
        // labels in step with the thumb.
        temperatureView.setTemperatureShowListener(this::refreshLabels);

        RelativeLayout hotZone = view.findViewById(R.id.hot_zone);
        hotZone.setOnClickListener(this::showEditDialog);
    }

    private void setSnappedTemperature(int temp) {
        setColorTemperature(snapToStep(temp));
    }

    /**
     * Rounds to the nearest multiple of step counted from minTemperature. Ties go up, and the
     * upper neighbour is capped at maxTemperature. With min 2000, max 6500 and step 100, 2549
     * gives base 2500 and next 2600; 49 < 51, so the result is 2500, while 2550 ties and gives
     * 2600. With step 1000, 6400 gives base 6000 and next capped to 6500; 400 is not below 100, so
     * the result is 6500.
     */
    public final int snapToStep(int temp) {
        if (step == 1) {
            return temp;
        }
        int offset = temp - minTemperature;
        int base = minTemperature + (offset / step) * step;
        int next = Math.min(base + step, maxTemperature);
        return (temp - base) < (next - temp) ? base : next;
    }

    private void refreshLabels(int temp) {
        String tempLabel = temp + "K";
        temperatureText.setText(Html.fromHtml(tempLabel));
        // 3300 K and above count as cool, so 3300 shows the cool text and 3299 the warm one.
        int textResId = temp >= 3300 ? R.string.hiscenario_cool_color : R.string.hiscenario_warm_color;
        coolWarmHint.setText(textResId);
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Clamps into [minTemperature, maxTemperature] (with the default bounds, 7000 becomes 6500)
     * and hands the result to the ring. The ring ignores a value equal to its own, so in that case
     * no label refresh follows.
     */
    public void setColorTemperature(int temperature) {
        this.temperature = Math.max(this.minTemperature, temperature);
        this.temperature = Math.min(this.maxTemperature, this.temperature);
        temperatureView.setTemperature(this.temperature);
    }

    /**
     * 设置用于显示编辑输入弹窗的FragmentManager
     *
     * @param fragmentManager fragmentManager
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 设置范围
     * @param initialTemperature 初始值
     * @param minTemperature     最小值
     * @param maxTemperature     最大值
     * @param step               步进
     */
    public void setRange(int initialTemperature, int minTemperature, int maxTemperature, int step) {
        // The bounds and step are stored, and the ring given the range, before the initial value
        // is applied, so that value is clamped against the new range and the ring takes it.
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
        this.step = step;
        temperatureView.setTemperatureRange(minTemperature, maxTemperature);
        setColorTemperature(initialTemperature);
    }

    /**
     * 显示编辑输入弹窗
     *
     * @param v 当前view的引用
     */
    private void showEditDialog(View v) {
        // Without a FragmentManager the dialog cannot be shown, so the tap only logs a warning.
        if (null == fragmentManager) {
            LOG.warn("Oops! FragmentManager is NULL. Forget to set the fragmentManager? "
                + "Don't panic. Try to call LampPullBackgroundView.setFragmentManager() firstly. :)");
            return;
        }

        String inputBetween = getResources().getString(R.string.hiscenario_input_between);
        // The hint is formatted with the bounds as they are when the dialog opens, and it is
        // reused as the error text on confirm.
        String message = String.format(Locale.ROOT, inputBetween, minTemperature, maxTemperature);
        String defaultValue = temperature + "";
        String title = getResources().getString(R.string.hiscenario_color_temperature);
        EditDlg.EditParams editDlgParams = new EditDlg.EditParams(title, defaultValue, 0, message, null);
        Bundle editDlgArgs = new Bundle();
        editDlgArgs.putString("editParams", GsonUtils.toJson(editDlgParams));
        NumericEditDlg editDlg = new NumericEditDlg();
        editDlg.setArguments(editDlgArgs);
        editDlg.showDialog(fragmentManager, EditDlg.class.getName());
        // The listener is set after the dialog is shown. onConfirm reads minTemperature and
        // maxTemperature when the user confirms, not when the dialog opened.
        editDlg.setOnBtnClickListener(new DialogBtnListener<NumericEditDlg>() {
            @Override
            public void onConfirm(NumericEditDlg dialogFragment) {
                // Out-of-range input keeps the dialog open and shows the hint as an error.
                // Accepted input is snapped the same way as a ring touch, applied, and only then
                // is the dialog dismissed.
                if (!dialogFragment.isInRange(minTemperature, maxTemperature)) {
                    dialogFragment.showError(message);
                } else {
                    int inputTemp = dialogFragment.getInputValue();
                    setColorTemperature(snapToStep(inputTemp));
                    dialogFragment.dismiss();
                }
            }
        });
    }
}
