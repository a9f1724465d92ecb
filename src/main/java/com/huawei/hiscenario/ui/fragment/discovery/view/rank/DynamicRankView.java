/*
 * Base for rank views built from a list of tabs. Every constructor ends in the four-argument one,
 * which calls the subclass's init with the tab list while the object is still being constructed.
 * Subclass constructors have therefore not yet assigned their fields when init runs. The stored
 * item-click listener is for subclasses to call, with a tab index added.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

import java.util.List;

public abstract class DynamicRankView extends RelativeLayout {
    public OnItemClickListener mOnItemClickListener;

    public DynamicRankView(Context context, List<TabInfo> tab) {
        this(context, null, tab);
    }

    public DynamicRankView(Context context, AttributeSet attrs, List<TabInfo> tab) {
        this(context, attrs, 0, tab);
    }

    public DynamicRankView(Context context, AttributeSet attrs, int defStyleAttr, List<TabInfo> tab) {
        this(context, attrs, defStyleAttr, 0, tab);
    }

    public DynamicRankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, List<TabInfo> tab) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, tab);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public abstract BaseQuickAdapter getAdapter();

    public abstract void init(Context context, List<TabInfo> tab);

    /**
     * Callback for a card click; tabPosition carries the index of the tab that was selected when
     * the click came.
     */
    public interface OnItemClickListener<T extends IDiscoveryCard> {
        void onClick(BaseQuickAdapter adapter, T infoBean, int position, int tabPosition);
    }
}
