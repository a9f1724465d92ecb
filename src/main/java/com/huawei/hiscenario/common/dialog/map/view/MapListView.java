/*
 * Shows a selectable list of places in a recycler view and reports clicks and large scrolls to one
 * listener each. Selection is held twice, in selectedIndex and in each entity's selected flag.
 * setSelected keeps both in step and sends SelectionPayload notifications so the adapter rebinds
 * only the check mark and accessibility text. It then scrolls the chosen row into view. The static
 * insertEntity prepares a result list by dropping incomplete entries and same-coordinate
 * duplicates before putting the new entry first.
 */
package com.huawei.hiscenario.common.dialog.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.map.sdk.MapLatLonPoint;
import com.huawei.hiscenario.common.dialog.map.sdk.MapListItemEntity;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Map list
 *
 */
public class MapListView extends RelativeLayout {
    /**
     * The backing list starts empty; its data list is what selectedIndex and click positions index
     * into.
     */
    public final MapSearchAdapter adapter;
    public HwRecyclerView recyclerView;
    /**
     * Defaults to 0 and may point at a row that is not flagged, so getSelected checks the flag as
     * well.
     */
    public int selectedIndex;

    public OnMapItemClickListener onMapItemClickListener;
    public OnListScrollListener onListScrollListener;
    /**
     * When false, the next scroll callback does not notify, and that callback sets it back to
     * true, so it mutes at most one scroll event.
     */
    public boolean scrollNotifyEnabled;

    public MapListView(Context context) {
        this(context, null);
    }

    public MapListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MapListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        adapter = new MapSearchAdapter(new ArrayList<>());
        scrollNotifyEnabled = true;
        initRecyclerView(context);
    }

    public final void initRecyclerView(Context context) {
        recyclerView = LayoutInflater.from(context).inflate(R.layout.hiscenario_layout_map_list_view, this)
            .findViewById(R.id.recyclerView);
        recyclerView.enablePhysicalFling(false);
        recyclerView.enableOverScroll(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollChangeListener((view, x, y, oldx, oldY) -> {
            // Only vertical changes of more than 5 dp count, so smaller jitter is ignored.
            if (onListScrollListener != null && scrollNotifyEnabled
                && Math.abs(y - oldY) > SizeUtils.dp2px(5.0f)) {
                onListScrollListener.onScroll();
            }
            scrollNotifyEnabled = true;
        });
        // Without a click listener the tap is ignored entirely and the selection does not change.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            if (onMapItemClickListener != null) {
                setSelected(position);
                onMapItemClickListener.onItemClick(position, adapter.getData().get(position));
            }
        });

        CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(context);
        // Insets the divider from both edges so it does not run the full width of the row.
        dividerItemDecoration.leftInset = 52;
        dividerItemDecoration.rightInset = 12;
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Add search content to the list
     *
     * @param searchText entity to insert
     * @param list       search result list
     */
    public static void insertEntity(@Nullable MapListItemEntity searchText, ArrayList<MapListItemEntity> list) {
        // Do not add null elements
        if (searchText == null) {
            return;
        }

        // Do not add information that is incomplete
        boolean markUnCompleted = !isNotEmpty(searchText.getName())
            || !isNotEmpty(searchText.getAddress()) || searchText.getPoint() == null;
        if (markUnCompleted) {
            return;
        }

        // Do not add duplicate information
        IterableX.removeIf(list, mapLocation -> {
            MapLatLonPoint latLon = searchText.getPoint();
            MapLatLonPoint mapLatLon = mapLocation.getPoint();
            return latLon.getLatitude() == mapLatLon.getLatitude()
                && latLon.getLongitude() == mapLatLon.getLongitude();
        });

        // Insert from the beginning of the list
        list.add(0, searchText);
    }

    /**
     * Returns the currently selected location information
     *
     * @return Location information
     */
    public MapListItemEntity getSelected() {
        // This fallback of type EMPTY is returned instead of null when nothing valid is selected.
        MapListItemEntity entity = new MapListItemEntity(MapListItemEntity.Type.EMPTY);
        // Returns the row only if selectedIndex is inside the list and that row is still flagged
        // as selected.
        return selectedIndex < adapter.getData().size() && adapter.getItem(selectedIndex).isSelected()
            ? adapter.getItem(selectedIndex)
            : entity;
    }

    /**
     * Set list scrolling listener
     *
     * @param listener listener
     */
    public void setOnListScrollListener(OnListScrollListener listener) {
        this.onListScrollListener = listener;
    }

    /**
     * Register the search item listener
     *
     * @param listener listener
     */
    public void setOnMapItemClickListener(OnMapItemClickListener listener) {
        this.onMapItemClickListener = listener;
    }

    /**
     * Select the address of the corresponding location. If the position is beyond boundaries, it will be ignored.
     *
     * @param postion The address position that has been selected.
     */
    public void setSelected(int postion) {
        // Out-of-range positions change no selection but still run the scroll step below.
        if (postion >= 0 && postion < adapter.getData().size()) {
            if (selectedIndex >= 0 && selectedIndex < adapter.getData().size()) {
                adapter.getData().get(selectedIndex).setSelected(false);
            }
            adapter.getData().get(postion).setSelected(true);

            // The old index is notified before the new one. When both are the same row and the
            // payloads arrive together, convert reads the last one, so the row ends up selected.
            adapter.notifyItemChanged(selectedIndex, new SelectionPayload(false));
            adapter.notifyItemChanged(postion, new SelectionPayload(true));
            selectedIndex = postion;
        }

        // 选中新地址时，地址不在上下 visibleCount 内，则将所在位置滑动到第一个，已经在 visibleCount 内，则移动到第一个
        int first = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int last = recyclerView.getChildLayoutPosition(
            recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (postion < first) {
            recyclerView.smoothScrollToPosition(postion);
        } else if (postion <= last) {
            // For example, first = 3 and position 5 give child index 2, and scrolling by that
            // child's top brings the row to the top of the list.
            int cur = postion - first;
            if (cur >= 0 && cur < recyclerView.getChildCount()) {
                recyclerView.smoothScrollBy(0, recyclerView.getChildAt(cur).getTop());
            }
        } else {
            // A row past the last visible one is scrolled to with smoothScrollToPosition, just
            // like a row above the first.
            recyclerView.smoothScrollToPosition(postion);
        }
    }

    /**
     * Null and "" both count as empty.
     */
    public static boolean isNotEmpty(final String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Map list item
     */
    public interface OnMapItemClickListener {
        /**
         * Click Callback to the address item in the list
         *
         * @param position Click position
         * @param item     Map item entity
         */
        void onItemClick(int position, MapListItemEntity item);
    }

    /**
     * OnListScrollListener
     */
    public interface OnListScrollListener {
        /**
         * Method will be called when list changing
         */
        void onScroll();
    }

    /**
     * Carries only the new selected state, so a partial rebind updates the mark and accessibility
     * text but leaves name and address untouched.
     */
    public static final class SelectionPayload {
        public final boolean selected;

        public SelectionPayload(boolean selected) {
            this.selected = selected;
        }
    }

    public static final class MapSearchAdapter extends BaseQuickAdapter<MapListItemEntity, BaseViewHolder> {
        public MapSearchAdapter(@NonNull ArrayList<MapListItemEntity> list) {
            super(R.layout.hiscenario_layout_recyclerview_map_search, list);
        }

        @Override
        public final void convert(@NonNull BaseViewHolder holder,
                               MapListItemEntity item,
                               @NonNull List<?> payloads) {
            // Only the most recent payload is used; any other payload type leaves the row
            // unchanged.
            if (payloads.get(payloads.size() - 1) instanceof SelectionPayload) {
                SelectionPayload payload = (SelectionPayload) payloads.get(payloads.size() - 1);
                holder.getView(R.id.iv_selected).setVisibility(
                    payload.selected ? View.VISIBLE : View.INVISIBLE);
                HwTextView selectedView = holder.getView(R.id.tv_address);
                // The spoken description is the address text, with the selected string appended
                // when the row is selected.
                selectedView.setContentDescription(
                        selectedView.getText()
                            + (payload.selected ? getContext().getString(R.string.hiscenario_selected) : "")
                    );
                // Both the mark and the whole row report checkbox state, labelled with the place
                // name.
                AccessibilityAdapter.setCheckboxForAccessibility(
                    holder.getView(R.id.iv_selected), payload.selected, item.getName());
                AccessibilityAdapter.setCheckboxForAccessibility(
                    holder.getView(R.id.map_item), payload.selected, item.getName());
            }
        }

        @Override
        public final void convert(@NonNull BaseViewHolder holder, MapListItemEntity item) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_address, item.getAddress());
            holder.getView(R.id.iv_selected).setVisibility(
                item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            HwTextView selectedView = holder.getView(R.id.tv_address);
            selectedView.setContentDescription(item.getAddress()
                + (item.isSelected() ? getContext().getString(R.string.hiscenario_selected) : ""));
            AccessibilityAdapter.setCheckboxForAccessibility(
                holder.getView(R.id.iv_selected), item.isSelected(), item.getName());
            AccessibilityAdapter.setCheckboxForAccessibility(
                holder.getView(R.id.map_item), item.isSelected(), item.getName());
        }
    }
}
