/*
 * Feeds a RecyclerView with note rows and, while a search has more results, a trailing load-more
 * card. When that card attaches in the INIT state, the adapter asks the presenter for the next
 * page; appendItems and onLoadFinished take the results, and a failed load drops the card by
 * setting the state to FAILED. Selections are kept as session ids, pruned against the current list
 * whenever the data set is redrawn, and their count is pushed to the ItemStateListener. Three
 * modes (normal, edit and batch) decide how rows are typed and when selections and the swiped row
 * are cleared.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.platform.ui.recylceview.ItemStateListener;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.notes.impl.NotesPresenter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotesRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NotesRecycleViewAdapter";

    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;
    private static final int MODE_BATCH = 2;

    // View type of the trailing "load more" card
    private static final int PULL_LOAD_MORE_CARD_ID = 133;

    /**
     * Session ids of the checked notes; ids of notes no longer in the list are removed by
     * removeStaleSelections.
     */
    private final Set<String> selectedIds = new HashSet<>();
    /**
     * Passed to the presenter with each next-page query; null outside a search.
     */
    private String searchKeyword;
    private List<NoteStorageEntry> notes = new ArrayList<>();
    /**
     * Set only in onSearchUpdated, and true only while searching with a non-empty query.
     */
    private boolean hasMore = false;
    private int editMode = MODE_NORMAL;
    private ItemStateListener listener;
    private NotesPresenter presenter;

    /**
     * Session id and layout of the row currently swiped open; cleared when entering normal or edit
     * mode.
     */
    private Pair<String, SwipeLayout> swipedItem;
    /**
     * Gates paging: INIT lets an attached load-more card query, LOADING blocks repeats, and FAILED
     * hides the card.
     */
    private LoadingState loadingState = LoadingState.INIT;

    public NotesRecycleViewAdapter(@NonNull List<NoteStorageEntry> notes,
        @NonNull NotesPresenter presenter, @NonNull ItemStateListener listener) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen.
        this.notes.addAll(notes);
        this.presenter = presenter;
        this.listener = listener;
        registerDataObserver();
    }

    private void registerDataObserver() {
        // Every notifyDataSetChanged reaches onChanged, which prunes selections for vanished notes
        // and then reports the new count. This keeps the listener's count in step with
        // replaceItems, mode changes and select-all.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (!selectedIds.isEmpty()) {
                    removeStaleSelections();
                    listener.onItemCheckedStateChanged(selectedIds.size());
                } else {
                    listener.onItemCheckedStateChanged(0);
                }
            }
        });
    }

    public void replaceItems(@NonNull List<NoteStorageEntry> notes) {
        this.notes.clear();
        this.notes.addAll(notes);
        notifyDataSetChanged();
    }

    public void setEditMode(int mode) {
        VaLog.d(TAG, "setEditMode {}", mode);
        // NORMAL redraws only when leaving EDIT, because editMode still holds the old mode here.
        // EDIT always clears and redraws, BATCH only switches the mode, and an unknown value is
        // logged while the mode is kept.
        switch (mode) {
            case MODE_NORMAL:
                swipedItem = null;
                selectedIds.clear();
                if (editMode == MODE_EDIT) {
                    notifyDataSetChanged();
                }
                break;
            case MODE_EDIT:
                swipedItem = null;
                selectedIds.clear();
                notifyDataSetChanged();
                break;
            case MODE_BATCH:
                break;
            default:
                VaLog.error(TAG, "invalid mode");
                return;
        }
        editMode = mode;
    }

    public void selectAll(boolean isAllSelected) {
        VaLog.d(TAG, "setIsSelectAll:{}", isAllSelected);
        // Runs on the caller's (main) thread, where the list and the selection change.
        // isBatch=true keeps the listener quiet per item. The single redraw posted afterwards fires
        // the observer, which reports the count once.
        int itemNum = notes.size();
        selectFirstItems(itemNum, isAllSelected);
    }

    private void selectFirstItems(int num, boolean isAllSelected) {
        for (int ii = 0; ii < num; ii++) {
            NoteStorageEntry note = notes.get(ii);
            setItemChecked(note.getSessionId(), isAllSelected, true);
        }
        AppExecutors.getMainHandler().post(this::notifyDataChanged);
    }

    public void setItemChecked(String id, boolean isChecked, boolean isBatch) {
        VaLog.log(TAG, "setItemChecked,{},{},isBatchChange:{}", id, isChecked, isBatch);
        // If the item is already in the requested state, nothing changes and the listener is not
        // called.
        if (isChecked(id) == isChecked) {
            return;
        }
        if (isChecked) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
        // Batch changes skip the per-item callback; their count reaches the listener through the
        // data observer after the redraw.
        if (!isBatch) {
            listener.onItemCheckedStateChanged(selectedIds.size());
        }
    }

    public boolean isChecked(String id) {
        return selectedIds.contains(id);
    }

    public void onLoadFinished(boolean isSuccess) {
        // The last position is read before the state changes, because setting FAILED makes
        // hasMoreItems false and shrinks getItemCount. With 10 notes plus the card, position 10 is
        // the card, the count drops to 10, and removing position 10 keeps the view in step.
        final int position = getItemCount() - 1;
        int viewType = getItemViewType(position);
        setLoadingState(isSuccess ? LoadingState.SUCCESS : LoadingState.FAILED);
        if (!isSuccess && viewType == PULL_LOAD_MORE_CARD_ID) {
            VaLog.d(TAG, "Loading failed, remove PULL_LOAD_MORE_CARD_ID");
            AppExecutors.getMainHandler().post(() -> notifyItemRemovedAt(position));
        }
    }

    public void onSearchUpdated(boolean isSearching, String queryStr) {
        // Marks the previous load as finished first; the state is set back to INIT at the end so
        // the next attached card can load.
        onLoadFinished(true);
        if (!isSearching) {
            searchKeyword = null;
            hasMore = false;
        } else if (!TextUtils.isEmpty(queryStr)) {
            hasMore = true;
            searchKeyword = queryStr;
        } else {
            hasMore = false;
            searchKeyword = null;
        }
        // Selections are pruned against the current list without calling the listener.
        removeStaleSelections();
        loadingState = LoadingState.INIT;
    }

    public void setSwipedItem(Pair<String, SwipeLayout> swipedItem) {
        this.swipedItem = swipedItem;
    }

    public Pair<String, SwipeLayout> getSwipedItem() {
        return swipedItem;
    }

    public boolean isAllSelected() {
        // Compares counts only, relying on selectedIds being pruned to ids in the list when data
        // changes; an empty list with no selection counts as all selected.
        return notes.size() == selectedIds.size();
    }

    public boolean hasSelection() {
        return selectedIds.size() > 0;
    }

    public void clearCheckedItems() {
        selectedIds.clear();
    }

    public void deleteSelected() {
        ReportUtil.reportPageClick(7, 37);
        // The presenter gets a copy, so later selection changes do not alter the ids being
        // deleted.
        presenter.startDelete(new ArrayList<>(selectedIds));
    }

    private void loadMore() {
        // Set before the query so further attaches of the card do not start another one.
        loadingState = LoadingState.LOADING;
        VaLog.d(TAG, "doLoadMore");
        presenter.queryNext(searchKeyword);
    }

    @Override
    public int getItemCount() {
        int size = notes.size();
        // An empty list shows nothing, not even the load-more card.
        if (size == 0) {
            return 0;
        }
        if (hasMoreItems()) {
            // Adds one slot for the card: 10 notes with more to load give 11 items, with the card
            // at position 10.
            return size + 1;
        }
        return size;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasMoreItems() && position >= notes.size()) {
            return PULL_LOAD_MORE_CARD_ID;
        }
        // Note rows share one layout, and their type only differs between edit mode (1) and the
        // other modes (2).
        return getEditMode() == MODE_EDIT
            ? 1
            : 2;
    }

    public boolean hasMoreItems() {
        return hasMore && getLoadingState() != LoadingState.FAILED;
    }

    public static class PullLoadMoreHolder extends RecyclerView.ViewHolder {
        public PullLoadMoreHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Positions past the notes belong to the load-more card, which has nothing to bind.
        if (position < 0 || position >= notes.size()) {
            VaLog.i(TAG, "onBindViewHolder IndexOutOfBounds:{},{},{},{}",
                position, notes.size(), getItemCount(), hasMoreItems());
            return;
        }
        NoteViewHolder holder = (viewHolder instanceof NoteViewHolder ?
            (NoteViewHolder) viewHolder : null);
        if (holder == null) {
            return;
        }
        if (position >= notes.size() || position < 0) {
            VaLog.i(TAG, "position {} IndexOutOfBounds", position);
            return;
        }
        NoteStorageEntry item = notes.get(position);
        holder.bindData(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PULL_LOAD_MORE_CARD_ID) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_pull_load_more_card, parent, false);
            return new PullLoadMoreHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.note_item_view, parent, false);
        return new NoteViewHolder(view, this);
    }

    public NotesPresenter getPresenter() {
        return presenter;
    }

    public ItemStateListener getListener() {
        return listener;
    }

    public int getMode() {
        return editMode;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof PullLoadMoreHolder) {
            // Only the INIT state starts a query, so a card shown while LOADING or after SUCCESS
            // does not query again.
            if (getLoadingState() == LoadingState.INIT) {
                loadMore();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PullLoadMoreHolder) {
            VaLog.d(TAG, "PullLoadMoreHolder detached from window");
            // Scrolling the card away resets the state so it loads again when it comes back into
            // view.
            setLoadingState(LoadingState.INIT);
        }
    }

    public void appendItems(@NonNull List<NoteStorageEntry> newItems) {
        final int num = notes.size();
        this.notes.addAll(newItems);
        // The new items start at num, the old size, which was the load-more card's position.
        notifyItemInserted(num);
    }

    private void setLoadingState(LoadingState state) {
        VaLog.d(TAG, "changeLoadingState:{}", state);
        this.loadingState = state;
    }

    private final LoadingState getLoadingState() {
        return this.loadingState;
    }

    private void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private void notifyItemRemovedAt(int position) {
        notifyItemRemoved(position);
    }

    private static boolean isNotInList(List<String> list, String item) {
        return !list.contains(item);
    }

    private void removeStaleSelections() {
        // Collects the ids of the notes now held, then drops every selected id missing from them.
        List<String> inMemory = new ArrayList<>();
        for (NoteStorageEntry entry : notes) {
            inMemory.add(entry.getSessionId());
        }
        selectedIds.removeIf(item -> isNotInList(inMemory, item));
    }

    public void exitBatchMode() {
        if (getEditMode() == MODE_BATCH) {
            setEditMode(MODE_NORMAL);
        }
    }

    public void exitEditMode() {
        VaLog.d(TAG, "exitEditMode");
        if (getEditMode() == MODE_EDIT) {
            setEditMode(MODE_NORMAL);
        }
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * States of one page request: INIT, then LOADING, then SUCCESS or FAILED, returning to INIT
     * when the card detaches or a search updates.
     */
    public enum LoadingState {
        INIT,
        LOADING,
        SUCCESS,
        FAILED
    }
}
