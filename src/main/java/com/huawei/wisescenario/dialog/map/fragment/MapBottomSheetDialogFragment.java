/*
 * Shows the map location picker as a bottom sheet dialog, but only when
 * FeatureFlags.featureEnabled is set; otherwise onCreate finishes the host activity. The lifecycle
 * sets the order of work: onCreateView sets the window animation and inflates the layout,
 * onViewCreated wires the title bar, and onStart applies the screen-column height before setDialog
 * sizes the sheet. setDialog uses titleView, which onViewCreated assigns, and the platform always
 * runs onViewCreated before onStart. Subclasses receive title clicks through onClick.
 */
package com.huawei.wisescenario.dialog.map.fragment;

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
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.BaseBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.map.view.MapTitleView;

public abstract class MapBottomSheetDialogFragment extends BaseBottomSheetDialogFragment
        implements View.OnClickListener {
    public MapTitleView titleView;
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    public FrameLayout bottomSheet;
    public View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When the feature is off, the host activity is finished right after super.onCreate.
        if (!FeatureFlags.featureEnabled) {
            super.onCreate(savedInstanceState);
            // The fragment still runs super.onCreate before returning, so its lifecycle stays
            // consistent while the activity is closing.
            getActivity().finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_auto_navigation_map;
    }

    @Override
    public int getTheme() {
        return R.style.MapDialogTheme;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // This relies on the dialog already existing when onCreateView runs, as DialogFragment
        // creates it while preparing the layout inflater.
        setAnimation();
        // With a non-null container, the layout is attached to it and the container is returned;
        // with a null container, the inflated layout itself becomes contentView, which
        // onViewCreated later rounds.
        contentView = inflater.inflate(getLayoutId(), container);
        return contentView;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.dialog_title);
        titleView.setTitle(R.string.hiscenario_select_location);
        titleView.setOnClickListener(this);

        // Rounds the content background with a 32dp corner radius, converted to pixels for the
        // current display density.
        ThemeManager.instance().setBackgroundRadius(contentView, CollectionUtils.dpToPx(32.0F));

        // A downward drag on the title (see MapTitleView) closes the dialog.
        titleView.setOnSlideDownListener(this::dismiss);
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    public void setDialog() {
        // The instanceof check also rejects a null dialog, so the later null check never fails
        // here.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomDialog = (BottomSheetDialog) getDialog();
            if (bottomDialog != null) {
                bottomDialog.setCancelable(true);
                // The Material bottom sheet container is looked up by its library id; if it is
                // missing, neither the height nor the behavior is set.
                bottomSheet = bottomDialog.getDelegate().findViewById(
                    com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet == null) {
                    return;
                }
                if (bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet
                        .getLayoutParams();
                    // The container and the peek height both use getHeight, so the sheet opens at
                    // its full size rather than partly collapsed.
                    layoutParams.height = getHeight();
                    bottomSheet.setLayoutParams(layoutParams);
                }
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setPeekHeight(getHeight());
                titleView.updateStateIndicator(false);
                // Widens the title's state indicator to 64dp in pixels, after
                // updateStateIndicator(false) has updated it.
                titleView.getStateIndicator().getLayoutParams().width = CollectionUtils.dpToPx(64.0F);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height from the screen-column helper is stored before setDialog reads getHeight.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }
}
