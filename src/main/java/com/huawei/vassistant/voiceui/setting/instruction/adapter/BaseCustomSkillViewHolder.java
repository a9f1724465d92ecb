/*
 * Wraps an inflated item layout in a RecyclerView holder and caches view lookups by id, so
 * repeated binds skip findViewById. The static factories inflate the layout against the parent and
 * record a view type. getView fills the sparse cache on the first lookup of each id, and
 * setTextById builds on getView to set a TextView's text.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 基础ViewHolder
 *
 */
public class BaseCustomSkillViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = BaseCustomSkillViewHolder.class.getSimpleName();

    private View rootView;
    /**
     * Set only by createWithType; create always passes 0.
     */
    private int viewType;
    //存储findViewByid之后的view
    private SparseArray<View> viewCache;

    public BaseCustomSkillViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        this.rootView = itemView;
        viewCache = new SparseArray<>();
    }

    /**
     * 创建默认类型的ViewHolder
     */
    public static BaseCustomSkillViewHolder create(Context context, int layoutId, ViewGroup parent) {
        VaLog.debug(TAG, "getView");
        return createWithType(context, layoutId, parent, 0);
    }

    public static BaseCustomSkillViewHolder createWithType(Context context, int layoutId,
                                                           ViewGroup parent, int viewType) {
        VaLog.debug(TAG, "BaseViewHolder getView");
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseCustomSkillViewHolder holder = new BaseCustomSkillViewHolder(view, parent);
        holder.viewType = viewType;
        return holder;
    }

    public void setTextById(int viewId, String text) {
        VaLog.debug(TAG, "setText");
        // The generic type is inferred as TextView, so viewId must name a TextView in this layout.
        TextView view = getView(viewId);
        view.setText(text);
    }

    public <T extends View> T getView(int viewId) {
        VaLog.debug(TAG, "getView");
        View view = viewCache.get(viewId);
        // A miss caches null, so a later call for an id absent from the layout repeats the
        // findViewById.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // Unchecked cast: if the caller's expected type does not match the view's class, the
        // ClassCastException surfaces at the call site, not here.
        return (T) view;
    }
}
