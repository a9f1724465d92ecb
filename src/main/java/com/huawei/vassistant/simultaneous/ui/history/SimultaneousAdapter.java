/*
 * Backs a RecyclerView list of `SimultaneousBrief` history records and deletes records both on
 * screen and through `SimultaneousRepository`. Selection is tracked by position in two
 * SparseBooleanArrays, and `isSelectAll` switches their meaning: a select-all deletion sends the
 * repository the ids of the unchecked rows to spare instead of the ids to remove. Row clicks, long
 * clicks, the swiped-out delete button and swipe open/close events are wired once per holder and
 * forwarded to an `ItemStateListener`, which also receives the checked count after each actual
 * change. Deletions play the HwRecyclerView delete animation with this adapter as callback, and
 * `notifyResult` clears selection on success. `setTotalCount` supplies the count used in
 * select-all and resets selection when it drops to zero.
 */
package com.huawei.vassistant.simultaneous.ui.history;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.recylceview.ItemStateListener;
import com.huawei.vassistant.simultaneous.dao.SimultaneousBrief;
import com.huawei.vassistant.simultaneous.dao.SimultaneousRepository;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.view.BaseAdapter;

import huawei.android.widget.SimpleSwipeListener;
import huawei.android.widget.SwipeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SimultaneousAdapter extends BaseAdapter<SimultaneousBrief,
        SimultaneousAdapter.SimultaneousViewHolder>
        implements HwRecyclerView.DeleteAnimatorCallback {
    private static final String TAG = "SimultaneousAdapter";
    public final SimultaneousRepository repository = SimultaneousRepository.getInstance();
    /**
     * Keys are adapter positions, so the entries must be shifted when a row is removed (see
     * `remove`). `setItemChecked` keeps a position in at most one of the two arrays.
     */
    public final SparseBooleanArray checkedPositions = new SparseBooleanArray();
    /**
     * Records positions explicitly turned off. While select-all is on, these are the exceptions to
     * the selection.
     */
    public final SparseBooleanArray uncheckedPositions = new SparseBooleanArray();
    /**
     * Mode 1 shows row checkboxes and toggles them on click. Mode 2 is entered when a swipe panel
     * opens. `setEditMode` rejects any other value and leaves the field unchanged.
     */
    public int editMode = 0;   // 默认的normal模式
    public ItemStateListener listener;
    /**
     * Set from outside rather than from entryList. In select-all, the reported checked count is
     * this value minus the size of `uncheckedPositions`.
     */
    public int totalCount = 0;
    public boolean isSelectAll = false;

    /**
     * 构造函数
     *
     * @param entryList 同传记录
     */
    public SimultaneousAdapter(@NonNull List<SimultaneousBrief> entryList) {
        super(entryList);
    }

    @Override
    public int getItemCount() {
        return entryList == null ? 0 : entryList.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        if (!(obj instanceof SimultaneousBrief)) {
            return -1;
        }
        // Uses `SimultaneousBrief` equality and returns -1 when the object is not in the list.
        return entryList.indexOf(obj);
    }

    /**
     * 查找view对应的adapter位置
     *
     * @param view needed to be found.
     * @return view对应条目在列表中的位置，找不到时为-1
     */
    @Override
    public int getPositionByView(View view) {
        if (view == null) {
            return -1;
        }
        // `onBindViewHolder` tags each row with `getItemId`. This scan compares that tag with each
        // position's id and returns the first match, so its cost grows with the list length.
        long itemId = -1;
        Object tag = view.getTag();
        if (tag instanceof Long) {
            itemId = (Long) tag;
        }
        int itemCount = getItemCount();
        for (int position = 0; position < itemCount; position++) {
            if (itemId == getItemId(position)) {
                return position;
            }
        }
        VaLog.i(TAG, "getPositionByView: fail to get position by view: itemid {}", itemId);
        return -1;
    }

    /**
     * 删除指定位置的条目
     *
     * @param hwRecyclerView 对应view的容器
     * @param position item's position in list.
     */
    public void deleteItem(com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView hwRecyclerView,
            int position) {
        if (hwRecyclerView == null) {
            return;
        }
        // The animator takes row objects and the repository takes integer ids. When the position
        // has no item, both lists stay empty and the repository is still called with an empty
        // list.
        List<Object> sparseItems = new ArrayList<>();
        List<Integer> deleteId = new ArrayList<>();
        SimultaneousBrief brief = getItemByPosition(position);
        if (brief != null) {
            sparseItems.add(brief);
            deleteId.add(brief.getId());
            // Resetting to mode 0 clears all selection state before the row animates out.
            setEditMode(0);
            hwRecyclerView.deleteItemsWithAnimator(sparseItems, this);
        }
        repository.deleteItemsWithAsync(deleteId);
    }

    /**
     * 删除选中的条目
     *
     * @param hwRecyclerView 对应view的容器
     */
    public void deleteSelectedItems(com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView hwRecyclerView) {
        if (hwRecyclerView == null) {
            return;
        }
        int itemCount = getItemCount();
        List<Object> sparseItems = new ArrayList<>();
        List<Integer> deleteId = new ArrayList<>();
        // Walks backward, collecting the checked rows to animate. The id lists below are built
        // from the selection arrays instead.
        for (int position = itemCount - 1; position >= 0; position--) {
            SimultaneousBrief brief = getItemByPosition(position);
            if (brief != null && isChecked(position)) {
                sparseItems.add(brief);
            }
        }
        VaLog.d(TAG, "SelectAllClicked {}", isSelectAll);
        // In select-all, deleteId holds the ids of the rows the user unchecked, and the repository
        // deletes all records except those. For example, with rows 2 and 5 unchecked, only those
        // two ids are passed as the ones to spare.
        if (isSelectAll) {
            for (int position = 0; position < uncheckedPositions.size(); position++) {
                SimultaneousBrief brief = getItemByPosition(uncheckedPositions.keyAt(position));
                if (brief != null) {
                    deleteId.add(brief.getId());
                }
            }
            repository.deleteItemsExceptAsync(deleteId);
            // Runs after sparseItems is built, so the rows to animate were captured while they
            // were still checked, even though this call unchecks every loaded row.
            setSelectAll(false);
        } else {
            for (int position = 0; position < checkedPositions.size(); position++) {
                SimultaneousBrief brief = getItemByPosition(checkedPositions.keyAt(position));
                if (brief != null) {
                    deleteId.add(brief.getId());
                }
            }
            // Without select-all, only the positions present in `checkedPositions` are deleted by
            // id.
            repository.deleteItemsWithAsync(deleteId);
        }
        hwRecyclerView.deleteItemsWithAnimator(sparseItems, this);

        VaLog.warn(TAG, "deleteId size {}  deleteItems size {}",
                deleteId.size(), sparseItems.size());
    }

    @Override
    public void remove(Object obj) {
        // The position is read before removal because it is needed afterward to shift the check
        // states.
        int objPosition = getItemPosition(obj);
        boolean successful = false;
        if (obj instanceof SimultaneousBrief) {
            successful = entryList.remove(obj);
        }
        if (!successful) {
            return;
        }
        // 把后续check状态前移
        int itemCount = getItemCount();
        // Shifts each later check state down one slot. With 5 items and index 1 removed, itemCount
        // becomes 4, positions 2..4 copy into 1..3, and then position 4 is cleared. Each call may
        // fire a listener callback.
        int start = objPosition;
        int end = itemCount + 1;
        for (int position = start + 1; position < end; position++) {
            setItemChecked(position - 1, isChecked(position));
        }
        setItemChecked(itemCount, false);
    }

    @Override
    @NonNull
    public SimultaneousViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simultaneous_history_item_brief, parent, false);
        SimultaneousViewHolder viewHolder = new SimultaneousViewHolder(view);
        setupItemListeners(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SimultaneousViewHolder holder, int position) {
        // The tag is what `getPositionByView` matches against.
        holder.itemView.setTag(getItemId(position));
        if (SuperFontSizeUtil.isSuperFontSize()) {    // 超大字体时调整item高度
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                params.height = IaUtils.dpToPx(holder.itemView.getContext(), 108.0F);
                holder.itemView.setLayoutParams(params);
            }
        }
        VaLog.d(TAG, "onBindViewHolder {}", editMode);
        // Skips binding for positions outside entryList.
        if (position >= 0 && position < entryList.size()) {
            SimultaneousBrief conversation = entryList.get(position);
            SimultaneousViewHolder.getTitleView(holder).setText(conversation.getTitle());
            SimultaneousViewHolder.getTimeView(holder).setText(conversation.getTime());
            if (editMode == 1) {
                // While select-all is on, each row the user has not unchecked is marked checked
                // as it is bound.
                if (isSelectAll && !uncheckedPositions.get(position)) {
                    setItemChecked(position, true);
                }
                // Read after the possible select-all marking. Checkbox state and visibility are
                // set on every bind because holders are recycled.
                SimultaneousViewHolder.getCheckBox(holder).setChecked(isChecked(position));
                SimultaneousViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
            } else {
                SimultaneousViewHolder.getCheckBox(holder).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        VaLog.d(TAG, "exitEditMode");
        // Only mode 1 is left here. A swipe-opened mode 2 stays unchanged.
        if (getEditMode() == 1) {
            setEditMode(0);
        }
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * 设置编辑模式
     *
     * @param mode 设置可编辑模式
     */
    public void setEditMode(int mode) {
        VaLog.d(TAG, "setEditMode {}", mode);
        switch (mode) {
            // Mode 0 wipes all selection. The list is refreshed only when leaving mode 1, so that
            // the checkboxes are hidden.
            case 0:
                isSelectAll = false;
                checkedPositions.clear();
                uncheckedPositions.clear();
                if (this.editMode == 1) {
                    notifyDataSetChanged();
                }
                break;
            case 1:
                // The rebind requested here happens in a later layout pass, after editMode is set
                // below, so rows then draw checkboxes. `checkedPositions` is kept, so a row
                // toggled by a long press stays checked.
                notifyDataSetChanged();
                uncheckedPositions.clear();
                break;
            case 2:
                break;
            // An invalid mode returns before the assignment, keeping the previous mode.
            default:
                VaLog.error(TAG, "invalid mode");
                return;
        }
        this.editMode = mode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 设置是否全选
     *
     * @param isSelectedAll true全选，反之不全选
     */
    public void setSelectAll(boolean isSelectedAll) {
        VaLog.d(TAG, "setIsSelectAll {}", isSelectedAll);
        isSelectAll = isSelectedAll;
        // Covers loaded items only, not the whole `totalCount`. Each state change also notifies
        // the listener.
        int itemCount = getItemCount();
        for (int position = 0; position < itemCount; position++) {
            setItemChecked(position, isSelectedAll);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置条目中的数据状态
     *
     * @param position item's position in list
     * @param checked the item's check status
     */
    public void setItemChecked(int position, boolean checked) {
        // Does nothing, including no listener callback, when the state already matches.
        if (isChecked(position) == checked) {
            return;
        }
        if (checked) {
            checkedPositions.put(position, true);
            uncheckedPositions.delete(position);
        } else {
            uncheckedPositions.put(position, true);
            checkedPositions.delete(position);
        }
        if (listener == null) {
            return;
        }
        // With select-all on, `totalCount` 20 and 3 unchecked rows, the listener is told 17.
        if (!isSelectAll) {
            listener.onItemCheckedStateChanged(checkedPositions.size());
        } else {
            listener.onItemCheckedStateChanged(totalCount - uncheckedPositions.size());
        }
    }

    public void setListener(ItemStateListener listener) {
        this.listener = listener;
    }

    /**
     * 接收删除结果，成功时清空选中状态
     * @param isSuccess 是否成功删除条目
     */
    @Override
    public void notifyResult(boolean isSuccess) {
        VaLog.d(TAG, "notifyResult: isSuccess {}", isSuccess);
        // On failure the selection is kept, so the user can retry.
        if (isSuccess) {
            uncheckedPositions.clear();
            checkedPositions.clear();
        }
    }

    /**
     * Bound once per holder at creation. Each handler reads the holder's position when the click
     * happens, not at bind time.
     */
    public final void setupItemListeners(SimultaneousViewHolder holder) {
        SimultaneousViewHolder.getBottomContent(holder).setOnClickListener(view -> {
            handleItemClick(holder, view);
        });
        SimultaneousViewHolder.getBottomContent(holder).setOnLongClickListener(view -> {
            return handleItemLongClick(holder, view);
        });
        VaUtils.addButtonAccessibility(SimultaneousViewHolder.getBottomWrapper(holder));
        SimultaneousViewHolder.getBottomWrapper(holder).setOnClickListener(view -> {
            handleDeleteClick(holder, view);
        });
        SimultaneousViewHolder.getSwipeLayout(holder).addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                if (listener != null) {
                    listener.onPanelClosed(SimultaneousViewHolder.getSwipeLayout(holder));
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Mode 2 is set only when a listener is present, together with the panel-opened
                // callback.
                if (listener != null) {
                    setEditMode(2);
                    listener.onPanelOpened(SimultaneousViewHolder.getSwipeLayout(holder));
                }
            }
        });
    }

    public final void handleItemClick(SimultaneousViewHolder holder, View view) {
        if (listener == null) {
            return;
        }
        // Clicks in mode 2 do nothing here.
        int clickPosition = holder.getAdapterPosition();
        if (editMode == 0) {
            listener.onItemClick(SimultaneousViewHolder.getBottomContent(holder), clickPosition);
        } else if (editMode == 1) {
            // Toggles the row and updates its checkbox directly, without rebinding the row.
            toggleItemChecked(clickPosition);
            SimultaneousViewHolder.getCheckBox(holder).setChecked(isChecked(clickPosition));
        }
    }

    public final boolean handleItemLongClick(SimultaneousViewHolder holder, View view) {
        // A long press starts selection only from mode 0. Otherwise it returns false, so the event
        // is not consumed.
        if (editMode != 0) {
            return false;
        }
        int clickPosition = holder.getLayoutPosition();
        // The toggle happens before `setEditMode(1)`, which keeps `checkedPositions`, so the
        // pressed row starts out selected. Without a listener, the row is toggled but the mode
        // stays 0.
        toggleItemChecked(clickPosition);
        if (listener != null) {
            setEditMode(1);
            listener.onItemLongClick(SimultaneousViewHolder.getBottomContent(holder), clickPosition);
        }
        return true;
    }

    public final void handleDeleteClick(SimultaneousViewHolder holder, View view) {
        // The delete button behind the swiped row toggles the row's check state and leaves the
        // actual deletion to the listener.
        int clickPosition = holder.getLayoutPosition();
        toggleItemChecked(clickPosition);
        if (listener != null) {
            listener.onDeleteClick(clickPosition);
        }
    }

    private boolean isChecked(int position) {
        // Positions never recorded read as false.
        return checkedPositions.get(position);
    }

    public final void toggleItemChecked(int position) {
        setItemChecked(position, !isChecked(position));
    }

    public void setTotalCount(int totalCount) {
        VaLog.warn(TAG, "setTotalCount {}", totalCount);
        this.totalCount = totalCount;
        // Only a zero total with a listener set triggers the empty-data callback and the reset of
        // select-all and edit mode.
        if (totalCount == 0 && listener != null) {
            VaLog.d(TAG, "empty data");
            listener.onEmptyData();
            setSelectAll(false);
            setEditMode(0);
        }
    }

    public static class SimultaneousViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once by reflection when the class loads. It is null when the platform
         * SwipeLayout lacks the method, in which case the swipe mode is left as it is.
         */
        public static Method setSwipeModeMethod;
        public final HwAdvancedCardView bottomContent;
        public final LinearLayout bottomWrapper;
        public final SwipeLayout swipeLayout;
        public final HwTextView timeView;
        public final HwTextView titleView;
        public final CheckBox checkBox;

        static {
            try {
                setSwipeModeMethod = SwipeLayout.class.getDeclaredMethod(
                        "setSwipeMode", huawei.android.widget.SwipeLayout.SwipeMode.class);
            } catch (NoSuchMethodException | ClassCastException | NoClassDefFoundError e) {
                setSwipeModeMethod = null;
                VaLog.i(TAG, "NoSuchMethodException");
            }
        }

        /**
         * 构造函数
         *
         * @param itemView item的view
         */
        public SimultaneousViewHolder(@NonNull View itemView) {
            super(itemView);
            bottomContent = itemView.findViewById(R.id.bottom_content);
            bottomWrapper = itemView.findViewById(R.id.bottom_wrapper);
            swipeLayout = itemView.findViewById(R.id.slide_layout);

            try {
                // `setShowMode` sits in the same try block, so an exception from the reflective
                // invoke also skips the PullOut show mode.
                if (setSwipeModeMethod != null) {
                    setSwipeModeMethod.invoke(swipeLayout,
                            huawei.android.widget.SwipeLayout.SwipeMode.LINKAGE);
                }
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            } catch (InvocationTargetException | IllegalAccessException |
                     ClassCastException | NoClassDefFoundError e) {
                VaLog.i(TAG, "setSwipeMode error");
            }
            // Dragging from the right edge reveals `bottomWrapper`, which holds the delete action.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, bottomWrapper);

            checkBox = itemView.findViewById(R.id.checkbox);
            titleView = itemView.findViewById(R.id.brief_title);
            timeView = itemView.findViewById(R.id.time);
        }

        public static SwipeLayout getSwipeLayout(SimultaneousViewHolder holder) {
            return holder.swipeLayout;
        }

        public static CheckBox getCheckBox(SimultaneousViewHolder holder) {
            return holder.checkBox;
        }

        public static HwTextView getTitleView(SimultaneousViewHolder holder) {
            return holder.titleView;
        }

        public static HwTextView getTimeView(SimultaneousViewHolder holder) {
            return holder.timeView;
        }

        public static LinearLayout getBottomWrapper(SimultaneousViewHolder holder) {
            return holder.bottomWrapper;
        }

        public static HwAdvancedCardView getBottomContent(SimultaneousViewHolder holder) {
            return holder.bottomContent;
        }
    }
}
