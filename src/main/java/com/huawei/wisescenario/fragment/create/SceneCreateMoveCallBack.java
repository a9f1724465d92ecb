/*
 * Handles drag reordering of action rows for SceneCreateFragment through ItemTouchHelper, keeping
 * the shown showDataList, the ScenarioAction lists in scenarioDetail's flow and the adapter in
 * step. actionPositions maps each data index to a scenario index and an action index within that
 * scenario. A drag is accepted only across rows of item type 12. onMove carries it out as a chain
 * of adjacent swaps in both lists and then notifies the adapter. When the drag ends, clearView
 * leaves drag mode, undoes the lift effect and refreshes the whole adapter and the data-changed
 * listener.
 */
package com.huawei.wisescenario.fragment.create;

import android.os.Build;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.ui.utils.AnimationGallery;
import com.huawei.wisescenario.fragment.detail.ActionAdapter;

import java.util.Collections;
import java.util.List;

/**
 * This is the ItemMoveCallBack in SceneCreateFragment
 */
public class SceneCreateMoveCallBack extends ItemTouchHelper.Callback {
    public List<ShowData> showDataList;

    public ScenarioDetail scenarioDetail;

    public ActionAdapter actionAdapter;

    public List<ActionPostion> actionPositions;

    public SceneCreateFragment fragment;

    public OnDataChangedListener dataChangedListener;

    /**
     * When true, adapter positions run one ahead of data positions, and toDataPosition and the
     * adjustments in onMove subtract one.
     */
    public boolean hasHeader;

    public SceneCreateMoveCallBack(List<ShowData> showDataList, ScenarioDetail scenarioDetail, ActionAdapter actionAdapter,
        List<ActionPostion> actionPositions, SceneCreateFragment fragment, boolean hasHeader) {
        this.showDataList = showDataList;
        this.scenarioDetail = scenarioDetail;
        this.actionAdapter = actionAdapter;
        this.actionPositions = actionPositions;
        this.fragment = fragment;
        this.hasHeader = hasHeader;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid can drag in all four directions, and any other layout manager only vertically.
        // Swipe flags are zero.
        final int dragFlags = (recyclerView.getLayoutManager() instanceof GridLayoutManager)
            ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
            : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(
        RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        int startPosition = Math.min(fromPosition, toPosition);
        int endPosition = Math.max(fromPosition, toPosition);
        // Only items of type 12 may be moved past each other
        for (int i = toDataPosition(startPosition); i <= toDataPosition(endPosition); i++) {
            if (i < 0 || i >= showDataList.size()) {
                continue;
            }
            ShowData showData = showDataList.get(i);
            if (showData.itemType != 12) {
                return false;
            }
        }
        // A drop onto the header is refused, because with hasHeader adapter position 0 maps to -1.
        if (toDataPosition(toPosition) < 0) {
            return false;
        }
        ShowData targetData = (ShowData) actionAdapter.getShowDataList().get(toDataPosition(toPosition));
        if (targetData.itemType != 12) {
            return false;
        }
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        List<ScenarioInfo> scenarioList = scenarioDetail.getFlow();
        if (scenarioList == null) {
            return false;
        }
        // Example with a header: dragging from adapter position 4 to 2 gives data positions 3 and
        // 1. The loop below swaps 3 with 2 and then 2 with 1, so the dragged row ends at 1 and
        // each row it passed moves down by one.
        int startPositionTmp = hasHeader ? fromPosition - 1 : fromPosition;
        int targetPositionTmp = hasHeader ? toPosition - 1 : toPosition;
        if (startPositionTmp < targetPositionTmp) {
            for (int i = startPositionTmp; i < targetPositionTmp; i++) {
                // actionPositions itself is never swapped. Because showDataList and the action
                // list swap the same pair of slots, each index keeps pointing at the action now
                // shown there. The action swap is done inside the scenario of the from entry.
                ActionPostion from = findActionPosition(actionPositions, i);
                ActionPostion to = findActionPosition(actionPositions, i + 1);
                if ((from == null) || (to == null)) {
                    continue;
                }
                ScenarioInfo scenario = findScenario(scenarioList, from.getScenarioPosition());
                if (scenario == null) {
                    continue;
                }
                List<ScenarioAction> actionList = scenario.getActions();
                Collections.swap(showDataList, i, i + 1);
                Collections.swap(actionList, from.getActionPosition(), to.getActionPosition());
            }
        } else {
            for (int i = startPositionTmp; i > targetPositionTmp; i--) {
                ActionPostion from = findActionPosition(actionPositions, i);
                ActionPostion to = findActionPosition(actionPositions, i - 1);
                if ((from == null) || (to == null)) {
                    continue;
                }
                ScenarioInfo scenario = findScenario(scenarioList, from.getScenarioPosition());
                if (scenario == null) {
                    continue;
                }
                List<ScenarioAction> actionList = scenario.getActions();
                Collections.swap(showDataList, i, i - 1);
                Collections.swap(actionList, from.getActionPosition(), to.getActionPosition());
            }
        }
        // The adapter is notified with adapter positions, not data positions. Returning true tells
        // ItemTouchHelper that the move happened, so the drag continues from the new position.
        actionAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    private void notifyChanged() {
        actionAdapter.notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * Example: with hasHeader, adapter position 3 becomes data position 2; without a header it is
     * unchanged.
     */
    public final int toDataPosition(int position) {
        return hasHeader ? position - 1 : position;
    }

    /**
     * Returns the entry when the list is non-null and the index is in range, otherwise
     * FindBugs.nullRef(). onMove treats a null result as a step to skip.
     */
    public final ActionPostion findActionPosition(List<ActionPostion> actionPositions, int position) {
        List<ActionPostion> postionList = actionPositions;
        if ((postionList != null) && (position >= 0) && (position < postionList.size())) {
            return postionList.get(position);
        }
        return FindBugs.nullRef();
    }

    public final ScenarioInfo findScenario(List<ScenarioInfo> scenarioList, int position) {
        if ((scenarioList != null) && (position >= 0) && (position < scenarioList.size())) {
            return scenarioList.get(position);
        }
        return FindBugs.nullRef();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Swiping is turned off by isItemViewSwipeEnabled and by the zero swipe flags, so
        // ItemTouchHelper does not reach this through a swipe.
        int position = viewHolder.getAdapterPosition();
        actionAdapter.notifyItemRemoved(position);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when ItemTouchHelper.startDrag is
        // called for a holder.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On drag start the row is lifted: scaled from 1.0 to 1.05, raised by 30 dp of translation
        // Z, and given a spot shadow colour where the API allows it.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            AnimationGallery.animateScale(viewHolder, 1.0f, 1.05f, 200);
            viewHolder.itemView.setTranslationZ(CollectionUtils.dipToPx(30.0f));
            // setOutlineSpotShadowColor exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                viewHolder.itemView.setOutlineSpotShadowColor(
                    viewHolder.itemView.getResources().getColor(R.color.hiscenario_shadow_small));
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when a drag ends or is cancelled, so drag mode is left in both cases
        // before the lift effect is undone.
        fragment.setDragMode(false);
        AnimationGallery.animateScale(viewHolder, 1.05f, 1.0f, 200);
        viewHolder.itemView.setTranslationZ(CollectionUtils.dipToPx(0));
        // Notifying the adapter while RecyclerView computes a layout throws IllegalStateException,
        // so in that case the refresh is posted to run after the current pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> notifyChanged());
        } else {
            actionAdapter.notifyDataSetChanged();
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged();
            }
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    /**
     * This is a listener for data changed
     */
    public interface OnDataChangedListener {
        /**
         * This is the notify function for data changed
         */
        void onDataChanged();
    }
}
