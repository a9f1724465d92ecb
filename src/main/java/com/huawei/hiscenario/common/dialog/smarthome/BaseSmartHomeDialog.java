/*
 * Shared base for smart-home bottom-sheet dialogs. It binds the common list, the select-all header
 * and its button, and sends page handling to a DialogPageController that holds the current page
 * and the list adapter. Result listeners are looked up in onAttach from the parent fragment and
 * the host activity, each only if it implements ResultCallback2, and both are cleared in
 * onDestroy. Select-all text and the confirm button are refreshed from the controller's current
 * page.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.DialogPageController;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.PageInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgWnd;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * description: 智能家居对话框的父类
 */
public abstract class BaseSmartHomeDialog extends GenericUIBaseDialog implements UIDlgWnd {

    //listen to parent fragment
    public ResultCallback2 parentListener;
    //listen to activity
    public ResultCallback2 activityListener;

    /**
     * Built with this dialog as its window; the currentDlg and adapterHolder read below come from
     * it.
     */
    public final DialogPageController pageController = new DialogPageController(this);

    public HwRecyclerView recyclerView; // 智能家居通用列表
    public View selectAllColumn; // 全选的头部容器
    public HwTextView selectAllButton; // 全选按钮

    @Override
    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean isVisibleDlg(UIDlg uiDlg) {
        // Identity comparison: only the exact page object the controller currently holds counts as
        // visible.
        return pageController.currentDlg == uiDlg;
    }

    @Override
    public final boolean isFromBottomSheet() {
        return true;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        final Fragment fragment = getParentFragment();
        if (fragment instanceof ResultCallback2) {
            parentListener = (ResultCallback2) fragment;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof ResultCallback2) {
            activityListener = (ResultCallback2) activity;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        parentListener = null;
        activityListener = null;
    }

    @Override
    public final void showPage(String pageId) {
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.selectAllColumn = view.findViewById(R.id.device_select_all_column);
        this.selectAllButton = view.findViewById(R.id.hiscenario_all_select_btn);

        // The list's layout params must be MarginLayoutParams. Each side gets 12dp, converted by
        // SizeUtils.dp2px, plus the left edge width from HorizontalPaddingUtil, applied to both
        // start and end so the margins stay symmetric.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)FindBugs.cast(recyclerView.getLayoutParams());
        int padding = SizeUtils.dp2px(12.0F);
        padding += HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        params.setMarginStart(padding);
        params.setMarginEnd(padding);
        // Select-all clicks are handled by the page controller, not by this dialog.
        selectAllButton.setOnClickListener(clickedView -> pageController.onSelectAllClick(clickedView));
    }

    @Override
    public void notifyItemChanged(int position) {
        pageController.adapterHolder.getAdapter().notifyItemChanged(position);
    }

    @Override
    public final void updateAllSelectStatus(boolean isAllSelected) {
        // Skips the update when detached from a context or before onViewCreatedImpl has bound the
        // button.
        if (getContext() == null || selectAllButton == null) {
            return;
        }
        // When all items are selected the cancel string is prefixed to the select-all string;
        // otherwise only the select-all string is shown.
        String textHint = (isAllSelected ? getContext().getString(
                R.string.hiscenario_cancel) : "") + getContext().getString(R.string.hiscenario_select_all);
        selectAllButton.setText(textHint);
    }

    @Override
    public void updateConfirmButton() {
        UIDlg currentPage = pageController.currentDlg;
        // The right title button is only touched on confirm-style pages, where it is enabled
        // exactly when the current page reports it can be confirmed.
        if (currentPage != null && currentPage.getTitleUIStyle() == PageInfo.TitleUIStyle.confirm) {
            titleView.setRightImageButtonEnabled(currentPage.canBeConfirmed());
        }
    }
}
