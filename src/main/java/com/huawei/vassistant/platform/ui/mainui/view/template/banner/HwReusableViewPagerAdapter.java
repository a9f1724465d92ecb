/*
 * Abstract HwViewPager adapter that keeps pages removed by the pager in a pool and hands them out
 * again for new positions. Subclasses supply the layout id and bind data in onBindView. Each page
 * view is tagged with an ItemTag holding its position and data, so after setData or a removal,
 * getItemPosition can tell the pager which pages are stale and must be rebuilt. The constructor
 * attaches the adapter to the pager when both the pager and its context exist.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ViewPager的适配器，可选择是否开启View复用。
 * 使用默认是开启View的复用
 *
 * @param <T> 指定的类型
 */

abstract public class HwReusableViewPagerAdapter<T extends Object> extends HwPagerAdapter {
    private static final String TAG = "HwReusableViewPagerAdapter";
    /**
     * HwViewPager中保存的离屏数量上限
     */
    private static final int OFFSCREEN_SIZE = 10;

    /**
     * Pages are taken from the front and returned at the back, so the oldest removed view is
     * reused first.
     */
    private List<View> recycledViews = new LinkedList<>(); // 已创建的View列表
    private boolean canReUsed = true; // 是否复用已创建的View
    private Context context;
    private HwViewPager hwViewPager;
    /**
     * Subclasses read this directly and may remove from it; MainBannerViewPagerAdapter does so on
     * cancel clicks.
     */
    protected List<T> dataList = new ArrayList<>();

    /**
     * 构造函数，传入ViewPager
     *
     * @param hwViewPager hwViewPager
     */
    public HwReusableViewPagerAdapter(HwViewPager hwViewPager) {
        // context是不可为空的
        if (hwViewPager == null) {
            // With a null pager, context and hwViewPager both stay null: instantiateItem then
            // returns placeholder objects and setOffscreenPageLimit does nothing.
            return;
        }
        context = hwViewPager.getContext();
        this.hwViewPager = hwViewPager;
        if (context == null) {
            return;
        }
        // The adapter attaches itself here, so subclasses need not call setAdapter.
        hwViewPager.setAdapter(this);
    }

    /**
     * 返回Item的布局id
     *
     * @return ret
     */
    public abstract int getLayoutId();

    /**
     * 需要绑定数据，在这里
     *
     * @param itemView view
     * @param position position
     */
    public abstract void onBindView(View itemView, int position);

    /**
     * Reuses a pooled view when reuse is on and the pool is not empty; otherwise it inflates a new
     * view from getLayoutId. The container argument is not used.
     */
    private View getItemView(ViewGroup container) {
        View itemView;
        if (isCanReUsed() && recycledViews.size() > 0) {
            itemView = recycledViews.get(0);
            recycledViews.remove(0);
        } else {
            VaLog.debug(TAG, "getItemView inflate");
            itemView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        }
        return itemView;
    }

    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        VaLog.debug(TAG, "instantiateItem position = {}", position);
        View itemView;
        // With no data, no context or an out-of-range position, this returns a bare Object and
        // adds no view. The subclass's identity check in isViewFromObject then matches no child to
        // it.
        if (dataList == null || dataList.size() == 0 || context == null) {
            VaLog.error(TAG, "banners size is 0");
            return new Object();
        }
        if (position < 0 || position >= dataList.size()) {
            return new Object();
        }
        itemView = getItemView(container);
        // The tag is set before binding, so getItemPosition can later compare it against dataList.
        itemView.setTag(getItemTag(position, dataList.get(position)));
        onBindView(itemView, position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View objects are handled, so the placeholders from instantiateItem are ignored.
        if (object instanceof View) {
            VaLog.debug(TAG, "destroyItem:{}", position);
            View itemView = (View) object;
            container.removeView(itemView);
            if (isCanReUsed()) {
                // The tag is cleared so a pooled view does not carry stale ItemTag data into
                // getItemPosition.
                itemView.setTag(null);
                recycledViews.add(itemView);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Tag中记录的数据与当前位置的数据不一致时需要刷新
        if (object instanceof View) {
            View itemView = (View) object;
            Object tagObj = itemView.getTag();
            if (tagObj instanceof ItemTag) {
                ItemTag itemTag = (ItemTag) tagObj;
                T itemData = ItemTag.getPosition(itemTag) < dataList.size() ? dataList.get(ItemTag.getPosition(itemTag)) : null;
                if (itemData != ItemTag.getData(itemTag)) {
                    VaLog.debug(TAG, "getItemPosition:POSITION_NONE");
                    return -2;
                }
            }
        }
        VaLog.debug(TAG, "getItemPosition:POSITION_UNCHANGED");
        return -1;
    }

    /**
     * 清理已保存的view
     */
    public void clearRecycledViews() {
        VaLog.debug(TAG, "clearRecycledViews size:{}", recycledViews.size());
        recycledViews.clear();
    }

    /**
     * 重写绑定ItemView的Tag对象，如需要，重写此方法。
     *
     * @param position position
     * @param data     data
     * @return data
     */
    public ItemTag<T> getItemTag(int position, T data) {
        return new ItemTag<>(position, data);
    }

    public boolean isCanReUsed() {
        return canReUsed;
    }

    /**
     * 设置是否可以重复使用，不可复用时清理已保存的view
     *
     * @param reUsed reUsed
     */
    public void setCanReUsed(boolean reUsed) {
        VaLog.d(TAG, "setCanReUsed:{}", reUsed);
        canReUsed = reUsed;
        if (!isCanReUsed()) {
            clearRecycledViews();
        }
    }

    /**
     * 按数据数量设置离屏缓存页数，不超过OFFSCREEN_SIZE
     */
    private void setOffscreenPageLimit() {
        // The limit follows the data size: 3 items give a limit of 3, and 15 items give 10.
        if (hwViewPager != null) {
            hwViewPager.setOffscreenPageLimit(Math.min(dataList.size(), OFFSCREEN_SIZE));
        }
    }

    /**
     * 设置新的数据，需要在主线程调用
     *
     * @param list list
     */
    public void setData(List<T> list) {
        // The list is copied, so later changes to the caller's list do not reach the pager.
        // notifyDataSetChanged runs before the offscreen limit is updated for the new size.
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
        setOffscreenPageLimit();
    }

    /**
     * ViewPager中Item的Tag
     *
     * @param <T> 指定的类型
     */
    public static class ItemTag<T extends Object> {
        private int position;
        private T data;

        public ItemTag(int position, T data) {
            this.position = position;
            this.data = data;
        }

        public static int getPosition(ItemTag tag) {
            return tag.position;
        }

        public static Object getData(ItemTag tag) {
            return tag.data;
        }
    }
}
