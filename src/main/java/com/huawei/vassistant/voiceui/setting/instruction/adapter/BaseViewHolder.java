/*
 * Holds one inflated list row together with a cache of its child views keyed by view id. The
 * static create methods inflate the row layout without attaching it to the parent and record the
 * view type. Later lookups by id hit the cache first and fall back to searching the row. The text
 * and image helpers cast the looked-up view to the needed widget type.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "BaseViewHolder";
    /**
     * Maps a child view id to the view found under rootView, so each id is searched at most once
     * per holder unless the search returned null.
     */
    public SparseArray<View> viewCache;
    public View rootView;
    /**
     * Set only by create; the list adapter compares it to decide whether a recycled row can be
     * reused.
     */
    public int viewType;

    /**
     * 构造方法
     *
     * @param itemView itemView
     * @param parent parent
     */
    public BaseViewHolder(@NonNull View itemView, @NonNull ViewGroup parent) {
        super(itemView);
        this.rootView = itemView;
        this.viewCache = new SparseArray<>();
    }

    /**
     * 填充布局并创建指定类型的条目控制器
     */
    public static BaseViewHolder create(Context context, int layoutId, ViewGroup parent,
        int viewType) {
        VaLog.debug(TAG, "BaseViewHolder getView", new Object[0]);
        // Passing false for attachToRoot keeps the parent's layout params while leaving attachment
        // to the ListView.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(itemView, parent);
        holder.viewType = viewType;
        return holder;
    }

    /**
     * 填充布局并创建默认类型的条目控制器
     */
    public static BaseViewHolder create(Context context, int layoutId, ViewGroup parent) {
        VaLog.debug(TAG, "getView", new Object[0]);
        // Rows created through this overload get view type 0.
        return create(context, layoutId, parent, 0);
    }

    /**
     * 通过id获取控件, 没有就从缓存中拿，拿不到或者没有就重新findViewById
     * 方法
     *
     * @param viewId viewId
     * @return  直接缓存的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        VaLog.debug(TAG, "getView", new Object[0]);
        View view = viewCache.get(viewId);
        // A null result from the search is also cached, so a missing id is searched again on every
        // call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // The unchecked cast is resolved at the caller's assignment; asking for the wrong widget
        // type fails there with a ClassCastException.
        return (T) view;
    }

    /**
     * 通过id设置文本
     *
     * @param viewId viewId
     * @param text text
     */
    public void setText2(int viewId, String text) {
        VaLog.debug(TAG, "setText", new Object[0]);
        // The id must refer to a TextView in this row's layout.
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    /**
     * 通过id设置图片
     *
     * @param viewId viewId
     * @param resId drawable resource
     */
    public void setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }

    public int getViewType() {
        return viewType;
    }
}
