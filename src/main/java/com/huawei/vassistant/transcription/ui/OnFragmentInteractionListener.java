/*
 * Host callbacks for saving to a note and reading the bottom sheet's state.
 */
package com.huawei.vassistant.transcription.ui;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;

public interface OnFragmentInteractionListener {
    void onSaveToNoteClick();

    HwBottomSheet.SheetState getSheetState();
}
