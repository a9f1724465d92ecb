/*
 * Adapts a list of items to a ListView using per-row holder objects that cache their child views.
 * getView reuses the holder stored in a recycled row's tag when its view type matches, and
 * otherwise inflates a new row. It then passes the item to the subclass's bindData. Subclasses
 * only supply the binding; the data list, layout id and context are fixed at construction and read
 * directly from the public fields.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

/**
 * One layout id serves every row, so view types differ only through getItemViewType and the type
 * stored in each holder.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    public static final String TAG = "BaseListViewAdapter";
    public Context context;
    public List<T> datas;
    public int layoutId;
    /**
     * The bounds come from getItemCount, so any position is rejected when the list is null (count
     * 0).
     */
    public boolean checkPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * 构造器
     * 初始化数据集合与布局id
     *
     * @param context the context
     * @param datas the datas
     * @param layoutId the layoutId
     */
    public BaseListViewAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        VaLog.debug(TAG, "getCount", new Object[0]);
        return this.getItemCount();
    }

    /**
     * 通过父容器、布局以及条目类型创建控制器
     *
     * @param parent 父容器，ListView
     * @param viewType 条目类型
     * @return 控制器
     */
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is passed in so that getView can later compare it with the type needed for
        // a recycled row.
        return BaseViewHolder.create(context, layoutId, parent, viewType);
    }

    /**
     * 回调数据
     *
     * @param holder   控制器
     * @param data     数据
     * @param position 位置
     */
    public abstract void bindData(BaseViewHolder holder, T data, int position);

    /**
     * 数据个数
     *
     * @return 要显示的列表的个数
     */
    public int getItemCount() {
        VaLog.debug(TAG, "getItemCount", new Object[0]);
        List<T> datas = this.datas;
        // A null list counts as empty rather than failing, so the ListView simply shows no rows.
        return datas != null ? datas.size() : 0;
    }

    /**
     * The return type narrows Object to Optional, so callers get an empty Optional for
     * out-of-range positions or null entries instead of null.
     */
    @Override
    public Optional<T> getItem(int position) {
        if (datas != null && position >= 0 && position < datas.size()) {
            VaLog.debug(TAG, "getCount position = {}", position);
            return Optional.ofNullable(datas.get(position));
        } else {
            VaLog.debug(TAG, "getCount error position = {}", position);
            return Optional.empty();
        }
    }

    @Override
    public long getItemId(int position) {
        Optional<T> optional = getItem(position);
        if (!optional.isPresent()) {
            VaLog.debug(TAG, "getItemId error item position = {}", position);
            return 0;
        }
        VaLog.debug(TAG, "getItemId position = {}", position);
        // The id is the item's hashCode, so equal items share an id; missing items get 0.
        return optional.get().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VaLog.debug(TAG, "getView position = {}", position);
        // Only a tag that is a BaseViewHolder is reused; a recycled row carrying any other tag
        // gets a fresh holder.
        BaseViewHolder holder = (convertView != null && convertView.getTag() instanceof BaseViewHolder)
                ? (BaseViewHolder) convertView.getTag() : null;
        // When a row is recycled for a different view type, it is not reused and a new layout is
        // inflated.
        if (holder == null || getItemViewType(position) != holder.getViewType()) {
            holder = onCreateViewHolder(parent, getItemViewType(position));
            // The holder is stored as the row's tag, which is how the check above finds it on the
            // next recycle.
            holder.itemView.setTag(holder);
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Positions outside the list leave the row as it was, without binding.
        if (position < 0 || position >= datas.size()) {
            return;
        }
        T data = datas.get(position);
        // Null entries and the literal string "null" are never passed to bindData, so such rows
        // keep whatever the recycled view last showed.
        if (data == null || "null".equals(data)) {
            return;
        }
        bindData(holder, data, position);
    }

}
