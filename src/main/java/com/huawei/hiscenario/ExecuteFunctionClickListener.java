package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.common.dialog.DelayTimeLengthDialog;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.fragment.create.basecapability.ExecuteFunctionFragment;

/**
 * Click on the vibration row of the function page: once its capability detail has loaded, the
 * duration picker opens (seconds, reported to the page's onDelayTimeResult); before that the network
 * toast is shown.
 */
public class ExecuteFunctionClickListener implements View.OnClickListener {
    private final ExecuteFunctionFragment fragment;

    public ExecuteFunctionClickListener(ExecuteFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedDetail == null) {
            ExecuteFunctionFragment.notifyQueryFailed(fragment);
            return;
        }
        new DelayTimeLengthDialog(0, -1, 0, fragment.getString(R.string.hiscenario_vibration_tip), "", 1)
            .show(fragment.getChildFragmentManager(), "DelayTimeLengthDialog");
    }
}
