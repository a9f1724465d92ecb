/*
 * Shows a bottom sheet with a grid of scene icons to choose from. The caller hands over the icon
 * list with setIconList and the click listener with setItemClickListener before the view is
 * created. onViewCreated then builds the grid, with a column count based on the screen type, and
 * gives the listener to a new SceneNameIconAdapter. refreshAdapter lets the caller redraw the grid
 * later and does nothing until an adapter exists.
 */
package com.huawei.wisescenario.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.adapter.SceneNameIconAdapter;
import com.huawei.wisescenario.bean.SceneNameIconBean;

import java.util.List;

public class SceneNameIconDialog extends RecyclerViewBottomSheetDialogFragment {

    public HwRecyclerView recyclerView;

    public List<SceneNameIconBean> iconBeans;

    public SceneNameIconAdapter adapter;

    public GridLayoutManager layoutManager;

    public SceneNameIconAdapter.OnItemClickListener2 itemClickListener;

    public ScreenType screenType;

    public GeneralTitleView titleView;

    /**
     * Does nothing before onViewCreated, or when no icon list was set by then.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(SceneNameIconAdapter.OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Read only in onViewCreated. A call made after the view exists does not reach the adapter
     * that was already built.
     */
    public void setIconList(List<SceneNameIconBean> beans) {
        this.iconBeans = beans;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        generalTitleView.setTitle(getString(R.string.select_secene_icon));
        recyclerView = view.findViewById(R.id.recyclerView);
        titleView = view.findViewById(R.id.dialog_title);
        // Shows a back drawable on the left; passing 0 for the right drawable leaves the right
        // side without an icon.
        titleView.setLeftDrawable(R.drawable.hiscenario_layer_drawable_back_normal);
        titleView.setRightDrawable(0);
        recyclerView.setBackgroundResource(R.color.hiscenario_transparent);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        AutoScreenColumn screenColumn = new AutoScreenColumn(getContext());
        screenType = screenColumn.getScreenType();
        // Pads get 6 columns. Mate X screens also get 6 columns plus 12 dp padding at the start
        // and end. All other screen types drop to 3 columns.
        int columnCount = 6;
        if (screenType != ScreenType.SCREEN_PAD) {
            if (screenType == ScreenType.SCREEN_MATE_X) {
                recyclerView.setPaddingRelative(CollectionUtils.dipToPx(12.0F), 0,
                        CollectionUtils.dipToPx(12.0F), 0);
            } else {
                columnCount = 3;
            }
        }
        // The manager is built as horizontal and switched to vertical at once. The grid therefore
        // scrolls vertically with columnCount cells per row.
        layoutManager = new GridLayoutManager(getContext(), columnCount, HwRecyclerView.HORIZONTAL, false);
        layoutManager.setOrientation(HwRecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // With no icon list no adapter is created, so the grid stays empty and refreshAdapter does
        // nothing.
        if (iconBeans != null) {
            adapter = new SceneNameIconAdapter(iconBeans);
            recyclerView.setAdapter(adapter);
            // The listener is copied into the adapter here. Calling setItemClickListener after
            // this point does not reach the adapter.
            adapter.setListener(itemClickListener);

        }
    }

}
