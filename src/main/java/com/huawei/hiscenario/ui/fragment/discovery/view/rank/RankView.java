/*
 * Abstract base for ranking card views: every constructor funnels into the four-argument one,
 * which calls init with the tab, so a subclass builds its content during construction. It also
 * holds the item-click listener that subclasses forward row clicks to.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;

public abstract class RankView<T extends IDiscoveryCard, C extends ITab<T>> extends RelativeLayout {
    public OnItemClickListener<T> mOnItemClickListener;

    public RankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, C c) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // init runs inside the superclass constructor, before the subclass's own field
        // initializers, so any subclass field given an initializer would overwrite what init
        // assigned.
        init(context, c);
    }

    public RankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, C c) {
        this(context, attrs, defStyleAttr, 0, c);
    }

    public RankView(Context context, @Nullable AttributeSet attrs, C c) {
        this(context, attrs, 0, c);
    }

    public RankView(@NonNull Context context, C c) {
        this(context, null, c);
    }

    public abstract void init(Context context, C c);

    public abstract BaseQuickAdapter getAdapter();

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener<T extends IDiscoveryCard> {
        /**
         * Receives the adapter, the clicked card and its adapter position.
         */
        void onClick(BaseQuickAdapter adapter, T item, int position);
    }
}
