/*
 * Shows a paged text banner: a pager and a dot indicator inflated from a layout, plus an inner
 * adapter that makes one text page per list entry. setTextList stores the list, builds the
 * adapter, links the indicator and starts its auto-play. The view listens to its own pager,
 * pausing auto-play when the scroll state reports dragging and restarting it on idle and on each
 * page selection. The adapter reads the outer textList and context directly. Each page's width is
 * a share of the screen width chosen by device type and orientation.
 */
package com.huawei.vassistant.voiceui.ip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

import huawei.android.widget.HwTextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IpBannerView extends RelativeLayout implements HwViewPager.OnPageChangeListener {

    /**
     * 日志TAG
     */
    private static final String TAG = "IpBannerView";

    /**
     * Auto-play interval handed to the indicator each time auto-play is (re)started.
     */
    private static final int DELAY_TIME = 3000;

    /**
     * Margins in dp that getPageWidth subtracts from the screen width before dividing it into
     * pages.
     */
    private static final int LAND_MARGIN_WIDTH = 72;

    private static final int PORTRAIT_MARGIN_WIDTH = 60;

    private static final int MARGIN_WIDTH = 48;

    /**
     * 滚动状态：停止
     */
    private static final int SCROLL_STOP_STATE = 0;

    /**
     * 滚动状态：正在滚动
     */
    private static final int SCROLLING_STATE = 1;

    /**
     * It multiplies both the numerator and the denominator of every page-width ratio, so it
     * cancels out of the result.
     */
    private static final float DEFAULT_PAGE_WIDTH = 1;

    private static final int ONE_THIRD = 3;

    private static final int HALF = 2;

    /**
     * Banner中轮播的文字
     */
    private List<String> textList;

    private Context context;

    public Context getViewContext() {
        return context;
    }

    private IpBannerViewPager viewPager;

    private IpBannerAdapter adapter;

    private static final int MARGIN_ITEM = 12;

    private HwDotsPageIndicator indicator;

    public IpBannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IpBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public IpBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflating with this as the root attaches the layout here; setTextList checks the two lookups
     * for null before using them.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.ip_banner_view, this);
        viewPager = view.findViewById(R.id.viewPager);
        indicator = view.findViewById(R.id.pagerIndicator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stopping and then starting resets the countdown, so each newly selected page stays up
        // for a full DELAY_TIME.
        indicator.stopAutoPlay();
        indicator.startAutoPlay(DELAY_TIME);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        VaLog.debug(TAG, "[onPageScrollStateChanged] state = {}", state);
        // Only the values 0 and 1 are acted on; any other state leaves auto-play as it is.
        switch (state) {
            case SCROLL_STOP_STATE:
                indicator.startAutoPlay(DELAY_TIME);
                break;
            case SCROLLING_STATE:
                indicator.stopAutoPlay();
                break;
            default:
                break;
        }
    }

    /**
     * 设置banner文字轮播
     *
     * @param textList 文字列表
     */
    public void setTextList(List<String> textList) {
        // The list is stored even if the views are missing; the adapter reads this field on each
        // getCount and instantiateItem call.
        this.textList = textList;

        if (viewPager == null || indicator == null) {
            return;
        }

        adapter = new IpBannerAdapter();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Stopping before starting restarts the auto-play timer from zero.
        indicator.stopAutoPlay();
        indicator.startAutoPlay(DELAY_TIME);
        viewPager.setForbidScroll(false);
        // A null transformer means no custom page animation is applied.
        viewPager.setPageTransformer(true, null);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageMargin(DensityUtils.dipToPx(context, MARGIN_ITEM));
        // The indicator is hidden after linking, but the auto-play calls here and in the listeners
        // still target it.
        indicator.setVisibility(View.GONE);
    }

    /**
     * A non-static inner class, so it reads textList and the context of its enclosing banner view.
     */
    public class IpBannerAdapter extends HwPagerAdapter {

        private IpBannerAdapter() {
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return textList != null ? textList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
            // Each page key is the inflated view itself, as returned by instantiateItem.
            return view == o;
        }

        /**
         * Returns the computed page width divided by the screen width. For example, a landscape
         * tablet 2400 px wide at density 3 gives (2400 - 216) / 3 = 728, and 728 / 2400 ≈ 0.30, so
         * about three pages fit.
         */
        @Override
        public float getPageWidth(int position) {
            float width;
            float ret;

            if (IaUtils.isTabletDevice()) {
                if (IaUtils.isLandscape()) {
                    width = (IaUtils.getScreenWidth() - DensityUtils.dipToPx(getViewContext(), LAND_MARGIN_WIDTH)) / 3 * DEFAULT_PAGE_WIDTH;
                    ret = width / ((float) IaUtils.getScreenWidth() * DEFAULT_PAGE_WIDTH);
                } else {
                    width = (IaUtils.getScreenWidth() - DensityUtils.dipToPx(getViewContext(), PORTRAIT_MARGIN_WIDTH)) / 2 * DEFAULT_PAGE_WIDTH;
                    ret = width / ((float) IaUtils.getScreenWidth() * DEFAULT_PAGE_WIDTH);
                }
            } else {
                // The portrait-aspect and landscape phone branches compute the same two-page
                // split. The last branch gives one page: 1080 px minus 144 px is 936, and 936 /
                // 1080 ≈ 0.87.
                if (IaUtils.isPortraitAspectRatio()) {
                    width = (IaUtils.getScreenWidth() - DensityUtils.dipToPx(getViewContext(), PORTRAIT_MARGIN_WIDTH)) / 2
                            * DEFAULT_PAGE_WIDTH;
                    ret = width / ((float) IaUtils.getScreenWidth() * DEFAULT_PAGE_WIDTH);
                } else if (IaUtils.isLandscape()) {
                    width = (IaUtils.getScreenWidth() - DensityUtils.dipToPx(getViewContext(), PORTRAIT_MARGIN_WIDTH)) / 2
                            * DEFAULT_PAGE_WIDTH;
                    ret = width / ((float) IaUtils.getScreenWidth() * DEFAULT_PAGE_WIDTH);
                } else {
                    width = (IaUtils.getScreenWidth() - DensityUtils.dipToPx(getViewContext(), MARGIN_WIDTH))
                            * DEFAULT_PAGE_WIDTH;
                    ret = width / ((float) IaUtils.getScreenWidth() * DEFAULT_PAGE_WIDTH);
                }
            }
            return ret;
        }

        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            // With no text or no context, a plain Object is returned and nothing is added;
            // isViewFromObject never matches it, and destroyItem ignores it.
            if (textList != null && textList.size() != 0 && getViewContext() != null) {
                View view = LayoutInflater.from(getViewContext())
                        .inflate(R.layout.adapter_banner_ip, container, false);

                TextView textView = (HwTextView) view.findViewById(R.id.banner_text);

                // A position outside the list leaves the text as it was inflated.
                if (textList != null && position >= 0 && textList.size() > position) {
                    textView.setText(textList.get(position));
                }

                // The view was inflated with attachToRoot false, so it must be added to the
                // container here.
                container.addView(view);
                return view;
            } else {
                VaLog.error(TAG, "banners size is 0");
                return new Object();
            }
        }

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            // Only real page views are removed; placeholder Objects need no cleanup.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }
}
