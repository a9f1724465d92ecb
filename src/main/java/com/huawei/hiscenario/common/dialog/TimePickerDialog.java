/*
 * A bottom dialog for choosing an hour and minute. Given a SpecificTimeBean, the picker opens at
 * that time on today's date; confirming either updates that bean and marks it edited, or builds a
 * new type 0 bean marked unedited, then publishes it on LifeCycleBus under the key
 * "TimePickerDialog" and dismisses. The left button goes to onCancelClick.
 */
package com.huawei.hiscenario.common.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.SpecificTimeBean;
import com.huawei.hiscenario.create.view.timepickerview.TimePickerView;
import com.huawei.hiscenario.util.ScreenUtils;

import java.util.Calendar;

public class TimePickerDialog extends BaseBottomFragmentDialog {

    public TimePickerView timePickerView;
    public SpecificTimeBean specificTime;

    /**
     * A Fragment needs a no-argument constructor for recreation; built this way specificTime is
     * null, so confirming creates a new bean.
     */
    public TimePickerDialog() {
        super();
    }

    public TimePickerDialog(SpecificTimeBean specificTime) {
        super();
        this.specificTime = specificTime;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_dialog_specific_time_picker;
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view,savedInstanceState);
        generalTitleView = (GeneralTitleView) view.findViewById(R.id.dialog_title);
        timePickerView = view.findViewById(R.id.timePickerView);
        if (specificTime != null) {
            int hour = specificTime.getHour();
            int minute = specificTime.getMinute();
            // keep today's date, only the time comes from the bean
            Calendar calendar = Calendar.getInstance();
            timePickerView.timePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        }
        generalTitleView.getLeftImageButton().setOnClickListener(v -> onCancelClick(v));
        generalTitleView.getRightImageButton().setOnClickListener(v -> {
            // Without the picker there is no time to read, so confirm does nothing and the dialog
            // stays open.
            if (timePickerView == null) {
                return;
            }
            int hour = timePickerView.getHour();
            int minute = timePickerView.getMinute();
            // The passed bean is changed in place, so any holder of the same reference sees the
            // new time too.
            if (specificTime != null) {
                specificTime.setHour(hour);
                specificTime.setMinute(minute);
                specificTime.setEdit(true);
                LifeCycleBus.getInstance().publish("TimePickerDialog", specificTime);
            } else {
                SpecificTimeBean bean = new SpecificTimeBean();
                bean.setType(0);
                bean.setHour(hour);
                bean.setMinute(minute);
                bean.setEdit(false);
                LifeCycleBus.getInstance().publish("TimePickerDialog", bean);
            }
            dismiss();
        });
        ScreenUtils.getInstance().clipViewBackground(contentView);
    }
}
