/*
 * Base bottom-sheet dialog for smart home lists. It implements UIDlgWnd so that a
 * SmartHomePresenter built around this window can drive it. onAttach takes the parent fragment and
 * the activity as selection callbacks when they implement AppSelectCallback. onViewCreated finds
 * the list and select-all controls, indents the list and sends select-all clicks to the presenter.
 * Visibility checks, row refreshes and confirm-button updates all read or delegate to presenter
 * state.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.ConfirmView;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.SmartHomePresenter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;
import com.huawei.wisescenario.dialog.smarthome.bean.UIDlg;
import com.huawei.wisescenario.dialog.smarthome.bean.UIDlgWnd;

public abstract class BaseSmartHomeDialog extends GenericUIBaseDialog implements UIDlgWnd {
    public HwRecyclerView recyclerView;
    public View selectAllColumn;
    public HwTextView selectAllButton;
    /**
     * Created with this window at construction and shared by every callback; its currentDlg and
     * adapterHolder back isVisibleDlg and notifyItemChanged.
     */
    public final SmartHomePresenter presenter = new SmartHomePresenter(this);

    @Override
    public boolean isVisibleDlg(UIDlg uiDlg) {
        // Compares references, so it is true only for the exact UIDlg instance the presenter holds
        // as current.
        return presenter.currentDlg == uiDlg;
    }

    @Override
    public void notifyItemChanged(int position) {
        // Refreshes one row through the presenter's adapter rather than through recyclerView.
        presenter.adapterHolder.getAdapter().notifyItemChanged(position);
    }

    /**
     * Stays null unless the parent fragment implements AppSelectCallback, so callers check it
     * before use.
     */
    public AppSelectCallback parentListener;
    /**
     * Stays null unless the hosting activity implements AppSelectCallback.
     */
    public AppSelectCallback activityListener;

    @Override
    public boolean isFromBottomSheet() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = this.getParentFragment();
        if (parent instanceof AppSelectCallback) {
            this.parentListener = (AppSelectCallback) parent;
        }

        FragmentActivity activity = this.getActivity();
        if (activity instanceof AppSelectCallback) {
            this.activityListener = (AppSelectCallback) activity;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        selectAllColumn = view.findViewById(R.id.device_select_all_column);
        selectAllButton = view.findViewById(R.id.hiscenario_all_select_btn);

        ViewGroup.LayoutParams tempParams = recyclerView.getLayoutParams();
        FindBugs.cast(tempParams);
        // The cast requires the list's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tempParams;
        // Both margins get 12 dp converted to pixels plus the left edge width, so the list is
        // inset equally on each side.
        int floatPadding = CollectionUtils.dpToPx(12.0f) + HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        params.setMarginStart(floatPadding);
        params.setMarginEnd(floatPadding);
        selectAllButton.setOnClickListener(this::handleAllSelectClick);
    }

    private void handleAllSelectClick(View v) {
        this.presenter.onAllSelectClick(v);
    }

    @Override
    public void updateAllSelectStatus(boolean isSelect) {
        // Skips the update when the fragment is detached or the button has not been found yet.
        if (getContext() == null || selectAllButton == null) {
            return;
        }
        // When selected, the cancel text is inserted into the select-all format; otherwise an
        // empty string goes in.
        String cancel = isSelect ? getContext().getString(R.string.hiscenario_cancel) : "";
        String content = ResponseLogger.format(getContext(), R.string.hiscenario_select_all, ResponseLogger.toBuilder(cancel));
        selectAllButton.setText(content);
    }

    @Override
    public void updateConfirmButton() {
        // titleView must be a ConfirmView, or the cast throws.
        this.presenter.onConfirm((ConfirmView) this.titleView);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public View getRootView() {
        // Fragment.getView, so this is null before the view is created or after it is destroyed.
        return this.getView();
    }
}
