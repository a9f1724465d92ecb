/*
 * Gives subclasses a bottom-sheet dialog whose layout comes from getLayoutId. onCreateView
 * inflates that layout. onStart then sizes the sheet from mAutoScreenColumn, attaches a title
 * callback and opens the sheet collapsed at half height.
 */
package com.huawei.hiscenario.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.core.R;

public abstract class BaseBottomFragmentDialog extends BaseBottomSheetDialogFragment {
    public View contentView;
    public BottomSheetBehavior<FrameLayout> sheetBehavior;
    private BottomSheetTitleCallback bottomTitleCallback;

    /**
     * The layout resource that onCreateView inflates as contentView.
     */
    public abstract int getLayoutId();

    @Override
    public final int getState() {
        // Until onStart has created sheetBehavior, the sheet is reported as expanded.
        return sheetBehavior == null ? BottomSheetBehavior.STATE_EXPANDED : sheetBehavior.getState();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        contentView = inflater.inflate(getLayoutId(), container);
        return contentView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        setHeight(mAutoScreenColumn.getHeightInPx());

        if (!(getDialog() instanceof BottomSheetDialog)) {
            return;
        }
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(true);
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        // The layout params are checked before they are cast, so a missing sheet or params of
        // another type skip the sizing.
        if (bottomSheet == null || !(bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        // The sheet's full height and its peek height come from separate mAutoScreenColumn values,
        // not from the height set above.
        layoutParams.height = mAutoScreenColumn.getMaxHeight4BaseBottomSheetDialogFragment();
        bottomSheet.setLayoutParams(layoutParams);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setPeekHeight(mAutoScreenColumn.getHalfHeight4BaseBottomSheetDialogFragment());
        // Any callback from an earlier onStart is removed first, so that repeated starts do not
        // stack title callbacks.
        if (bottomTitleCallback != null) {
            sheetBehavior.removeBottomSheetCallback(bottomTitleCallback);
        }
        bottomTitleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView);
        sheetBehavior.addBottomSheetCallback(bottomTitleCallback);
        // The sheet opens collapsed at the peek height, and the user can drag it up to the full
        // height.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        generalTitleView.setStateIndicatorStyle(true);
    }
}
