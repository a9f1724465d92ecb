/*
 * A base bottom-sheet dialog whose inflated layout supplies a title bar, a RelativeLayout for
 * content and a progress bar; subclasses add their views below the title through setContentView.
 * onStart sizes the sheet to the column's maximum height, sets the peek height to the half height,
 * installs a slide callback and opens collapsed or expanded according to getHeightMode. When
 * hosted by VoiceBriefingDetailActivity in overlay mode, the content view is clipped with rounded
 * corners to a height that follows the sheet's state and slide offset. show removes this instance
 * from the manager before showing it, and reports show and dismiss to an optional
 * DialogFragmentStateListener.
 */
package com.huawei.hiscenario.common.dialog;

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
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.briefing.VoiceBriefingDetailActivity;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

public abstract class GenericUIBaseDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Values returned by getHeightMode; subclasses override that method to choose the opening
     * state.
     */
    public static final int FULL_HEIGHT = 1;
    public static final int HALF_HEIGHT = 0;

    protected GeneralTitleView titleView;

    protected View mContentView;

    /**
     * Set in setDialog during onStart; until then getState reports STATE_EXPANDED.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Kept so a repeated onStart can detach the previous callback before adding a new one.
     */
    private BottomSheetBehavior.BottomSheetCallback slideCallback;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;

    private DialogFragmentStateListener dialogFragmentStateListener;
    /**
     * Held as a private copy of the caller's array, both when set and when read.
     */
    private int[] location;

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // DialogFragment creates its dialog before onCreateView, so getDialog() already has a
        // window here.
        setAnimation();
        // Inflated with attachToRoot false; the returned view becomes the fragment's root and is
        // also the view that gets clipped.
        mContentView = inflater.inflate(R.layout.hiscenario_fragment_dialog_baseview, container, false);
        return mContentView;
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        contentLayout = view.findViewById(R.id.fragment_dialog_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        titleView = view.findViewById(R.id.dialog_title);
        if (titleView != null) {
            titleView.setOnClickListener(this);
        }
        ScreenUtils.getInstance().clipViewBackground(mContentView);
        if (getActivity() instanceof VoiceBriefingDetailActivity && DensityUtils.activityInOverLayMode(getActivity())) {
            // Posted so that getHeight() reads the laid-out size; expanded clips to the full
            // height, any other state to half, e.g. 1200 px becomes 600 px.
            mContentView.post(() -> {
                int clipHeight = getState() == BottomSheetBehavior.STATE_EXPANDED ? mContentView.getHeight() :
                    mContentView.getHeight() / 2;
                ScreenUtils.getInstance().clipViewWithRoundCorner(mContentView, clipHeight);
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialog();
    }

    private void setDialog() {
        // Only a BottomSheetDialog has the design_bottom_sheet container; other dialog types are
        // left unsized.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog == null) {
                return;
            }
            dialog.setCancelable(true);
            FrameLayout bottomSheet = dialog.getDelegate()
                .findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
                return;
            }
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) layoutParams;
            // The sheet is always laid out at full maximum height; the collapsed state shows only
            // the peek height set below.
            lp.height = getMaxHeight();
            bottomSheet.setLayoutParams(lp);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(mAutoScreenColumn.getHalfHeight4BaseBottomSheetDialogFragment());
            setSlideListener();
            // HALF_HEIGHT opens collapsed at the peek height, and the title indicator takes its
            // half-state style; FULL_HEIGHT opens expanded.
            if (getHeightMode() == HALF_HEIGHT) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                titleView.setStateIndicatorStyle(true);
            } else {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                titleView.setStateIndicatorStyle(false);
            }
        }
    }

    private void setSlideListener() {
        // Evaluated once each time the listener is installed, not on every slide.
        final boolean isOverlayMode =
            (getActivity() instanceof VoiceBriefingDetailActivity && DensityUtils.activityInOverLayMode(getActivity()));
        final BottomSheetBehavior.BottomSheetCallback callback =
            new BottomSheetTitleCallback(getContext(), titleView) {
                @Override
                public void onSlide(@NonNull View view, float slideOffset) {
                    if (isOverlayMode) {
                        // Material reports slideOffset from 0 when collapsed to 1 when expanded,
                        // with negative values toward hidden; (1 + offset) / 2 maps that to half
                        // to full height, e.g. a 1000 px view at offset 0.5 clips to 750 px, and
                        // at -1 to 0.
                        ScreenUtils.getInstance().clipViewWithRoundCorner(mContentView,
                            (int) (mContentView.getHeight() * ((1 + slideOffset) / 2)));
                    }
                    super.onSlide(view, slideOffset);
                }
            };
        // onStart runs again when the app returns to the foreground, so the old callback is
        // removed to stop callbacks piling up on the behavior.
        if (slideCallback != null) {
            behavior.removeBottomSheetCallback(slideCallback);
        }
        slideCallback = callback;
        behavior.addBottomSheetCallback(callback);
    }

    /**
     * Each added view is full width, wraps its height and is placed under the title; before
     * onViewCreatedImpl has run, contentLayout is null and the call does nothing.
     */
    public void setContentView(View view) {
        if (contentLayout != null) {
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.dialog_title);
            contentLayout.addView(view, params);
        }
    }

    public void setContentView(View view, RelativeLayout.LayoutParams params) {
        if (contentLayout != null) {
            // The caller's params object receives the BELOW rule, so whatever rules it already
            // carries are kept alongside it.
            params.addRule(RelativeLayout.BELOW, R.id.dialog_title);
            contentLayout.addView(view, params);
        }
    }

    public void removeView(View view) {
        if (contentLayout != null) {
            contentLayout.removeView(view);
        }
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogFragmentStateListener != null) {
            dialogFragmentStateListener.onDismiss(this);
        }
    }

    public int getMaxHeight() {
        return mAutoScreenColumn.getMaxHeight4BaseBottomSheetDialogFragment();
    }

    @Override
    public int getHeight() {
        // Reports 0 until the fragment has a view, then the maximum sheet height.
        if (getView() == null) {
            return 0;
        }
        return getMaxHeight();
    }

    @Override
    public void setBubbleLocationOnScreen(int[] location) {
        this.location = location.clone();
    }

    @Override
    public int[] getBubbleLocationOnScreen() {
        return location.clone();
    }

    public int getHeightMode() {
        // Subclasses that must open fully override this to return FULL_HEIGHT.
        return HALF_HEIGHT;
    }

    @Override
    public int getState() {
        if (behavior == null) {
            return BottomSheetBehavior.STATE_EXPANDED;
        }
        return behavior.getState();
    }

    @Override
    public void setDialogFragmentStateListener(DialogFragmentStateListener dialogFragmentStateListener) {
        this.dialogFragmentStateListener = dialogFragmentStateListener;
    }

    public void setTitle(String title) {
        titleView.setTitle(title);
    }

    public void setTitle(int id) {
        titleView.setTitle(id);
    }

    public void setCancelDrawable(int id) {
        titleView.setLeftDrawable(id);
    }

    public void setConfirmDrawable(int id) {
        titleView.setRightDrawable(id);
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void show(FragmentManager manager) {
        try {
            // Removing this instance first avoids an already-added error when the same dialog
            // object is shown again.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, "");
            // The listener is notified only after super.show returns without throwing; any failure
            // is logged and swallowed, so show never propagates an exception.
            if (dialogFragmentStateListener != null) {
                dialogFragmentStateListener.onShow(this);
            }
        } catch (RuntimeException e) {
            FastLogger.error("Function executed failed when show.");
        } catch (Exception e) {
            FastLogger.error("The same instance used different tags.");
        }
    }
}
