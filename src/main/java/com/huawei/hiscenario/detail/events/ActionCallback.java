package com.huawei.hiscenario.detail.events;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.dialog.BaseBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;

/**
 * Dialog state of the event detail list's bubbles: while a bubble dialog is open the page takes
 * no further taps.
 */
public class ActionCallback implements DialogFragmentStateListener {
    private final EventDetailShowFragment fragment;

    public ActionCallback(EventDetailShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(BaseBottomSheetDialogFragment dialogFragment) {
        if (fragment.getView() != null) {
            fragment.getView().setEnabled(false);
        }
    }

    @Override
    public void onDismiss(Fragment dialogFragment) {
        if (fragment.getView() != null) {
            fragment.getView().setEnabled(true);
        }
    }
}
