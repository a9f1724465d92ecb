/*
 * Drag-to-reorder handling for the scene editing list, built on RecyclerView's ItemTouchHelper.
 * Long-press dragging and swiping are off, so a drag starts only when the caller starts it through
 * ItemTouchHelper. onSelectedChanged lifts and enlarges the dragged row. onMove accepts a move
 * only across rows of item type 12 or 23, then walks the row one slot at a time, swapping entries
 * in three parallel structures together: showDataList, actionPositions and the action list of the
 * matching flow in scenarioDetail. clearView restores the row, clears the fragment's dragging
 * flag, refreshes the whole adapter and notifies the optional DataChangedListener.
 */
package com.huawei.hiscenario.create.callback;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.adapter.createadapter.CreateAdapter;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.util.AnimationGallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 场景新版编辑页拖拽自定义实现
 */
public class SceneCreateMoveCallBack extends ItemTouchHelper.Callback {
    /**
     * The constructor always sets this to false, so adapter positions index showDataList and
     * actionPositions directly. When it is true, every position is shifted by one.
     */
    public final boolean hasHeaderOffset;

    /**
     * Rows indexed by adapter position and kept parallel to actionPositions. onMove reorders this
     * list in place, and the constructor stores the caller's list without copying it.
     */
    public List<ShowData> showDataList;

    public ScenarioDetail scenarioDetail;

    public final CreateAdapter adapter;

    /**
     * Entry i gives the flow index (getScenarioPosition) and the action index within that flow
     * (getActionPosition) for row i.
     */
    public List<ActionPostion> actionPositions;

    /**
     * Its dragging flag is cleared in clearView when a drag ends.
     */
    public final SceneCreateFragment fragment;

    /**
     * Optional. It is called once after each drag finishes in clearView.
     */
    public DataChangedListener dataChangedListener;

    public SceneCreateMoveCallBack(
            ArrayList<ShowData> showDataList,
            ScenarioDetail scenarioDetail,
            CreateAdapter createAdapter,
            ArrayList<ActionPostion> actionPositions,
            SceneCreateFragment fragment
    ) {
        hasHeaderOffset = false;
        this.showDataList = showDataList;
        this.scenarioDetail = scenarioDetail;
        this.adapter = createAdapter;
        this.actionPositions = actionPositions;
        this.fragment = fragment;
    }

    /**
     * get action position at
     *
     * @param startIndex start index
     * @param actionPositions action positions
     * @return ActionPostion
     */
    public static ActionPostion getActionPositionAt(int startIndex, List<ActionPostion> actionPositions) {
        // An empty list or an out-of-range index yields FindBugs.nullRef() instead of throwing.
        // onMove checks the result for null and skips that swap step.
        if (CollectionUtils.isEmpty(actionPositions)) {
            return (ActionPostion) FindBugs.nullRef();
        }

        // Both ends are rejected. For example, with three entries, index 3 and index -1 both fail,
        // while 0 through 2 pass.
        if (startIndex >= actionPositions.size() || startIndex < 0) {
            return (ActionPostion) FindBugs.nullRef();
        }

        return actionPositions.get(startIndex);
    }


    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grid layouts let the row move in four directions, while lists allow only vertical
        // movement. Swipe flags are 0 in both cases.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // With long press off, ItemTouchHelper begins a drag only through an explicit startDrag
        // call.
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    public void setOnDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    @Override
    public final void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Ends the drag state that the fragment reads.
        fragment.dragging = false;
        // Reverses onSelectedChanged: the row scales from 1.05 back to 1.0 over 200 ms and drops
        // from 30 dp of elevation to 0.
        AnimationGallery.zoomAnimate(viewHolder, 1.05f, 1.0f, 200);
        viewHolder.itemView.setTranslationZ(SizeUtils.dp2px(0.0f));
        // The adapter must not be notified while the list is computing its layout, so defer it.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> {
                // The deferred runnable runs later, so it checks the adapter for null before
                // refreshing.
                RecyclerView.Adapter recyclerViewAdapter = adapter;
                if (recyclerViewAdapter != null) {
                    recyclerViewAdapter.notifyDataSetChanged();
                }
                if (dataChangedListener != null) {
                    dataChangedListener.onDataChanged();
                }
            });
        } else {
            // A full rebind redraws every row whose action index changed during the swaps in
            // onMove.
            adapter.notifyDataSetChanged();
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged();
            }
        }
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                                @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Orders the two ends of the move. For example, a move from 5 to 2 gives start 2 and end
        // 5.
        int startPosition = fromPosition > toPosition ? toPosition : fromPosition;
        int endPosition = fromPosition > toPosition ? fromPosition : toPosition;
        // Checks every row in the range, including both ends. Any row whose type is neither 12 nor
        // 23 rejects the whole move, so a row can't be dragged past a different kind of row.
        // Indexes outside the list are skipped.
        for (int i = startPosition - (hasHeaderOffset ? 1 : 0); i <= endPosition + (hasHeaderOffset ? -1 : 0);
             i++) {
            if (i < 0 || i >= showDataList.size()) {
                continue;
            }
            if (showDataList.get(i).itemType != 12 && showDataList.get(i).itemType != 23) {
                return false;
            }
        }
        int toInnerPosition = hasHeaderOffset ? toPosition - 1 : toPosition;
        // The target row is also checked in the adapter's own data, which is read at the target
        // position.
        ShowData targetData = (ShowData) adapter.getData().get(toInnerPosition);
        if (targetData.getItemType() != 12 && targetData.itemType != 23) {
            return false;
        }
        // Rows of the same view type, or a 12/23 pair, may be exchanged; every other pairing is
        // refused.
        if (source.getItemViewType() == target.getItemViewType()
            || (source.getItemViewType() == 12 && target.getItemViewType() == 23)
            || (target.getItemViewType() == 12 && source.getItemViewType() == 23)) {
            List<ScenarioInfo> flows = scenarioDetail.getFlow();
            // With no flows there are no action lists to keep in step, so the move is refused.
            if (flows == null) {
                return false;
            }
            int fromIndex = hasHeaderOffset ? fromPosition - 1 : fromPosition;
            int toIndex = hasHeaderOffset ? toPosition - 1 : toPosition;
            // Moving down bubbles the row forward one slot per step. For example, a move from 1 to
            // 3 swaps (1,2) and then (2,3), leaving the dragged row at 3.
            if (fromIndex < toIndex) {
                for (int i = fromIndex; i < toIndex; i++) {
                    ActionPostion from = getActionPositionAt(i, actionPositions);
                    ActionPostion to = getActionPositionAt(i + 1, actionPositions);
                    if (from == null || to == null) {
                        continue;
                    }
                    // Both action positions are read before the setters below overwrite them.
                    int fromActionPosition = from.getActionPosition();
                    int toActionPosition = to.getActionPosition();
                    int scenarioInfoIndex = from.getScenarioPosition();
                    ScenarioInfo scenarioInfo;
                    // The flow comes from the source entry's scenario position. If the flow is
                    // missing or out of range, this step is skipped and that pair of rows is left
                    // unswapped.
                    if (CollectionUtils.isEmpty(flows)) {
                        scenarioInfo = (ScenarioInfo) FindBugs.nullRef();
                    } else if (scenarioInfoIndex < flows.size() && scenarioInfoIndex >= 0) {
                        scenarioInfo = flows.get(scenarioInfoIndex);
                    } else {
                        scenarioInfo = (ScenarioInfo) FindBugs.nullRef();
                    }
                    if (scenarioInfo == null) {
                        continue;
                    }
                    // Swap action index.
                    ShowData sourceShowData = showDataList.get(i);
                    ShowData targetShowData = showDataList.get(i + 1);
                    int sourceActionIndex = sourceShowData.getActionIndex();
                    int targetActionIndex = targetShowData.getActionIndex();
                    sourceShowData.setActionIndex(targetActionIndex);
                    targetShowData.setActionIndex(sourceActionIndex);
                    List<ScenarioAction> scenarioActions = scenarioInfo.getActions();
                    // Swap show data.
                    Collections.swap(showDataList, i, i + 1);
                    // Swap action position.
                    from.setActionPosition(toActionPosition);
                    to.setActionPosition(fromActionPosition);
                    Collections.swap(actionPositions, i, i + 1);
                    // Swap action.
                    Collections.swap(scenarioActions, from.getActionPosition(), to.getActionPosition());
                }
            } else {
                // Moving up mirrors the loop above, stepping from i to i-1. For example, a move
                // from 3 to 1 swaps (3,2) and then (2,1).
                for (int i = fromIndex; i > toIndex; i--) {
                    ActionPostion from = getActionPositionAt(i, actionPositions);
                    ActionPostion to = getActionPositionAt(i - 1, actionPositions);
                    if (from == null || to == null) {
                        continue;
                    }
                    int fromActionPosition = from.getActionPosition();
                    int toActionPosition = to.getActionPosition();
                    int scenarioInfoIndex = from.getScenarioPosition();
                    ScenarioInfo scenarioInfo;
                    if (CollectionUtils.isEmpty(flows)) {
                        scenarioInfo = (ScenarioInfo) FindBugs.nullRef();
                    } else if (scenarioInfoIndex < flows.size() && scenarioInfoIndex >= 0) {
                        scenarioInfo = flows.get(scenarioInfoIndex);
                    } else {
                        scenarioInfo = (ScenarioInfo) FindBugs.nullRef();
                    }
                    if (scenarioInfo == null) {
                        continue;
                    }
                    // Swap action index.
                    ShowData sourceShowData = showDataList.get(i);
                    ShowData targetShowData = showDataList.get(i - 1);
                    int sourceActionIndex = sourceShowData.getActionIndex();
                    int targetActionIndex = targetShowData.getActionIndex();
                    sourceShowData.setActionIndex(targetActionIndex);
                    targetShowData.setActionIndex(sourceActionIndex);

                    List<ScenarioAction> scenarioActions = scenarioInfo.getActions();
                    // Swap show data.
                    Collections.swap(showDataList, i, i - 1);
                    // Swap action position.
                    from.setActionPosition(toActionPosition);
                    to.setActionPosition(fromActionPosition);
                    Collections.swap(actionPositions, i, i - 1);
                    // Swap action.
                    Collections.swap(scenarioActions, from.getActionPosition(), to.getActionPosition());
                }
            }
            // A single notification covers the whole move from start to end.
            adapter.notifyItemMoved(fromPosition, toPosition);
            // Returning true tells ItemTouchHelper that the data moved; returning false keeps the
            // row in place.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the adapter is told about the removal, and the data lists are left untouched.
        // Because the swipe flags are 0, ItemTouchHelper does not call this for user swipes.
        int position = viewHolder.getAdapterPosition();
        adapter.notifyItemRemoved(position);
    }

    @Override
    public final void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // This runs when a drag starts. The row scales from 1.0 to 1.05 over 200 ms, rises to 30
        // dp of elevation and gets the small shadow color. clearView undoes the scale and
        // elevation.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            AnimationGallery.zoomAnimate(viewHolder, 1.0f, 1.05f, 200);
            viewHolder.itemView.setTranslationZ(SizeUtils.dp2px(30.0f));
            View itemView = viewHolder.itemView;
            itemView.setOutlineSpotShadowColor(itemView.getResources().getColor(R.color.hiscenario_shadow_small));
        }
    }

    /**
     * data changed listener.
     */
    public interface DataChangedListener {
        /**
         * 拖拽收界面、调用完clearView()之后回调
         */
        void onDataChanged();
    }
}
