/*
 * Extends the map picker so that the chosen place also carries a fence radius. The radius starts
 * from the entity's saved value, or from 500 when that value is 0. It is then edited with the
 * fence view's seek bar and redrawn on the map on every change and on every list selection. It is
 * copied into the entity before the result is sent. The fence view is shown when the sheet
 * collapses and hidden when it expands, and hideFence, which the base class calls while building
 * the sheet, wires the seek bar here instead of hiding it.
 */
package com.huawei.hiscenario.common.dialog.map.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hiscenario.common.dialog.map.sdk.MapListItemEntity;
import com.huawei.hiscenario.common.dialog.map.view.FenceView;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.service.bean.params.GenericParams;

public class AutoNavigationFenceMapDialog extends AutoNavigationMapDialog {
    private static final int DEFAULT_MAP_STATE = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * An entity radius equal to this value counts as "not set" and is replaced by
     * DEFAULT_FENCE_RADIUS.
     */
    private static final int DEFAULT_FENCE_STATE = 0;
    private static final int DEFAULT_FENCE_RADIUS = 500;
    /**
     * Shared by the seek bar callbacks, map drawing and returnSelectedEntity, so the returned
     * radius is always the last one drawn.
     */
    public int fenceRadius;

    @Override
    public final void onMapItemSelected(int position, MapListItemEntity selectedPoiEntity) {
        super.onMapItemSelected(position, selectedPoiEntity);
        mapInterface.drawFence(fenceRadius);
    }

    @Override
    public final void onSheetCollapsed() {
        super.onSheetCollapsed();
        fenceView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSheetExpanded() {
        // Does not call super; it runs the same animation as the base and also hides the fence
        // controls while the list is expanded.
        MapSheetAnimator.animate(BottomSheetBehavior.STATE_EXPANDED, DEFAULT_MAP_STATE, mapContainer);
        fenceView.setVisibility(View.GONE);
    }

    @Override
    public final void hideFence() {
        // Relies on onCreateImpl having already set fenceRadius, which holds because view setup
        // runs after creation.
        fenceView.setRadius(fenceRadius);
        fenceView.setOnSeekBarChangeListener(new FenceView.FenceChangeListener() {
            @Override
            public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
                fenceRadius = progress;
                mapInterface.drawFence(progress);
            }

            @Override
            public void onStartTrackingTouch(@NonNull SeekBar seekBar) {
                // Starting a drag first snaps the bar back to the stored radius.
                seekBar.setProgress(fenceRadius);
            }
        });
    }

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // For example, a saved radius of 0 gives 500, while a saved radius of 300 stays 300.
        fenceRadius = selectedEntity.getRadius() == DEFAULT_FENCE_STATE
                ? DEFAULT_FENCE_RADIUS
                : selectedEntity.getRadius();
    }

    @Override
    public final void returnSelectedEntity(MapListItemEntity selectedEntity) {
        if (selectedEntity.getType() == MapListItemEntity.Type.NORMAL) {
            this.selectedEntity.setPoint(selectedEntity.getPoint());
            this.selectedEntity.setType(MapListItemEntity.Type.NORMAL);
            this.selectedEntity.setAddress(selectedEntity.getName());
            // This is the only difference from the base version: the current radius is stored
            // before the params are built.
            this.selectedEntity.setRadius(fenceRadius);
            GenericParams params = resultBuilder.buildParams(this.selectedEntity);
            if (parentResultListener != null) {
                parentResultListener.onResult(params);
                dismiss();
            } else if (activityResultListener != null) {
                activityResultListener.onResult(params);
            } else {
                // ignore
                FindBugs.nop();
            }
        }
    }
}
