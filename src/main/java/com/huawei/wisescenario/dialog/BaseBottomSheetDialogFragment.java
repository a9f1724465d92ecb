/*
 * Base bottom sheet that sizes and places itself from an AutoScreenColumn built in onCreate, and
 * reports show and dismiss to an optional DialogStateListener. onCreate must run before getHeight,
 * getHalfHeight, onViewCreated or onResume, because they read mAutoScreenColumn. onViewCreated
 * gives the root view default layout params only if it has none. onResume then overwrites the top,
 * start and end margins on every resume. Any configuration change dismisses the sheet rather than
 * laying it out again.
 */
package com.huawei.wisescenario.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.hiscenario.DeviceUtils;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.SystemUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final Logger LOG = LoggerFactory.getLogger(BaseBottomSheetDialogFragment.class);

    public GeneralTitleView generalTitleView;

    public CoordinatorLayout coordinatorLayout;

    public int mFullWidth;

    /**
     * Stored by setHeight, but getHeight does not read it; getHeight returns the maximum height
     * from mAutoScreenColumn.
     */
    public int height;

    public DialogStateListener dialogFragmentStateListener;

    /**
     * Null until setBubbleLocationOnScreen runs, so calling getBubbleLocationOnScreen before then
     * throws NullPointerException.
     */
    public int[] location;

    public AutoScreenColumn mAutoScreenColumn;

    public void setDialogFragmentStateListener(DialogStateListener dialogFragmentStateListener) {
        this.dialogFragmentStateListener = dialogFragmentStateListener;
    }

    public int[] getBubbleLocationOnScreen() {
        // Returning a copy keeps callers from changing the stored coordinates.
        return location.clone();
    }

    public void setBubbleLocationOnScreen(int[] bubbleViewLocationOnScreen) {
        // Copied on the way in, so later changes to the caller's array do not move the stored
        // location.
        this.location = bubbleViewLocationOnScreen.clone();
    }

    public final int getHalfHeight() {
        return mAutoScreenColumn.getHalfHeight4BaseBottomSheetDialogFragment();
    }

    public int getHeight() {
        return mAutoScreenColumn.getMaxHeight4BaseBottomSheetDialogFragment();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public BaseBottomSheetDialogFragment() {
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sheet closes instead of keeping widths and heights computed in onCreate for the old
        // configuration.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every size getter and the margin code below depend on this object, so it has to exist
        // before the view is created.
        mAutoScreenColumn = new AutoScreenColumn(requireContext());
        mFullWidth = mAutoScreenColumn.getFullWidth4BaseBottomSheetDialogFragment();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogFragmentStateListener != null) {
            dialogFragmentStateListener.onDismissed(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = requireView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast assumes the sheet view sits in a FrameLayout parent; any other LayoutParams
        // type throws ClassCastException here.
        FindBugs.cast(layoutParams);
        FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) layoutParams;

        // On landscape pads the sheet moves down by the top margin; start and end both use the
        // modal margin, so it stays centred horizontally
        int topMargin = 0;
        // The top margin is 8dp only on HarmonyOS landscape pads. Every other case sets it to 0,
        // replacing any top margin onViewCreated gave the view.
        if (DeviceUtils.isHarmonyOs()) {
            boolean is2pa = DensityUtils.isPadLandscapeMagic(requireContext());
            if (is2pa) {
                topMargin = SystemUtils.dpToPx(8f);
            }
        }
        viewParams.topMargin = topMargin;
        viewParams.setMarginStart(mAutoScreenColumn.getLrMarginForModal());
        viewParams.setMarginEnd(mAutoScreenColumn.getLrMarginForModal());
        view.setLayoutParams(viewParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            // Nested scrolling is turned off on the sheet's coordinator layout when the layout has
            // one.
            coordinatorLayout.setNestedScrollingEnabled(false);
        }
        // Defaults apply only to a view with no layout params: full size, an 8dp top margin on
        // normal screens, and the HorizontalPaddingUtil edge widths as start and end margins.
        if (view.getLayoutParams() == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mAutoScreenColumn.isScreenNormal()) {
                layoutParams.topMargin = SystemUtils.dpToPx(8f);
            }
            layoutParams.setMarginStart(HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
            layoutParams.setMarginEnd(HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
            view.setLayoutParams(layoutParams);
        }
        // Navigation bar colouring is limited to API 23 and later; there it is tinted to the sheet
        // background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ThemeManager.setNavigationBarColor(requireDialog(),
                    ContextCompat.getColor(requireContext(), R.color.hiscenario_bottom_sheet_bg));
        }
    }

    public void show(FragmentManager fragmentManager) {
        try {
            // Removing this fragment first means show adds it fresh, even if this instance was
            // added before.
            fragmentManager.beginTransaction()
                    .remove(this)
                    .commit();
            super.show(fragmentManager, "");
            // The listener hears onShown only when show returns without throwing.
            if (dialogFragmentStateListener != null) {
                dialogFragmentStateListener.onShown(this);
            }
        } catch (RuntimeException e) {
            LOG.error("Function executed failed when show.");
        } catch (Exception e) {
            LOG.error("The same instance used different tags.");
        }
    }
}
