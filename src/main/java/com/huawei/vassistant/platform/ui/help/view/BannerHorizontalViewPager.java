/*
 * Hosts a single horizontal banner whose pages come from a list of integers. setBannerData must
 * run first: it inflates the banner layout, finds the BannerHeightViewPager in it, attaches a
 * BannerHorizontalPagerAdapter whose clicks go to the registered BannerClickListener, and listens
 * for page changes to track currentPosition. setPageMarginAndPadding, setScrollEnabled and
 * addBannerView do nothing until that view exists. addBannerView is what puts the inflated view
 * into this layout. Setters return this so calls can be chained.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.view.adapter.BannerHorizontalPagerAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.List;

/**
 * help中间的横向空条
 */
public class BannerHorizontalViewPager extends RelativeLayout implements HwViewPager.OnPageChangeListener {
    public List<Integer> data;
    public Context context;
    public View bannerView;
    public BannerHorizontalPagerAdapter adapter;
    public BannerHeightViewPager viewPager;
    public BannerClickListener clickListener;
    /**
     * Starts at 0 and is used as the first item in setBannerData; after that onPageSelected keeps
     * it equal to the pager index.
     */
    public int currentPosition = 0;

    /**
     * BannerHorizontalViewPager
     *
     * @param context context
     * @param attrs   attrs
     */
    public BannerHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置点击监听
     *
     * @param clickListener 监听
     * @return BannerHorizontalViewPager
     */
    public BannerHorizontalViewPager setOnBannerClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 设置横幅水平视图页之间的页边距和并
     *
     * @param pageMargin 页边距
     * @param padding    padding
     * @return BannerHorizontalViewPager
     */
    public BannerHorizontalViewPager setPageMarginAndPadding(int pageMargin, int padding) {
        if (null == viewPager) {
            return this;
        }
        // The page margin goes to the adapter rather than the pager, and the padding is applied to
        // the left and right only.
        adapter.setPagePadding(pageMargin);
        viewPager.setPadding(padding, 0, padding, 0);
        return this;
    }

    /**
     * 设置横幅水平视图页是否可滚动
     *
     * @param enable 是否可滚动
     * @return BannerHorizontalViewPager
     */
    public BannerHorizontalViewPager setScrollEnabled(boolean enable) {
        if (null == viewPager) {
            return this;
        }
        // The pager stores the inverse flag, so enable = true clears its forbid state.
        viewPager.setForbidScroll(!enable);
        return this;
    }


    /**
     * 内容部分
     *
     * @return BannerHorizontalViewPager
     */
    public BannerHorizontalViewPager addBannerView() {
        if (null == bannerView) {
            return this;
        }
        this.addView(bannerView);
        return this;
    }

    /**
     * 设置横幅视图页的数据集
     *
     * @param data 数据集
     * @return BannerHorizontalViewPager
     */
    public BannerHorizontalViewPager setBannerData(List<Integer> data) {
        if (null == data) {
            return this;
        }
        this.data = data;
        //首先加载布局文件
        this.bannerView = LayoutInflater.from(context).inflate(R.layout.banner_view_layout, null);
        //从加载好的布局中获取控件
        this.viewPager = (BannerHeightViewPager) bannerView.findViewById(R.id.viewPager);
        //设置Adapter
        this.adapter = new BannerHorizontalPagerAdapter(this.data, context);
        // Clicks are routed through notifyItemClick, which reads clickListener at click time, so a
        // listener set after this call still receives them.
        adapter.setBannerClickListener(position -> this.notifyItemClick(position));
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, null);
        // Uses whatever currentPosition holds now, 0 unless changed earlier.
        viewPager.setCurrentItem(currentPosition);
        // 设置监听
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * Does nothing when no listener is registered; the position is passed on exactly as the
     * adapter reports it.
     */
    public final void notifyItemClick(int position) {
        if (clickListener != null) {
            clickListener.onClick(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Ignored until setBannerData has stored a list.
        if (null == data) {
            return;
        }
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //不需要实现
    }
}
