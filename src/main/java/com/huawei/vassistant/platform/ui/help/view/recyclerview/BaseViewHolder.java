/*
 * Wraps a RecyclerView item view so callers can look up child views by id, set text and attach
 * click callbacks in chained calls. getView caches each lookup in viewCache, so the same id is not
 * searched for again on the same holder; setText and setViewClickListener both go through it. The
 * setters return the holder itself, so calls can be chained after create.
 */
package com.huawei.vassistant.platform.ui.help.view.recyclerview;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.ClassUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 创建recyclerview的viewholder
 *
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public LayoutInflater inflater;

    public View rootView;

    /**
     * Keyed by view id. A lookup that finds nothing stores null, and null reads as a cache miss,
     * so that search is repeated on the next call.
     */
    public SparseArray<View> viewCache = new SparseArray<>();

    /**
     * 构造函数
     *
     * @param itemView 视图布局
     */
    public BaseViewHolder(@NonNull final View itemView) {
        super(itemView);
        rootView = itemView;
        // The inflater is built once from the item view's context, for callers that inflate
        // layouts into this holder.
        inflater = LayoutInflater.from(rootView.getContext());
    }

    /**
     * 创建 viewHolder
     *
     * @param itemView 视图布局
     * @return viewHolder
     */
    public static BaseViewHolder create(View itemView) {
        return new BaseViewHolder(itemView);
    }

    /**
     * 设置文本
     *
     * @param viewId 视图ID
     * @param text 文本
     * @return viewHolder
     */
    public BaseViewHolder setText(@IdRes int viewId, String text) {
        // Text is set only when the cast yields a TextView; otherwise nothing changes and the
        // holder is still returned.
        ClassUtil.cast(getView(viewId), TextView.class).ifPresent(field -> field.setText(text));
        return this;
    }

    /**
     * 可见性
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }

    /**
     * 点击
     */
    public interface OnItemClickListener {
        /**
     * onclick
     *
    */
        void onClick();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * 获取视图
     *
     * @param viewId viewID
     * @return 视图
     */
    public View getView(@IdRes int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * 设置条目点击事件
     *
     * @param itemClickListener 点击事件
     * @return 自己
     */
    public BaseViewHolder setItemClickListener(final OnItemClickListener itemClickListener) {
        // The whole item view becomes the click target, and a later call replaces this listener. A
        // null listener is accepted, and clicks are then ignored.
        rootView.setOnClickListener(new View.OnClickListener() {
            /**
             * click
             *
             * @param v 点击的view
             */
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });
        return this;
    }

    public View getItemView() {
        return rootView;
    }

    /**
     * 设置点击事件
     *
     * @param viewId viewId
     * @param itemClickListener 点击事件
     * @return out
     */
    public BaseViewHolder setViewClickListener(@IdRes int viewId, final OnItemClickListener itemClickListener) {
        // setOnClickListener is called directly on the getView result, so viewId has to resolve to
        // a view inside rootView.
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            /**
             * 点击控件
             *
             * @param v 被点击的控件
             */
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });
        return this;
    }
}
