/* Stand-in for the phone maker's UI kit dialog HwDatePickerDialog (com.huawei.uikit.hwdatepicker.widget); no registry serves it. A stock AlertDialog holding an HwDatePicker, with OK and Cancel; the lunar calendar is not offered. */
package com.huawei.uikit.hwdatepicker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import java.util.GregorianCalendar;

public class HwDatePickerDialog extends AlertDialog {
    private final HwDatePicker picker;
    private int buttonColor;

    public HwDatePickerDialog(Context context, OnButtonClickCallback callback) {
        super(context);
        picker = new HwDatePicker(getContext());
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
        setButtonColor(buttonColor);
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = getButton(which);
            if (button != null && color != 0) {
                button.setTextColor(color);
            }
        }
    }

    public void setDateLimit(GregorianCalendar min, GregorianCalendar max) {
        picker.setDateLimit(min, max);
    }

    public void setLunarSwitch(boolean show) {
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        picker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDatePicker picker);

        void onNegativeButtonClick(HwDatePicker picker);
    }
}
