package com.huawei.hiscenario.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;

/**
 * Classes that are used to derive modal dialogs and bubble dialogs
 *
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private int height;
    protected CoordinatorLayout coordinatorLayout;
    protected GeneralTitleView generalTitleView;

    private void initIndicatorForAccessibility(View view) {
        // The title view may already be assigned; otherwise it is looked up by R.id.dialog_title,
        // and without it nothing is set up. This runs on every onResume.
        if (generalTitleView == null) {
            generalTitleView = view.findViewById(R.id.dialog_title);
        }
        if (generalTitleView == null) {
            return;
        }
        View view1 = generalTitleView.findViewById(R.id.hiscenario_iv_state_indicator);
        if (view1 != null) {
            setViewWithDrag(view1);
            // The listener only logs. Accessibility still reports the handle as not clickable.
            view1.setOnClickListener(v -> FastLogger.info("BaseBottomSheetDialogFragment stateIndicator clicked"));
        }
    }

    protected AutoScreenColumn mAutoScreenColumn;

    protected int mFullWidth;
    private int[] location;
    private DialogFragmentStateListener dialogFragmentStateListener;

    /**
     * on back button is clicked
     *
     * @param v Clicked view
     */
    public void onBackClick(View v) {
        this.dismiss();
    }

    /**
     * on cancel button is clicked
     *
     * @param v Clicked view
     */
    public void onCancelClick(View v) {
        this.dismiss();
    }

    /**
     * on confirm button is clicked
     *
     * @param v Clicked view
     */
    public void onConfirmClick(View v) {
        this.dismiss();
    }

    /**
     * close host window
     */
    public void closeHostWnd() {
        this.dismiss();
    }

    /**
     * on done button is clicked
     *
     * @param v Clicked view
     */
    public void onDoneClick(View v) {
        this.dismiss();
    }

    /**
     * on close button is clicked
     *
     * @param v Clicked view
     */
    public void onCloseClick(View v) {
        this.dismiss();
    }

    /**
     * on dismiss button is clicked
     *
     * @param v Clicked view
     */
    public void onDismissClick(View v) {
        this.dismiss();
    }

    /**
     * on navigate up button is clicked
     *
     * @param v Clicked view
     */
    public void onNavigateUpClick(View v) {
        this.dismiss();
    }

    /**
     * Obtains the location of the bubble dialog
     *
     * @return Location of the bubble dialog on onscreen
     */
    public int[] getBubbleLocationOnScreen() {
        // Returns a copy. setBubbleLocationOnScreen must be called first, because location stays
        // null until then.
        return location.clone();
    }

    /**
     * Obtains the FragmentManager for the child
     *
     * @return FragmentManager for the child
     */
    public FragmentManager getFragmentManagerForChildren() {
        return getChildFragmentManager();
    }

    /**
     * @return half-screen height
     */
    public final int getHalfHeight() {
        return mAutoScreenColumn.getHalfHeight4BaseBottomSheetDialogFragment();
    }

    /**
     * @return full screen height
     */
    public int getHeight() {
        return mAutoScreenColumn.getMaxHeight4BaseBottomSheetDialogFragment();
    }

    /**
     * Obtains the root view of the current dialog
     *
     * @return Root view of the current dialog
     */
    public View getRootView() {
        return getView();
    }

    /**
     * @return the state of the dialog
     */
    public int getState() {
        return BottomSheetBehavior.STATE_EXPANDED;
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    /**
     *
     * on ok button is clicked
     *
     * @param v Clicked view
     */
    public void onOkClick(View v) {
        this.dismiss();
    }

    /**
     * on skip button is clicked
     *
     * @param v Clicked view
     */
    public void onSkipClick(View v) {
        this.dismiss();
    }

    /**
     * on exit button is clicked
     *
     * @param v Clicked view
     */
    public void onExitClick(View v) {
        this.dismiss();
    }

    /**
     * Processes the configuration change event
     *
     * @param newConfig Configuration information for the current application
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Any configuration change closes the dialog, because mFullWidth and the margins come from
        // an AutoScreenColumn built for the configuration at creation time.
        super.onConfigurationChanged(newConfig);
        dismiss();
    }

    /**
     * onCreate is final so that any exception thrown by onCreateImpl finishes the host activity
     * instead of crashing. Subclasses override onCreateImpl instead.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            onCreateImpl(savedInstanceState);
        } catch (Exception e) {
            FastLogger.error("unKnow error occurred when onCreate,"
                    + " safely finished current fragment attached activity", e);
            OptionalX.ofNullable(getActivity()).ifPresent(Activity::finish);
        }
    }

    /**
     * Processes the creation event of a fragment
     *
     * @param savedInstanceState  Bundle for storing status information
     */
    @CallSuper
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        // mAutoScreenColumn is created here and is read by the size getters, onResume and
        // onViewCreatedImpl, so an override must call super before using it.
        super.onCreate(savedInstanceState);
        mAutoScreenColumn = new AutoScreenColumn(requireContext());
        mFullWidth = mAutoScreenColumn.getFullWidth4BaseBottomSheetDialogFragment();
    }

    /**
     * Processes events for hiding a dialog box
     *
     * @param dialog Currently displayed dialog
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A closed bubble dialog lets the page's bubbles take taps again.
        BubbleUtil.setDialogAlreadyShown(false);
        BubbleTextView.setClickFlag(false);
        // The listener is told after the superclass has handled the dismissal.
        if (dialogFragmentStateListener != null) {
            dialogFragmentStateListener.onDismiss(this);
        }
    }

    /**
     * Processes events that refresh the application layer
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = requireView();
        // The parent must supply FrameLayout.LayoutParams here. The margins are reapplied on every
        // resume.
        FrameLayout.LayoutParams layoutParams = FindBugs.cast(view.getLayoutParams());
        // The 8 dp offset applies only on Harmony with a pad in landscape. Everywhere else it is
        // 0, and both side margins equal the modal margin.
        int topMargin = DeviceInfoUtils.isVersionHarmony() && DensityUtils.isPadLandscapeMagic(requireContext()) ? SizeUtils.dp2px(8.0f) : 0;
        layoutParams.topMargin = topMargin;
        // Start and end both use the modal margin, so the sheet stays centred horizontally.
        layoutParams.setMarginStart(mAutoScreenColumn.getLrMarginForModal());
        layoutParams.setMarginEnd(mAutoScreenColumn.getLrMarginForModal());
        view.setLayoutParams(layoutParams);
        initIndicatorForAccessibility(view);
    }

    /**
     * Processes the event of displaying the fragment
     *
     * @param view  Created view
     * @param savedInstanceState  Bundle for storing status information
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            onViewCreatedImpl(view, savedInstanceState);
        } catch (Exception e) {
            FastLogger.error("unKnow error occurred when onViewCreated,"
                    + " safely finished current fragment attached activity", e);
            OptionalX.ofNullable(getActivity()).ifPresent(Activity::finish);
        }
    }

    /**
     * Superclass implementation of fragment display events
     *
     * @param view  Created view
     * @param savedInstanceState  Bundle for storing status information
     */
    @CallSuper
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            coordinatorLayout.setNestedScrollingEnabled(false);
        }
        // Layout params are created only when the view has none yet: full size, with edge margins
        // from HorizontalPaddingUtil and an 8 dp top gap on normal screens.
        if (view.getLayoutParams() == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mAutoScreenColumn.isScreenNormal()) {
                layoutParams.topMargin = SizeUtils.dp2px(8.f);
            }
            layoutParams.setMarginStart(HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
            layoutParams.setMarginEnd(HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
            view.setLayoutParams(layoutParams);
        }
        // The navigation bar takes the sheet background colour only when it is visible and the
        // screen is normal.
        if (!NavigationUtils.getInstance().isNavigationHide() && mAutoScreenColumn.isScreenNormal()) {
            ScreenUtils.setBottomNavigationBar(requireDialog(), ContextCompat.getColor(requireContext(), R.color.hiscenario_bottom_sheet_bg));
        }
    }

    /**
     * Specifies the location of the bubble dialog
     *
     * @param location Location of the bubble dialog on screen
     */
    public void setBubbleLocationOnScreen(int[] location) {
        // Stores a copy, so later changes to the caller's array do not move the bubble.
        this.location = location.clone();
    }

    /**
     * Set dialog listener
     *
     */
    public void setDialogFragmentStateListener(DialogFragmentStateListener dialogFragmentStateListener) {
        this.dialogFragmentStateListener = dialogFragmentStateListener;
    }

    /**
     * Set dialog height
     *
     * @param height Dialog height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Makes the drag handle read to accessibility services as a long-press drag target. It is
     * reported as not clickable, its click action is removed, and its description follows
     * getState().
     */
    public void setViewWithDrag(@NonNull View view) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.removeAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK, ""));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, "上下拖动"));
                // In this class getState() always returns STATE_EXPANDED, so the full-screen label
                // is used unless getState() is overridden.
                info.setContentDescription("控制柄, " + (getState() == BottomSheetBehavior.STATE_EXPANDED ? "全屏" : "半屏"));
            }
        });
    }

    /**
     * Displays the bubbledialog
     *
     * @param manager Fragment manager
     */
    public void show(FragmentManager manager) {
        try {
            // Removal of this instance is queued ahead of the show transaction, so the same
            // instance can be shown again. Both commits run in the order queued.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            super.show(manager, "");
            if (dialogFragmentStateListener != null) {
                dialogFragmentStateListener.onShow(this);
            }
        } catch (RuntimeException e) {
            // The height given to setHeight is only used in this log. onShow is not sent to the
            // listener when showing fails.
            FastLogger.error("Function executed failed when show, height is {}", height);
        } catch (Exception e) {
            FastLogger.error("The same instance used different tags.");
        }
    }
}
