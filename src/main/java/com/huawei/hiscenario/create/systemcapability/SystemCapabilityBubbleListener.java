package com.huawei.hiscenario.create.systemcapability;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.dialog.BaseBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;

/**
 * Dialog state of a system capability page's parameter dialog: the page takes no taps while the
 * dialog is open.
 */
public class SystemCapabilityBubbleListener implements DialogFragmentStateListener {
    private final SystemCapabilityActivity activity;

    public SystemCapabilityBubbleListener(SystemCapabilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(BaseBottomSheetDialogFragment dialogFragment) {
        setPageEnabled(false);
    }

    @Override
    public void onDismiss(Fragment dialogFragment) {
        setPageEnabled(true);
    }

    private void setPageEnabled(boolean enabled) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setEnabled(enabled);
        }
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
