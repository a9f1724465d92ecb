package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.common.dialog.AppointedDayRangeTimeDialog;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.core.R;

/**
 * Shows under the date name field that the name reached its 20-character limit, and hides the tip
 * again below it.
 */
public class TitleOverLengthCallback implements TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack {
    private static final int MAX_LENGTH = 20;

    private final AppointedDayRangeTimeDialog dialog;

    public TitleOverLengthCallback(AppointedDayRangeTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onMeet() {
        if (dialog.errorTipsView != null && dialog.getContext() != null) {
            dialog.errorTipsView.setText(dialog.getString(R.string.hiscenario_scene_name_input, 1, MAX_LENGTH));
            dialog.errorTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNotMeet() {
        if (dialog.errorTipsView != null) {
            dialog.errorTipsView.setVisibility(View.GONE);
        }
    }
}
