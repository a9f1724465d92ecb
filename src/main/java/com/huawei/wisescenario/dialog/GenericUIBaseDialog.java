/*
 * Bottom-sheet dialog base that inflates a shared layout with a title view and a RelativeLayout
 * content area, where subclasses add their own views below the title. onCreateView sets the window
 * animation and inflates the layout, and onViewCreated looks up contentLayout and titleView.
 * onStart then sizes the sheet to getMaxHeight, sets the peek height and the first state from
 * getHeightMode, and updates the title's state indicator to match. show removes this instance from
 * the manager before showing it and then tells the optional DialogStateListener, which onDismiss
 * also notifies. titleView is only set in onViewCreated, so onStart and the title and icon setters
 * depend on the view having been created.
 */
package com.huawei.wisescenario.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hiscenario.DialogSheetCallback;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericUIBaseDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    public static final Logger logger = LoggerFactory.getLogger(GenericUIBaseDialog.class);
    public RelativeLayout contentLayout;
    public GeneralTitleView titleView;
    /**
     * Set through setDialogFragmentStateListener; while it is null, show and dismiss notify
     * nobody.
     */
    public DialogStateListener stateListener;
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * Holds the callback last registered on bottomSheetBehavior, so that a later onStart can
     * remove it before adding a fresh one and the sheet never has more than one.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    /**
     * Null until setBubbleLocationOnScreen runs, so getBubbleLocationOnScreen throws a
     * NullPointerException if it is called first.
     */
    public int[] bubbleLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads getDialog().getWindow(), so the dialog and its window must already exist when the
        // view is created.
        setAnimation();
        return inflater.inflate(R.layout.hiscenario_fragment_dialog_baseview, container, false);
    }

    @Override
    public int getHeight() {
        // Reports 0 while the fragment has no view, and the full max height once it has one.
        return getView() == null ? 0 : getMaxHeight();
    }

    public int getMaxHeight() {
        return mAutoScreenColumn.getMaxHeight4BaseBottomSheetDialogFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            if (bottomSheetDialog != null) {
                bottomSheetDialog.setCancelable(true);
                FrameLayout bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
                // Without the sheet container or CoordinatorLayout params, nothing is sized and no
                // behavior or callback is attached.
                if (bottomSheet == null || !(bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
                    return;
                }
                final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                params.height = getMaxHeight(); // show max height
                bottomSheet.setLayoutParams(params);

                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // The half height is the peek height, so STATE_COLLAPSED below shows the sheet at
                // half height.
                bottomSheetBehavior.setPeekHeight(mAutoScreenColumn.getHalfHeight4BaseBottomSheetDialogFragment());
                // onStart runs again each time the dialog becomes visible, so the old callback is
                // dropped before a new one is added.
                if (sheetCallback != null) {
                    bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
                }
                sheetCallback = new DialogSheetCallback(this);
                bottomSheetBehavior.addBottomSheetCallback(sheetCallback);

                boolean isHalfMode = true;
                // Mode 0, the default, opens collapsed at the peek height and any other mode opens
                // fully expanded; the chosen mode also sets the title's state indicator.
                if (getHeightMode() == 0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    isHalfMode = false;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                titleView.updateStateIndicator(isHalfMode);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(R.id.fragment_dialog_layout);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        titleView = view.findViewById(R.id.dialog_title);
        titleView.setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager) {
        try {
            // The removal is committed before show adds the fragment again with an empty tag.
            manager.beginTransaction().remove(this).commit();

            super.show(manager, "");
            // The listener hears of the show only when show did not throw; a failure is logged and
            // not passed to the caller.
            if (stateListener != null) {
                stateListener.onDialogShow(this);
            }
        } catch (RuntimeException e) {
            logger.error("Function executed failed when show.");
        } catch (Exception e) {
            logger.error("The same instance used different tags.");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (stateListener != null) {
            stateListener.onDialogDismiss((Fragment) this);
        }
    }

    /**
     * 0 means half height; a subclass returns another value to open expanded in onStart.
     */
    public int getHeightMode() {
        return 0;
    }

    @Override
    public void setDialogFragmentStateListener(DialogStateListener dialogStateListener) {
        this.stateListener = dialogStateListener;
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    public void setTitle(String title) {
        titleView.setTitle(title);
    }

    public void setLeftIcon(int drawable) {
        titleView.setLeftDrawable(drawable);
    }

    public void setRightIcon(int drawable) {
        titleView.setRightDrawable(drawable);
    }

    /**
     * Does nothing before onViewCreated has set contentLayout; the view fills the width, wraps its
     * content height and sits below the title.
     */
    public void addViewBelowTitle(View view) {
        if (contentLayout != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.dialog_title);
            contentLayout.addView(view, layoutParams);
        }
    }

    /**
     * The caller's params object gets the BELOW rule added to it, so the caller's own params
     * change too.
     */
    public void addViewBelowTitleWithParams(View view, RelativeLayout.LayoutParams params) {
        if (contentLayout != null) {
            params.addRule(RelativeLayout.BELOW, R.id.dialog_title);
            contentLayout.addView(view, params);
        }
    }

    @Override
    public void setBubbleLocationOnScreen(int[] location) {
        // A copy is stored, so later writes to the caller's array leave the saved location
        // unchanged.
        bubbleLocation = location.clone();
    }

    @Override
    public int[] getBubbleLocationOnScreen() {
        // A copy is returned, so callers cannot change the stored location.
        return bubbleLocation.clone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {}
}
