/*
 * A banner view that inflates its own pager, spacer and dot indicator and sets them up from a
 * Builder. Both constructors call initViews, which inflates the layout into this view, turns
 * paging on, attaches a VaBannerAdapter and binds the indicator to the pager. Callers fill a
 * Builder and call apply(view), which hands the values to applyConfig. Each value is applied only
 * when it is set: non-zero, a positive margin, non-null, or a non-empty list. applyConfig edits
 * this view's own layout params, so the view must already have them, as it does once added to a
 * parent.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.view.adapter.VaBannerAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.List;

/**
 * 带页面指示器的横幅视图
 */
public class VaBannerView extends RelativeLayout {
    public BannerHeightViewPager viewPager;
    public HwDotsPageIndicator indicator;
    public VaBannerAdapter adapter;
    public View spaceView;

    public VaBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VaBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaches the inflated children directly to this layout, so the findViewById calls below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.va_banner_view,this,true);
        viewPager = findViewById(R.id.viewPager);
        // BannerHeightViewPager starts with paging forbidden, so it is enabled here.
        viewPager.setForbidScroll(false);
        spaceView = findViewById(R.id.viewSpace);
        indicator = findViewById(R.id.pagerIndicator);
        adapter = new VaBannerAdapter(context);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Static entry used by Builder.apply.
     */
    public static void applyBuilder(VaBannerView view,Builder builder){
        view.applyConfig(builder);
    }

    public final void applyConfig(Builder builder){
        //设置边距
        if (Builder.getPageMargin(builder) > 0){
            viewPager.setPageMargin(Builder.getPageMargin(builder));
        }

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        //设置宽度
        if (Builder.getWidth(builder) != 0){
            layoutParams.width = Builder.getWidth(builder);
        }
        //设置高度
        if (Builder.getHeight(builder) != 0){
            layoutParams.height = Builder.getHeight(builder);
        }
        // Setting the params again makes the layout pick up the changed size.
        this.setLayoutParams(layoutParams);

        //设置空view高度
        if (Builder.getSpaceHeight(builder) != 0){
            // The spacer's height changes only when spaceHeight is non-zero; its other params are
            // kept.
            ViewGroup.LayoutParams layoutParams1 = spaceView.getLayoutParams();
            layoutParams1.height = Builder.getSpaceHeight(builder);
            spaceView.setLayoutParams(layoutParams1);
        }
        //设置点击事件
        if (Builder.getClickListener(builder) != null){
            adapter.setBannerClickListener(Builder.getClickListener(builder));
        }
        //设置监听
        if (Builder.getPageChangeListener(builder) != null){
            // Listeners are added rather than replaced, so applying the same builder twice
            // registers its listener twice.
            viewPager.addOnPageChangeListener(Builder.getPageChangeListener(builder));
        }
        //设置数据
        if (Builder.getData(builder) != null && Builder.getData(builder).size() > 0){
            adapter.setBannerLayouts(Builder.getData(builder));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holder of optional settings; unset ints stay 0 and unset references stay null, and
     * applyConfig treats both as leaving the view unchanged.
     */
    public static class Builder{
        public int width;
        public int height;
        public BannerClickListener clickListener;
        public List<Integer> data;
        public HwViewPager.SimpleOnPageChangeListener pageChangeListener;
        public int pageMargin;
        public int spaceHeight;


        /**
         * Static readers used by applyConfig; getData returns the raw List type.
         */
        public static List getData(Builder builder){return builder.data;}
        public static BannerClickListener getClickListener(Builder builder){return builder.clickListener;}
        public static HwViewPager.SimpleOnPageChangeListener getPageChangeListener(Builder builder){return builder.pageChangeListener;}
        public static int getWidth(Builder builder){return builder.width;}
        public static int getHeight(Builder builder){return builder.height;}
        public static int getPageMargin(Builder builder){return builder.pageMargin;}
        public static int getSpaceHeight(Builder builder){return builder.spaceHeight;}

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSpaceHeight(int spaceHeight) {
            this.spaceHeight = spaceHeight;
            return this;
        }

        public Builder setClickListener(BannerClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setData(List<Integer> data) {
            this.data = data;
            return this;
        }

        public Builder setPageChangeListener(HwViewPager.SimpleOnPageChangeListener pageChangeListener) {
            this.pageChangeListener = pageChangeListener;
            return this;
        }

        public Builder setPageMargin(int pageMargin) {
            this.pageMargin = pageMargin;
            return this;
        }

        /**
         * A null view is ignored.
         */
        public void apply(VaBannerView view){
            if (view != null){
                applyBuilder(view,this);
            }
        }
    }
}
