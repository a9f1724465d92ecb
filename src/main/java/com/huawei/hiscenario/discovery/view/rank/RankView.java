/*
 * Serves as the abstract base for rank views: a RelativeLayout whose constructors all chain to the
 * four-argument one, which calls init with the tab once the layout itself is built. Subclasses
 * build their content in init and expose their adapter, and callers register a listener that
 * receives the clicked card.
 */
package com.huawei.hiscenario.discovery.view.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;

public abstract class RankView<C extends IDiscoveryCard, T extends ITab<C>> extends RelativeLayout{
    /**
     * Null until setOnItemClickListener is called, so subclasses check it when a click happens.
     */
    protected OnItemClickListener<C> mOnItemClickListener;

    public RankView(Context context, T tab) {
        this(context, null, tab);
    }

    public void setOnItemClickListener(OnItemClickListener<C> onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public RankView(Context context, AttributeSet attrs, T tab) {
        this(context, attrs, 0, tab);
    }

    public RankView(Context context, AttributeSet attrs, int defStyleAttr, T tab) {
        this(context, attrs, defStyleAttr, 0, tab);
    }

    /**
     * init runs inside this constructor, so a subclass's field initializers run after it and would
     * overwrite any value init assigned to those fields.
     */
    public RankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, T tab) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, tab);
    }

    public abstract void init(Context context, T tab);

    public abstract BaseQuickAdapter getAdapter();

    public interface OnItemClickListener<T extends IDiscoveryCard>{
        void onClick(BaseQuickAdapter adapter, T data, int position);
    }
}
