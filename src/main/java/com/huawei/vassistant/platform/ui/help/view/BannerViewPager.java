/*
 * Hosts a looping card banner whose pages come from a list of integers. setBannerData inflates the
 * banner layout, turns paging on in its BannerHeightViewPager, and attaches a BannerPagerAdapter
 * whose clicks go to the BannerClickListener. With more than one item it starts the pager at an
 * index near Integer.MAX_VALUE / 2. Each page selection folds the pager index back into the list
 * with a modulo. It then updates the dot images when they are enabled and present, and reports the
 * folded index to the change listener. setPageMarginAndPadding and addBannerView do nothing until
 * setBannerData has built the view.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.view.adapter.BannerPagerAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerChangeListener;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.List;

/**
 * help里面跟原生VP结合小卡片滚动
 */
public class BannerViewPager extends RelativeLayout implements HwViewPager.OnPageChangeListener {
    public List<Integer> data;
    public Context context;
    public int currentPosition = 0;
    public View bannerView;
    public BannerHeightViewPager viewPager;
    public LinearLayout indicatorLayout;
    public BannerPagerAdapter adapter;
    public ImageView[] dotViews;
    public BannerClickListener clickListener;
    public BannerChangeListener changeListener;
    /**
     * Dot images change only when this is true and dotViews has been filled.
     */
    public boolean indicatorEnabled = false;
    public int selectedDotRes = R.drawable.current;
    /**
     * Drawables for the selected and unselected dots, applied in setImageBackground.
     */
    public int unselectedDotRes = R.drawable.other;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置横幅视图页之间的页边距和填充
     *
     * @param pageMargin 页边距
     * @param padding    页边距
     * @return BannerViewPager
     */
    public BannerViewPager setPageMarginAndPadding(int pageMargin, int padding, int defaultPadding) {
        if (null == viewPager){
            return this;
        }
        // The margin goes to the pager itself, and the left and right padding can differ: padding
        // on the left, defaultPadding on the right.
        viewPager.setPageMargin(pageMargin);
        viewPager.setPadding(padding, 0, defaultPadding, 0);
        return this;
    }

    /**
     * 内容部分
     *
     * @return BannerViewPager
     */
    public BannerViewPager addBannerView() {
        if (null == bannerView) {
            return this;
        }
        this.addView(bannerView);
        return this;
    }

    /**
     * setBannerData
     *
     * @param data data
     * @return BannerViewPager
     */
    public BannerViewPager setBannerData(List<Integer> data) {
        if (null == data) {
            return this;
        }
        this.data = data;
        //首先加载布局文件
        this.bannerView = LayoutInflater.from(context).inflate(R.layout.banner_view_layout, null);
        //从加载好的布局中获取控件
        this.viewPager = (BannerHeightViewPager) bannerView.findViewById(R.id.viewPager);
        // BannerHeightViewPager forbids paging by default, so it is enabled here.
        viewPager.setForbidScroll(false);
        indicatorLayout = (LinearLayout) bannerView.findViewById(R.id.lineIndicator);
        //设置Adapter
        this.adapter = new BannerPagerAdapter(this.data, context);
        adapter.setBannerClickListener(position -> this.notifyItemClick(position));
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, null);
        //当前的位置设置为第一个，这里最多有Integer.MAX_VALUE个值，其中的某一个点就是我们这里需要的位置
        viewPager.setCurrentItem(currentPosition);
        // Example with 3 items: centerValue is 1073741823, which is divisible by 3, so targetItem
        // is 1073741823 and currentPosition is 0. With 4 items the remainder is 3, so targetItem
        // is 1073741820, and 1073741820 % 4 is 0. Subtracting the remainder always lands on a
        // multiple of the size, so the start page is the first item.
        if (this.data.size() > 1) {
            //计算最中心值
            int centerValue = Integer.MAX_VALUE / 2;
            //计算我们需要的值
            int targetItem = centerValue - centerValue % this.data.size();
            currentPosition = targetItem % this.data.size();
            //设置这个值
            viewPager.setCurrentItem(targetItem);
            //设置预加载
            viewPager.setOffscreenPageLimit(this.data.size() + 1);
        } else {
            // With zero or one item the pager stays at currentPosition, so there is no offset into
            // the large index range.
            viewPager.setCurrentItem(currentPosition);
        }
        // 设置监听
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * setBannerClickListener
     *
     * @param clickListener clickListener
     * @return BannerViewPager
     */
    public BannerViewPager setBannerClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 设置ImageView的背景图
     *
     * @param selectItems 当前选中的item
     */
    private void setImageBackground(int selectItems) {
        if (null == dotViews) {
            return;
        }
        if (indicatorEnabled) {
            // Only the dot at selectItems gets the selected drawable; an index past the array
            // leaves every dot unselected.
            for (int i = 0; i < dotViews.length; i++) {
                if (i == selectItems) {
                    dotViews[i].setImageResource(selectedDotRes);
                } else {
                    dotViews[i].setImageResource(unselectedDotRes);
                }
            }
        }

    }

    /**
     * Forwards adapter clicks; does nothing when no listener is set.
     */
    private void notifyItemClick(int position) {
        if (clickListener != null) {
            clickListener.onClick(position);
        }
    }

    private void setBannerDescription(int position) {
        if (changeListener != null) {
            changeListener.onChange(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (null == data) {
            return;
        }
        // Example with 3 items: pager index 1073741824 gives 1073741824 % 3 = 1, the second item,
        // which is then used for both the dots and the change listener.
        this.currentPosition = position % data.size();
        this.setImageBackground(currentPosition);
        this.setBannerDescription(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //不需要实现
    }
}
