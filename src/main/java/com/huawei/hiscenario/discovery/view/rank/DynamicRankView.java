package com.huawei.hiscenario.discovery.view.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

import java.util.List;

/**
 * RankView
 *
 */
public abstract class DynamicRankView extends RelativeLayout {

    /**
     * Still null while init() runs from the constructor. Listeners must read it at click time, not
     * copy it.
     */
    protected OnItemClickListener mOnItemClickListener;

    public DynamicRankView(Context context, List<TabInfo> tabInfoList) {
        this(context, null, tabInfoList);
    }

    public DynamicRankView(Context context, AttributeSet attrs, List<TabInfo> tabInfoList) {
        this(context, attrs, 0, tabInfoList);
    }

    public DynamicRankView(Context context, AttributeSet attrs, int defStyleAttr, List<TabInfo> tabInfoList) {
        this(context, attrs, defStyleAttr, 0, tabInfoList);
    }

    /**
     * Every constructor ends here. init() runs before any subclass constructor body or field
     * initializer.
     */
    public DynamicRankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
                           List<TabInfo> tabInfoList) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, tabInfoList);
    }

    /**
     * 设置点击事件
     *
     * @param onItemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener. Passing null disables click forwarding in subclasses that
        // check for null.
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 获取卡片内容适配器
     *
     * @return 适配器
     */
    public abstract BaseQuickAdapter getAdapter();

    /**
     * 初始化
     *
     * @param context 上下文
     * @param tabInfoList 标签界面集合
     */
    public abstract void init(final Context context,
                              final List<TabInfo> tabInfoList);


    public interface OnItemClickListener<T extends IDiscoveryCard> {
        /**
         * Pass in an object to handle the click event of cardView.
         *
         * @param baseQuickAdapter base QuickAdapter class
         * @param discoveryCardModel IDiscoveryCard
         * @param position int position
         * @param tabPosition int TabPosition
         */
        void onClick(BaseQuickAdapter baseQuickAdapter, T discoveryCardModel, int position, int tabPosition);
    }
}
