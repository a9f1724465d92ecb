/*
 * A base for the map picker dialogs that supplies the theme, the layout, title bar wiring and
 * full-height sizing. onCreateView inflates the layout, and onViewCreatedImpl sets up the title
 * bar, whose clicks reach the subclass's onClick and whose slide-down gesture dismisses the
 * dialog. On each start, the screen height is stored and then applied to the Material bottom sheet
 * as both its height and its peek height, so the sheet opens at full height. Each dismiss also
 * records a tracking event.
 */
package com.huawei.hiscenario.common.dialog.map.fragment;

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
import com.huawei.hiscenario.briefing.VoiceBriefingDetailActivity;
import com.huawei.hiscenario.common.dialog.BaseBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.map.view.MapTitleView;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

public abstract class MapBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    public MapTitleView titleView;

    public FrameLayout bottomSheetLayout;

    public View rootView;

    @Override
    public final void dismiss() {
        // The tracking event is recorded only after the dialog has been dismissed.
        super.dismiss();
        MapDismissTracker tracker = new MapDismissTracker(getContext());
        tracker.track(5);
    }

    @Override
    public final int getTheme() {
        return R.style.MapDialogTheme;
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_auto_navigation_map;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        rootView = inflater.inflate(getLayoutId(), container);
        return rootView;
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // setHeight must come first, because setDialog reads getHeight.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @CallSuper
    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleView = view.findViewById(R.id.dialog_title);
        titleView.setTitle(R.string.hiscenario_select_location);
        titleView.setOnClickListener(this);
        ScreenUtils.getInstance().clipViewBackground(rootView);
        // A slide-down on the title bar goes through the same dismiss, so it is tracked too.
        titleView.setOnSlideDownListener(this::dismiss);
        // Only for VoiceBriefingDetailActivity in overlay mode are the corners rounded, using the
        // measured height.
        if (getActivity() instanceof VoiceBriefingDetailActivity) {
            if (DensityUtils.activityInOverLayMode(getActivity())) {
                // Posted so that rootView has been laid out and getHeight returns its real size.
                rootView.post(() -> {
                    int floatHeight = rootView.getHeight();
                    ScreenUtils.getInstance().clipViewWithRoundCorner(rootView, floatHeight);
                });
            }
        }
    }

    /**
     * Also relies on titleView, which onViewCreatedImpl sets before onStart. It does nothing
     * unless the dialog is a BottomSheetDialog with a design_bottom_sheet child.
     */
    public final void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
                //通过bottomSheetDialog获取bottomSheet对象
                bottomSheetLayout = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetLayout != null) {
                    //获取到bottomSheet的params
                    if (bottomSheetLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams layoutParams =
                            (CoordinatorLayout.LayoutParams) bottomSheetLayout.getLayoutParams();
                        layoutParams.height = getHeight();
                        bottomSheetLayout.setLayoutParams(layoutParams);
                    }
                    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheetLayout);
                    // Setting the peek height to the full height keeps the collapsed sheet from
                    // showing less than the whole dialog.
                    behavior.setPeekHeight(getHeight());
                    titleView.setStateIndicatorStyle(false);
                    titleView.getStateIndicator().getLayoutParams().width = SizeUtils.dp2px(64f);
                }
            }
        }
    }

    @Override
    public final int getState() {
        return BottomSheetBehavior.STATE_EXPANDED;
    }
}
