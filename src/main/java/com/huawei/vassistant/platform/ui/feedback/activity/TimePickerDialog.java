/*
 * Date and time picker dialog that logs the view whenever its content view is set and, on Android
 * versions before Q, paints that view with the emui_dialog_bg color. On Q and later the background
 * is left as the parent dialog sets it.
 */
package com.huawei.vassistant.platform.ui.feedback.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

public class TimePickerDialog extends HwDateAndTimePickerDialog {
    private static final String TAG = "TimePickerDialog";

    public TimePickerDialog(Activity activity, OnButtonClickCallback callback) {
        super(activity, callback);
    }

    public TimePickerDialog(Activity activity, int themeResId, OnButtonClickCallback callback) {
        super(activity, themeResId, callback);
    }

    private void setLowEmuiBackground(View v) {
        // A null view is skipped, so no color is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && v != null) {
            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.emui_dialog_bg));
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        VaLog.d(TAG, "setContentView= {}", view);
        setLowEmuiBackground(view);
    }
}
