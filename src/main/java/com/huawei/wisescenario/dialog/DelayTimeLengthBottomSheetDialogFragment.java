/*
 * Base for the delay-time bottom sheets: it inflates the delay-time layout with the dialog window
 * animation, puts title into the title view, and on every start sizes the sheet and sets its
 * expanded state through setDialog. Subclasses supply onClick and can override getHeightMode,
 * getLayoutId and onViewCreated, which is marked CallSuper so the title setup still runs. The
 * slide callback keeps the title view's state indicator in step with whether the sheet is fully
 * expanded.
 */
package com.huawei.wisescenario.dialog;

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
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.core.R;

public abstract class DelayTimeLengthBottomSheetDialogFragment extends BaseBottomSheetDialogFragment
    implements View.OnClickListener {

    /**
     * Read in onViewCreated, so it has to be set before the view is created, for example from a
     * subclass constructor.
     */
    public String title;

    /**
     * Behavior of the sheet frame seen by the last setDialog call; comparing against it keeps the
     * slide callback from being added twice to the same sheet.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    public FrameLayout bottomSheetFrame;

    /**
     * Mode 0 makes setDialog open the sheet half expanded; any other value opens it fully
     * expanded.
     */
    public int getHeightMode() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The window animation is applied before the layout from getLayoutId is inflated.
        setAnimation();
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height is recomputed on every start, before setDialog applies it to the sheet frame
        // through getHeight.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nested scrolling is turned off on the layout's bottom_sheet view when that view exists.
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            coordinatorLayout.setNestedScrollingEnabled(false);
        }

        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(title);
        // Subclasses tell cancel and confirm apart by view id in their onClick.
        generalTitleView.setOnClickListener(this);
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_delay_time;
    }

    /**
     * Runs on every onStart; applies the stored height, attaches the slide callback once per
     * sheet, and sets the peek height and the initial expanded state.
     */
    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog currentDialog = (BottomSheetDialog) getDialog();
            if (currentDialog != null) {
                currentDialog.setCancelable(true);
                bottomSheetFrame = currentDialog.getDelegate().findViewById(
                        com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetFrame != null) {
                    ViewGroup.LayoutParams layoutParams = bottomSheetFrame.getLayoutParams();
                    if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams layoutParams1 =
                            (CoordinatorLayout.LayoutParams) bottomSheetFrame.getLayoutParams();
                        layoutParams1.height = getHeight();
                        bottomSheetFrame.setLayoutParams(layoutParams1);
                    }
                    // onStart runs again when the app returns from the background; the slide listener
                    // is added only once per sheet
                    if (bottomSheetBehavior != BottomSheetBehavior.from(bottomSheetFrame)) {
                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetFrame);
                        setSlideListener();
                    }
                    bottomSheetBehavior.setPeekHeight(getHalfHeight());
                    // height mode 0 opens half expanded, any other mode fully expanded
                    boolean isHalfExpanded = getHeightMode() == 0;
                    bottomSheetBehavior.setState(
                        isHalfExpanded ? BottomSheetBehavior.STATE_HALF_EXPANDED : BottomSheetBehavior.STATE_EXPANDED);
                    // The state indicator starts matching the initial state and is given a fixed
                    // width of 64 dp.
                    generalTitleView.updateStateIndicator(isHalfExpanded);
                    ViewGroup.LayoutParams layoutParamsBase =
                        generalTitleView.getStateIndicator().getLayoutParams();
                    layoutParamsBase.width = CollectionUtils.dpToPx(64.0F);
                }
            }
        }
    }

    /**
     * On each state change the indicator shows the half-expanded look for any state other than
     * STATE_EXPANDED; updates are skipped once the fragment has no context.
     */
    public void setSlideListener() {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (getContext() != null) {
                    generalTitleView.updateStateIndicator(newState != BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
        });
    }
}
