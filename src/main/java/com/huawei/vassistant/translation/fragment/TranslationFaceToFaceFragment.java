/*
 * Hosts the two halves of the face-to-face translation screen and lays them out either side by
 * side or stacked, with a divider between them. Callers pass in the top and bottom fragments
 * through setChildFragments before the view is created. onCreateView then inflates the layout,
 * adds each child to its container once, and runs updateLayoutByScreen, which runs again on every
 * configuration change. onPause and onResume hand each child to ActivityUtil helpers through the
 * child fragment manager, and onResume also refreshes the children's hint text and the host's
 * action bar.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;

public class TranslationFaceToFaceFragment extends Fragment {

    /**
     * Read once when the class loads, from the application context, so AppConfig must already hold
     * a context by then. It is the divider thickness in both layouts.
     */
    public static final int cardMiddleOffset = AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.emui_dimens_card_middle);

    /**
     * Stays null until setChildFragments runs; onCreateView, onPause and onResume all skip a null
     * child.
     */
    public TranslationFaceToFaceTopFragment topFragment = null;

    public TranslationFaceToFaceBottomFragment bottomFragment = null;

    public LinearLayout columnView;

    public RelativeLayout topLayout;

    public RelativeLayout bottomLayout;

    public View lineView;

    /**
     * Outside the stacked-only cases, a landscape screen that is not in multi-window gets a
     * horizontal row: both halves are 0 wide and full height (-1 is MATCH_PARENT), and the divider
     * is cardMiddleOffset wide. Every other case stacks. For example, a non-foldable phone in
     * landscape goes horizontal, and the same phone in multi-window stacks. Only the first branch
     * makes the divider visible; the final fallback leaves its visibility as it was.
     */
    private void updateLayoutByScreen() {
        boolean isPhoneLayout = IaUtils.isPhoneScreenLayout();
        // Folded-screen display mode and 8-column non-phone layouts always use the stacked layout
        if ((!PhoneScreenUtil.isFoldableDevice() || PhoneScreenUtil.getDisplayMode() != 1)
                && (isPhoneLayout
                || new HwColumnSystem(getContext()).getTotalColumnCount() != 8)) {
            // Bails out before touching any view when the fragment is detached or onCreateView has
            // not yet found the views.
            if (getContext() == null || columnView == null || lineView == null) {
                return;
            }
            if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE && !ActivityUtil.isContextMultiWindow(getContext())) {
                columnView.setOrientation(LinearLayout.HORIZONTAL);
                setViewSize(topLayout, 0, -1);
                setViewSize(bottomLayout, 0, -1);
                setViewSize(lineView, cardMiddleOffset, -1);
                // Phone layouts span the full width; other layouts take the width set by
                // HwColumnSystemHelper.setColumnWidth3.
                if (isPhoneLayout) {
                    HwColumnSystemHelper.setMatchParentWidth(columnView);
                } else {
                    HwColumnSystemHelper.setColumnWidth3(columnView);
                }
            } else {
                applyVerticalLayout();
            }
            lineView.setVisibility(View.VISIBLE);
            return;
        }
        applyVerticalLayout();
    }

    /**
     * Stacks top over bottom: both halves are full width with height 0, the divider is full width
     * and cardMiddleOffset high, and the column width is set through setColumnWidth3.
     */
    public final void applyVerticalLayout() {
        columnView.setOrientation(LinearLayout.VERTICAL);
        setViewSize(topLayout, -1, 0);
        setViewSize(bottomLayout, -1, 0);
        setViewSize(lineView, -1, cardMiddleOffset);
        HwColumnSystemHelper.setColumnWidth3(columnView);
    }

    /**
     * Writes both sizes into the view's existing layout params and assigns them back so the change
     * takes effect; the view must already have layout params.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setChildFragments(TranslationFaceToFaceTopFragment top, TranslationFaceToFaceBottomFragment bottom) {
        this.topFragment = top;
        this.bottomFragment = bottom;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("TranslationFaceToFaceFragment", "onConfigurationChanged");
        updateLayoutByScreen();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        VaLog.d("TranslationFaceToFaceFragment", "onCreateView");
        View contentView = inflater.inflate(R.layout.translation_face_to_face, container, false);
        columnView = contentView.findViewById(R.id.column_view);
        topLayout = contentView.findViewById(R.id.fl_top);
        lineView = contentView.findViewById(R.id.id_line);
        bottomLayout = contentView.findViewById(R.id.fl_bottom);

        // Adds a child only if it is not already added and its container is empty. This way,
        // recreating the view while the child manager still holds the children does not add them
        // twice.
        if (topFragment != null && !topFragment.isAdded() && getChildFragmentManager().findFragmentById(R.id.fl_top_container) == null) {
            ActivityUtil.addFragment(getChildFragmentManager(), topFragment, R.id.fl_top_container);
        }
        if (bottomFragment != null && !bottomFragment.isAdded() && getChildFragmentManager().findFragmentById(R.id.fl_bottom_container) == null) {
            ActivityUtil.addFragment(getChildFragmentManager(), bottomFragment, R.id.fl_bottom_container);
        }
        // Runs last, so the views found above exist when the layout is arranged.
        updateLayoutByScreen();
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d("TranslationFaceToFaceFragment", "onPause");
        if (topFragment != null) {
            ActivityUtil.setFragmentStarted(getChildFragmentManager(), topFragment);
        }
        if (bottomFragment != null) {
            ActivityUtil.setFragmentStarted(getChildFragmentManager(), bottomFragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("TranslationFaceToFaceFragment", "onResume");
        if (topFragment != null) {
            ActivityUtil.setFragmentResumedWithManager(getChildFragmentManager(), topFragment);
            topFragment.setTextHint();
        }
        if (bottomFragment != null) {
            ActivityUtil.setFragmentResumedWithManager(getChildFragmentManager(), bottomFragment);
            bottomFragment.setTextHint();
        }
        // The action bar is refreshed only when the host is a TranslationActivity; any other host
        // is left alone.
        ClassUtil.castNonNullToOptional(getActivity(), TranslationActivity.class)
            .ifPresent(TranslationActivity::initActionBar);
    }

}
