package com.huawei.hiscenario.common.dialog;

import androidx.fragment.app.Fragment;

/**
 * Told when a scenario dialog is shown over a page and when it goes, so the page can scroll the
 * edited bubble into view and back.
 */
public interface DialogFragmentStateListener {
    void onShow(BaseBottomSheetDialogFragment dialogFragment);

    void onDismiss(Fragment dialogFragment);
}
