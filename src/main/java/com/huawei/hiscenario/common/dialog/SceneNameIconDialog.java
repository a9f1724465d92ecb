/*
 * Shows a bottom sheet grid of scene icons from iconBeans, and the adapter forwards taps to
 * clickListener. Callers set both fields before the view is created; they are plain fields and are
 * not saved in the state bundle. The column count depends on the screen type. When the dialog is
 * recreated after having been visible, it closes itself instead of rebuilding.
 */
package com.huawei.hiscenario.common.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hiscenario.common.dialog.adapter.SceneNameIconAdapter;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.SceneNameIconBean;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public class SceneNameIconDialog extends RecyclerViewBottomSheetDialogFragment {
    public SceneNameIconAdapter adapter;

    public List<SceneNameIconBean> iconBeans;

    public SceneNameIconAdapter.SceneNameIconClickListener clickListener;

    public GridLayoutManager layoutManager;

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the sheet was showing, so a recreated instance can close itself.
        outState.putBoolean("isDialogVisible", isVisible());
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // A restored sheet that was visible dismisses at once, because its caller-set fields are
        // not restored from the bundle.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isDialogVisible")) {
            dismiss();
            return;
        }
        generalTitleView.setTitle(getString(R.string.select_secene_icon_va));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        generalTitleView.getRightImageButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        HwRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GeneralTitleView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setLeftDrawable(R.drawable.hiscenario_layer_drawable_back_normal);
        dialogTitle.setRightDrawable(0);
        recyclerView.setBackgroundResource(R.color.hiscenario_transparent);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        ScreenType screenType = new AutoScreenColumn(getContext()).getScreenType();
        // Six columns on a pad, six with 12 dp side padding on Mate X, and three on any other
        // screen type.
        int column = 6;
        if (screenType != ScreenType.SCREEN_PAD) {
            if (screenType == ScreenType.SCREEN_MATE_X) {
                recyclerView.setPaddingRelative(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
            } else {
                column = 3;
            }
        }
        // Built horizontal and then switched to vertical, so the net result is a vertically
        // scrolling grid.
        layoutManager = new GridLayoutManager(getContext(), column, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Without iconBeans no adapter is attached and the grid stays empty.
        if (iconBeans != null) {
            adapter = new SceneNameIconAdapter(iconBeans);
            recyclerView.setAdapter(adapter);
            adapter.clickListener = clickListener;
        }
    }
}
