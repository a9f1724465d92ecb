/* Stand-in for the phone maker's UI kit dialog HwDateAndTimePickerDialog (com.huawei.uikit.hwdateandtimepicker.widget); no registry serves it. A stock AlertDialog holding an HwDateAndTimePicker, with OK and Cancel; the lunar calendar is not offered. */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

public class HwDateAndTimePickerDialog extends AlertDialog {
    private final HwDateAndTimePicker picker;
    private int buttonColor;

    public HwDateAndTimePickerDialog(Activity activity, OnButtonClickCallback callback) {
        this(activity, 0, callback);
    }

    public HwDateAndTimePickerDialog(Activity activity, int themeResId, OnButtonClickCallback callback) {
        super(activity, themeResId);
        picker = new HwDateAndTimePicker(getContext());
        setView(picker);
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok), (dialog, which) -> {
            if (callback != null) {
                callback.onPositiveButtonClick(picker);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), (dialog, which) -> {
            if (callback != null) {
                callback.onNegativeButtonClick(picker);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyButtonColor();
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        applyButtonColor();
    }

    private void applyButtonColor() {
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = getButton(which);
            if (button != null && buttonColor != 0) {
                button.setTextColor(buttonColor);
            }
        }
    }

    public void setSpinnersSelectorPaintColor(int color) {
    }

    public void setIsLunarEnabled(boolean enabled) {
    }

    public void setIsLunarTime(boolean lunar) {
    }

    public void setIsFromToday(boolean fromToday) {
    }

    public void setIsMinuteIntervalFiveMinute(boolean fiveMinutes) {
        picker.setIsMinuteIntervalFiveMinute(fiveMinutes);
    }

    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDateAndTimePicker picker);

        void onNegativeButtonClick(HwDateAndTimePicker picker);
    }
}
