/*
 * Shows point-of-interest search results as a selectable list, where each item has a name, an
 * address and a location. showPoiResults replaces the list, and for a repeated search it puts an
 * expected item first. A tap goes through onItemClick to setSelected, which moves the check mark
 * with payload updates and scrolls to the item; the chosen location is then reported. The field
 * selectedIndex and the per-item selected flags must agree, because getSelected checks both.
 * Scroll jumps are passed to a listener, except for the first scroll change after a refresh.
 */
package com.huawei.wisescenario.dialog.map.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.ToString;

public class MapListView extends RelativeLayout {
    /**
     * The adapter is built on this list, and all later changes go through adapter.getData().
     */
    public final List<MapItem> items = new ArrayList<>();
    public final MapItemAdapter adapter = new MapItemAdapter(items);
    public HwRecyclerView recyclerView;
    public boolean scrollCallbackEnabled = true;
    public OnMapItemClickListener mapItemClickListener;
    public OnListScrollListener scrollListener;
    /**
     * Index of the item last marked selected. It starts at 0 and showPoiResults resets it to 0.
     */
    public int selectedIndex;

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
        initViews(context);
    }

    public final void insertItemAtTop(@Nullable MapItem expectedItem, List<MapItem> otherItems) {
        if (expectedItem == null) {
            return;
        }

        // Only complete items are inserted, which matches the filter in showPoiResults.
        if (isNonEmptyText(expectedItem.name)
                && isNonEmptyText(expectedItem.address)
                && expectedItem.mLatLonPoint != null) {
            // Remove previous item from the list
            CollectionUtils.removeIf(otherItems, item -> Objects.equals(item.name, expectedItem.name));

            // Any earlier entry with the same name is removed first, so the item appears only
            // once. For example, with [A, B, C], inserting a new B gives [B, A, C].
            otherItems.add(0, expectedItem);
        }
    }

    public final boolean isNonEmptyText(String text) {
        return text != null && !text.isEmpty();
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The callback fires only when one scroll change moves more than 5dp, so small adjustments
        // are not reported.
        if (scrollListener != null
                && scrollCallbackEnabled
                && Math.abs(scrollY - oldScrollY) > CollectionUtils.dpToPx(5.0F)) {
            scrollListener.onListScroll();
        }
        // Re-enable the scroll callback after it was skipped once
        scrollCallbackEnabled = true;
    }

    /**
     * Without a listener, a tap does not change the selection either.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mapItemClickListener == null) {
            return;
        }

        setSelected(position);
        mapItemClickListener.onItemSelected(position, this.adapter.getData().get(position).mLatLonPoint);
    }

    public MapItem getSelected() {
        // The empty item has only its type set; name, address and location stay null.
        MapItem emptyItem = new MapItem(MapItem.TYPE.EMPTY);

        // Returns the stored item only if it is still flagged as selected. After a first search no
        // item is flagged, so this returns the empty item until the user taps an item.
        if (selectedIndex < adapter.getData().size() && adapter.getItem(selectedIndex).selected) {
            return adapter.getItem(selectedIndex);
        }

        return emptyItem;
    }

    public final void initViews(Context context) {
        recyclerView = LayoutInflater.from(context)
                .inflate(R.layout.hiscenario_layout_map_list_view, this)
                .findViewById(R.id.recyclerView);
        // Fling and overscroll are turned off, so the list stops where the user leaves it.
        recyclerView.enablePhysicalFling(false);
        recyclerView.enableOverScroll(false);
        recyclerView.setAdapter(adapter);

        // View.setOnScrollChangeListener needs API 23, so below that scroll callbacks never fire.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(this::onScrollChanged);
        }

        adapter.setOnItemClickListener(this::onItemClick);

        CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(context);
        decoration.setLeftInset(52);
        decoration.setRightInset(12);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Scroll list view to selected item
     *
     * @param recyclerView Recycler View to be scrolled
     * @param itemIndex    the index of item which recycler view scroll to
     */
    public void scrollToItem(RecyclerView recyclerView, int itemIndex) {
        // The visible range comes from the first and last attached children.
        int firstIdx = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastIdx = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (itemIndex < firstIdx || itemIndex > lastIdx) {
            // If the item is off screen, the list scrolls until that item is visible.
            recyclerView.smoothScrollToPosition(itemIndex);
        } else {
            // If the item is visible, its child offset is its position minus the first position.
            // For example, with first = 4 and itemIndex = 6, child 2 is used, and the list scrolls
            // by that child's top to bring the item to the top edge.
            int top = itemIndex - firstIdx;
            if (top < 0 || top >= recyclerView.getChildCount()) {
                return;
            }
            int pos = recyclerView.getChildAt(top).getTop();
            recyclerView.smoothScrollBy(0, pos);
        }
    }

    /**
     * Set the selection
     *
     * @param selectedIdx the index which is be selected
     */
    public void setSelected(int selectedIdx) {
        if (selectedIdx >= 0 && selectedIdx < adapter.getData().size()) {
            // The old flag is cleared before the new one is set, so selecting the same index again
            // leaves it selected.
            adapter.getData().get(selectedIndex).selected = false;
            adapter.getData().get(selectedIdx).selected = true;
            // Payload updates call the payload overload of convert, which changes only the check
            // icon and does not rebind the whole row.
            adapter.notifyItemChanged(selectedIndex, new SelectionPayload(false));
            adapter.notifyItemChanged(selectedIdx, new SelectionPayload(true));
            selectedIndex = selectedIdx;
        }
        // The scroll runs even when the index fails the range check.
        scrollToItem(recyclerView, selectedIdx);
    }

    /**
     * Show POI search results in the list
     *
     * @param snippet              POI search results
     * @param isFirstlySearching   is user's first time to search:false/true
     * @param expectedItem         map item which is desired to show
     */
    public void showPoiResults(@NonNull List<PoiItem> snippet, boolean isFirstlySearching,
                               @Nullable MapItem expectedItem) {
        // An empty result set leaves the current list as it is.
        if (snippet.isEmpty()) {
            return;
        }

        // Disable scroll listener
        scrollCallbackEnabled = false;

        final List<MapItem> poiItems = new ArrayList<>();

        // keep only items with title, snippet and location
        for (final PoiItem poiItem : snippet) {
            if (isNonEmptyText(poiItem.getTitle())
                    && isNonEmptyText(poiItem.getSnippet())
                    && poiItem.getLatLonPoint() != null) {
                poiItems.add(new MapItem(poiItem.getTitle(), poiItem.getSnippet(),
                        poiItem.getLatLonPoint()));
            }
        }

        selectedIndex = 0;

        if (!isFirstlySearching) {
            // On a later search, the expected item goes first and is marked selected, which
            // matches selectedIndex = 0. On a first search, no item is marked.
            insertItemAtTop(expectedItem, poiItems);
            if (!poiItems.isEmpty()) {
                poiItems.get(0).selected = true;
            }
        }

        adapter.getData().clear();
        adapter.getData().addAll(poiItems);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    public void setOnListScrollListener(OnListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnMapItemClickListener(OnMapItemClickListener mapItemClickListener) {
        this.mapItemClickListener = mapItemClickListener;
    }

    public interface OnListScrollListener {
        void onListScroll();
    }

    public interface OnMapItemClickListener {
        void onItemSelected(int selectedIdx, LatLonPoint location);
    }

    /**
     * The generated equals covers every field, including selected.
     */
    @EqualsAndHashCode
    @ToString
    public static class MapItem {
        public String name;
        public String address;
        public LatLonPoint mLatLonPoint;
        public boolean selected;
        public TYPE type;

        public MapItem(TYPE type) {
            this.type = type;
        }

        public MapItem(String name, String address, LatLonPoint mLatLonPoint) {
            this.name = name;
            this.address = address;
            this.mLatLonPoint = mLatLonPoint;
            this.type = TYPE.NORMAL;
        }

        public enum TYPE {
            NORMAL, EMPTY
        }
    }

    public static class SelectionPayload {
        public boolean selected;

        public SelectionPayload(boolean selected) {
            this.selected = selected;
        }
    }

    public static class MapItemAdapter extends BaseQuickAdapter<MapItem, BaseViewHolder> {
        public MapItemAdapter(@NonNull List<MapItem> items) {
            super(R.layout.hiscenario_layout_recyclerview_map_search, items);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, MapItem item) {
            helper.setText(R.id.tv_name, item.name);
            helper.setText(R.id.tv_address, item.address);
            helper.getView(R.id.iv_selected).setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, MapItem item, @NonNull List<Object> payloads) {
            // Only the most recent payload is used; if it is not a SelectionPayload, the row stays
            // as it is.
            if (payloads.get(payloads.size() - 1) instanceof SelectionPayload) {
                SelectionPayload payload = (SelectionPayload) payloads.get(payloads.size() - 1);
                helper.getView(R.id.iv_selected).setVisibility(payload.selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
