/*
 * Supplies the RecyclerView with three bands of adapter positions: header views, then data
 * entries, then footer views. Headers are keyed from 100000 and footers from 200000 in the order
 * they were added. Data rows use either one root layout or, after addItemType, a layout looked up
 * by each entry's type. onCreateViewHolder resolves a view type through the header, footer and
 * item maps in turn, then falls back to the root layout. onBindViewHolder skips headers and
 * footers, sets currentPosition to the data index and calls the subclass's convert. Subclasses
 * read currentPosition only while convert runs.
 */
package com.huawei.vassistant.platform.ui.help.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.bean.BaseEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用adapter，所有adapter继承它
 */
public abstract class BaseAdapter<E extends BaseEntry, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<BaseSkillViewHolder> {
    /**
     * View types 100000 and up belong to headers; a data type in that range would be taken as a
     * header.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    /**
     * View types 200000 and up belong to footers.
     */
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    /**
     * Returned when no registered type applies; in single-layout mode this falls through to the
     * root layout.
     */
    private static final int ONE = -900;

    /**
     * The adapter's own copy; changes to the list the caller passed are not seen.
     */
    private List<E> dataList = new ArrayList<>();

    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;

    // 创建普通viewHolder数据缓存
    private SparseArrayCompat<Integer> itemTypes = new SparseArrayCompat<>();
    // 创建HeaderViewHolder缓存
    private SparseArrayCompat<View> headViews = new SparseArrayCompat<>();
    // 创建FootViewHolder缓存
    private SparseArrayCompat<View> footViews = new SparseArrayCompat<>();

    /**
     * Set by addItemType; after that, the root layout is no longer used as a fallback.
     */
    private boolean isMultipleLayouts = false;
    // 当前position
    private int currentPosition = 0;
    // viewHolder布局资源ID
    private int rootId;

    public interface OnRecyclerViewItemClickListener {

        /**
         * item点击回调
         *
         * @param view 点击的视图
         * @param position 点击的位置
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.recyclerViewItemClickListener = listener;
    }

    /**
     * Copies the entries into the adapter's own list.
     */
    public BaseAdapter(List<E> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public BaseAdapter(@IdRes int rootId, List<E> dataList) {
        this.rootId = rootId;
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public BaseAdapter(Context context, @IdRes int rootId, List<E> dataList) {
        this.rootId = rootId;
        this.dataList.clear();
    }

    @NonNull
    @Override
    public BaseSkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseSkillViewHolder viewHolder = null;
        // Headers are checked before footers and item types, so header keys take precedence.
        if (null != headViews.get(viewType)) {
            View headView = headViews.get(viewType);
            viewHolder = BaseSkillViewHolder.create(headView);
        } else if (null != footViews.get(viewType)) {
            View footView = footViews.get(viewType);
            viewHolder = BaseSkillViewHolder.create(footView);
        } else if (null != itemTypes.get(viewType)) {
            int dataType = itemTypes.get(viewType);
            if (parent != null) {
                // The cached value is a layout resource, inflated into the parent without
                // attaching.
                viewHolder = BaseSkillViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(dataType, parent, false));
            }
        } else if (!isMultipleLayouts) {
            if (parent != null) {
                viewHolder = BaseSkillViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(rootId, parent, false));
            }
        } else {
            VaLog.debug("BaseAdapter", "ignore");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSkillViewHolder holder, int position) {
        if (null == holder) {
            return;
        }
        // Header and footer views are pre-built, so they get no data binding and no item click
        // listener.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        final int viewType = getItemViewType(position);
        if (null != itemTypes.get(viewType)) {
            // Subtracts the header count; with 2 headers, adapter position 5 is data index 3.
            currentPosition = position - headViews.size();
            if (currentPosition < 0 || currentPosition >= dataList.size()) {
                return;
            }
            convert(holder, itemTypes.get(viewType), dataList.get(currentPosition));
        } else if (!isMultipleLayouts) {
            currentPosition = position - headViews.size();
            if (currentPosition < 0 || currentPosition >= dataList.size()) {
                return;
            }
            convert(holder, 0, dataList.get(currentPosition));
        } else {
            VaLog.debug("BaseAdapter", "ignore");
        }
        // The listener reports the adapter position that includes headers, captured when the row
        // was bound.
        holder.setItemClickListener(new BaseSkillViewHolder.OnItemClickListener() {
            @Override
            public void onClick() {
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Headers, data and footers together make up the adapter positions.
        return headViews.size() + dataList.size() + footViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 判断当前布局类型属于头布局类型还是尾布局类型
        if (isHeaderPosition(position)) {
            // The i-th header position uses the i-th smallest key, which matches the order they
            // were added.
            return headViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // The footer index is the position minus headers and data; with 1 header and 4
            // entries, position 5 is footer 0.
            currentPosition = position - headViews.size() - dataList.size();
            return footViews.keyAt(currentPosition);
        }
        // 包含头布局和itemTypes的长度并且小于总的数量减去尾布局数据的长度
        if (position >= headViews.size() && itemTypes.size() > 0 && position < getItemCount() - footViews.size()) {
            currentPosition = position - headViews.size();
            // 判断当前position是否越界
            if (currentPosition >= 0 && currentPosition < dataList.size()) {
                return dataList.get(currentPosition).getType();
            }
        }
        // 不匹配直接返回ONE。
        return ONE;
    }

    /**
     * 获取item点击监听器
     *
     * @param adapter 卡片列表适配器
     * @return item点击监听器
     */
    public static OnRecyclerViewItemClickListener getItemClickListener(BaseAdapter adapter) {
        return adapter.recyclerViewItemClickListener;
    }

    /**
     * 判断位置是否为头部
     *
     * @param adapter 卡片列表适配器
     * @param position 位置
     * @return 是否为头部
     */
    public static boolean isHeaderPositionFor(BaseAdapter adapter, int position) {
        return adapter.isHeaderPosition(position);
    }

    /**
     * 判断位置是否为尾部
     *
     * @param adapter 卡片列表适配器
     * @param position 位置
     * @return 是否为尾部
     */
    public static boolean isFooterPositionFor(BaseAdapter adapter, int position) {
        return adapter.isFooterPosition(position);
    }

    /**
     * 新增header视图缓存
     *
     * @param headerView 头部视图
     */
    public void addHeaderView(View headerView) {
        // The key is one past the last header key, or the base when empty. For example, the first
        // header gets 100000 and the second gets 100001.
        headViews.put(headViews.size() == 0 ? BASE_ITEM_TYPE_HEADER
                : headViews.keyAt(headViews.size() - 1) + 1, headerView);
    }

    /**
     * 新增foot视图缓存
     *
     * @param footView 底部视图
     */
    public void addFootView(View footView) {
        // Same key scheme as headers, starting at 200000.
        footViews.put(footViews.size() == 0 ? BASE_ITEM_TYPE_FOOTER
                : footViews.keyAt(footViews.size() - 1) + 1, footView);
    }

    /**
     * 移除header视图缓存
     *
     * @param headerView 头部视图
     */
    public void removeHeaderView(View headerView) {
        int index = headViews.indexOfValue(headerView);
        // A view that was never added is ignored.
        if (index < 0) {
            return;
        }
        headViews.removeAt(index);
        // Unlike the add methods, removal refreshes the list itself.
        notifyDataSetChanged();
    }

    /**
     * 移除foot视图缓存
     *
     * @param footView 底部视图
     */
    public void removeFooterView(View footView) {
        int index = footViews.indexOfValue(footView);
        if (index < 0) {
            return;
        }
        footViews.removeAt(index);
        notifyDataSetChanged();
    }

    /**
     * 新增多布局视图缓存
     *
     * @param itemType 当前类型
     * @param layout 布局
     */
    public void addItemType(int itemType, @IdRes int layout) {
        // Maps a data type to its layout and switches the adapter into multi-layout mode.
        itemTypes.put(itemType, layout);
        isMultipleLayouts = true;
    }

    private int getItemType(BaseEntry baseEntry) {
        if ((baseEntry.getType()) != 900) {
            return 900;
        } else {
            return baseEntry.getType();
        }
    }

    public int getCurrentPosition() {
        // The data index of the item most recently bound; getItemViewType also changes it.
        return currentPosition;
    }

    public List<E> getDataList() {
        return dataList;
    }

    public SparseArrayCompat<View> getHeadViews() {
        return headViews;
    }

    /**
     * 重写GridLayoutManager的getSpanSize()方法使其显示多列
     *
     * @param rv recycleView控件
     */
    public void adjustSpanSize(RecyclerView rv) {
        // Has effect only with a GridLayoutManager; other layout managers are left alone.
        if (rv.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) rv.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers span the full grid width, and each data item takes one
                    // cell.
                    return (isHeaderPositionFor(BaseAdapter.this, position)
                            || isFooterPositionFor(BaseAdapter.this, position)) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 判断位置是否为在尾部
     *
     * @param position 位置
     * @return 是否在尾部
     */
    private boolean isFooterPosition(int position) {
        // Any position at or past the end of the data counts as a footer, with no upper bound.
        return position >= (headViews.size() + dataList.size());
    }

    /**
     * 判断是否是尾部
     *
     * @param viewType viewType
     * @return 是否是尾部
     */
    private boolean isFooterViewType(int viewType) {
        return footViews.indexOfKey(viewType) >= 0;
    }

    /**
     * 判断位置是否为从属于头部
     *
     * @param position 位置
     * @return 是否从属于头部
     */
    private boolean isHeaderPosition(int position) {
        return position < headViews.size();
    }

    /**
     * 判断是否位于头部
     *
     * @param viewType viewType
     * @return 是否位于头部
     */
    private boolean isHeaderViewType(int viewType) {
        return headViews.indexOfKey(viewType) >= 0;
    }

    /**
     * CreateHeaderFooterViewHolder
     *
     * @param v View
     * @return RecyclerView.ViewHolder
     */
    private RecyclerView.ViewHolder createHeaderFooterViewHolder(View v) {
        return new RecyclerView.ViewHolder(v) {};
    }

    /**
     * 绑定数据显示界面
     * @param viewHolder viewHolder
     * @param viewType viewType
     * @param data 显示的数据
     */
    public abstract void convert(BaseSkillViewHolder viewHolder, int viewType, E data);
}
