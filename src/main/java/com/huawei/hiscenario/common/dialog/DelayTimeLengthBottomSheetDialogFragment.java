/*
 * Abstract base for bottom-sheet delay pickers. It inflates getLayoutId(), shows the title field
 * in the title view and routes title clicks to the subclass's onClick. In onStart it sizes the
 * sheet and attaches BottomSheetBehavior, opening the sheet half expanded. Subclasses override
 * getLayoutId and extend onViewCreatedImpl, calling super first so the title view and root view
 * are set up.
 */
package com.huawei.hiscenario.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

/**
 * Common time picker dialog
 */
public abstract class DelayTimeLengthBottomSheetDialogFragment
    extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    @Override
    public final int getState() {
        // Null before onStart runs setDialog, in which case the sheet is reported as expanded.
        return bottomSheetBehavior == null ? BottomSheetBehavior.STATE_EXPANDED
            : bottomSheetBehavior.getState();
    }

    /**
     * Get the layout id
     *
     * @return layout id
     */
    public int getLayoutId() {
        // Default layout, used unless a subclass overrides this method.
        return R.layout.hiscenario_layout_dialog_delay_time;
    }

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        // The layout comes from getLayoutId, so overriding that method is how a subclass swaps the
        // content.
        rootView = inflater.inflate(getLayoutId(), container);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The height must be stored before setDialog, which applies getHeight() to the sheet's
        // layout params.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @CallSuper
    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            coordinatorLayout.setNestedScrollingEnabled(false);
        }
        generalTitleView = view.findViewById(R.id.dialog_title);
        // title must be assigned before the view is created, because it is read only here.
        generalTitleView.setTitle(title);
        generalTitleView.setOnClickListener(this);
        ScreenUtils.getInstance().clipViewBackground(rootView);
    }

    /**
     * Configures the sheet as the custom text dialog does, but starts half expanded and uses
     * indicator style true.
     */
    public final void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
                FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate()
                    .findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheetLayout = bottomSheet;
                if (bottomSheetLayout != null) {
                    if (bottomSheetLayout
                        .getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) bottomSheetLayout.getLayoutParams();
                        params.height = getHeight();
                        bottomSheetLayout.setLayoutParams(params);
                    }
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                    // Removes the callback from an earlier onStart so repeated starts do not stack
                    // callbacks.
                    if (titleCallback != null) {
                        bottomSheetBehavior.removeBottomSheetCallback(titleCallback);
                    }
                    titleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView);
                    bottomSheetBehavior.addBottomSheetCallback(titleCallback);
                    bottomSheetBehavior.setPeekHeight(getHalfHeight());
                    // Opens half expanded, with the peek height set to half of the sheet height.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    generalTitleView.setStateIndicatorStyle(true);
                    ViewGroup.LayoutParams layoutParams =
                        generalTitleView.getStateIndicator().getLayoutParams();
                    layoutParams.width = SizeUtils.dp2px(64.0f);
                }
            }
        }
    }

    /**
     * Title of picker view
     */
    public String title;

    public FrameLayout bottomSheetLayout;

    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    private BottomSheetTitleCallback titleCallback;

    public View rootView;
}
