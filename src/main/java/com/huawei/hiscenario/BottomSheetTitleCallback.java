package com.huawei.hiscenario;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hiscenario.common.view.GeneralTitleView;

/**
 * Keeps the state indicator of a bottom sheet's title in step with the sheet: the half indicator
 * while collapsed, the full one while expanded.
 */
public class BottomSheetTitleCallback extends BottomSheetBehavior.BottomSheetCallback {
    protected final Context mContext;

    protected final GeneralTitleView mTitleView;

    public BottomSheetTitleCallback(Context context, GeneralTitleView titleView) {
        mContext = context;
        mTitleView = titleView;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (mTitleView == null || mTitleView.getStateIndicator() == null) {
            return;
        }
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            mTitleView.setStateIndicatorStyle(false);
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            mTitleView.setStateIndicatorStyle(true);
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
