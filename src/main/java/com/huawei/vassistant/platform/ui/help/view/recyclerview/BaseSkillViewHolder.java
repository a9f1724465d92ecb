/*
 * A ViewHolder that wraps a row's root view and caches child lookups by ID. Callers fetch children
 * with getView, set text with setTextById, and attach click callbacks that run a no-argument
 * listener. The setter methods return the holder so calls can be chained.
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
 * 通用ViewHolder
 */
public class BaseSkillViewHolder extends RecyclerView.ViewHolder {
    /**
     * Built from the row's context when the holder is created.
     */
    public LayoutInflater inflater;

    // viewHolder的View
    public View contentView;
    // 缓存
    public SparseArray<View> viewCache = new SparseArray<>();

    public interface OnItemClickListener {
        /** 点击回调 */
        void onClick();
    }

    /**
     * The given view is both the RecyclerView item view and the content view used for lookups.
     */
    public BaseSkillViewHolder(@NonNull View itemView) {
        super(itemView);
        this.contentView = itemView;
        this.inflater = LayoutInflater.from(itemView.getContext());
    }

    /**
     * 创建一个新的ViewHolder
     *
     * @param itemView 布局
     * @return 一个新的ViewHolder
     */
    public static BaseSkillViewHolder create(final View itemView) {
        return new BaseSkillViewHolder(itemView);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * 设置控件点击监听
     *
     * @param viewId 视图id
     * @param listener 监听器
     * @return BaseSkillViewHolder
     */
    public BaseSkillViewHolder setViewClickListener(@IdRes int viewId, final BaseSkillViewHolder.OnItemClickListener listener) {
        View view = getView(viewId);
        // Replaces any earlier listener on that child; a null listener makes taps do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return this;
    }

    /**
     * 设置item点击监听
     *
     * @param listener 监听器
     * @return BaseSkillViewHolder
     */
    public BaseSkillViewHolder setItemClickListener(final BaseSkillViewHolder.OnItemClickListener listener) {
        // Set on the root view; rebinding replaces the listener from the previous bind.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return this;
    }

    /**
     * 设置文本至控件上
     *
     * @param text 需要设置到TextView上的字符串
     * @param tv textView控件
     */
    public static void setText(String text, TextView tv) {
        tv.setText(text);
    }

    /**
     * 设置字符串给对应控件
     *
     * @param viewId 视图id
     * @param text 字符串
     * @return BaseSkillViewHolder
     */
    public BaseSkillViewHolder setTextById(@IdRes int viewId, String text) {
        // The text is set only when the cast yields a TextView; any other view is left untouched.
        ClassUtil.cast(getView(viewId), TextView.class)
                .ifPresent((TextView textView) -> setText(text, textView));
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId 控件id
     * @return 控件
     */
    public View getView(@IdRes int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            // The first lookup for an ID searches the view tree; later calls return the cached
            // view.
            view = contentView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Kept in source only and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {}
}
