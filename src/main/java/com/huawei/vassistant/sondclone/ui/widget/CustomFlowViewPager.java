/*
 * Hosts a ViewPager that shows caller-supplied views as padded pages and relays page selections
 * outward. The constructor inflates the layout, works out the pager size from screen and column
 * metrics, and derives the page paddings from that size. These paddings must be set before
 * setupAdapter runs, because the adapter takes them. setViewList wraps each view in a padded
 * FrameLayout and refills the list the adapter was given. Touches anywhere on this layout are
 * forwarded to the pager, and selections reported by the adapter are passed on to
 * pageSelectListener.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.adapter.CustomFlowAdapter;
import com.huawei.vassistant.sondclone.ui.listener.OnPageSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动viewpager
 */
public class CustomFlowViewPager extends RelativeLayout implements OnPageSelectListener {
    public ViewPager viewPager;

    /**
     * Page list handed to the adapter as this same instance; setViewList clears and refills it in
     * place rather than replacing it, then notifies the adapter.
     */
    public List<View> viewList = new ArrayList<>();

    public OnPageSelectListener pageSelectListener;

    public CustomFlowAdapter adapter;

    public int paddingHorizontal;

    public int paddingVertical;

    public CustomFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_cover_flow, this);
        viewPager = (ViewPager) findViewById(R.id.vp_custom_flow);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppConfig.getAppContext());
        hwColumnSystem.setColumnType(19);
        int width = computeWidth(context);
        // Pages keep a 2:3 width-to-height ratio; for example a width of 600 px gives a height of
        // 900 px.
        int height = width * 3 / 2;
        // One tenth of the height, split between top and bottom; a height of 900 px gives 45 px on
        // each side.
        paddingVertical = height / 10 / 2;
        paddingHorizontal = ScreenSizeUtil.dpToPx(24.0f, getContext());
        VaLog.log("CoverFlowViewPager", "getScreenWidth():{},width:{},height:{}", VaUtils.getScreenWidth(), width, height);
        // The size is applied in a pre-draw callback, once the pager is attached and has layout
        // params. The listener removes itself first, so the size is set only once.
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                params.width = width;
                params.height = height;
                viewPager.setLayoutParams(params);
                return true;
            }
        });
        setupAdapter();
    }

    /**
     * Large screens and super font size use three columns plus two gutters. Otherwise the width is
     * the screen width (halved for a portrait aspect ratio) minus 64 dp twice and 16 dp twice. At
     * 1080 px, where 64 dp is 192 px and 16 dp is 48 px, that is 1080 - 384 - 96 = 600 px, or 540
     * - 384 - 96 = 60 px when halved.
     */
    public final int computeWidth(Context context) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppConfig.getAppContext());
        hwColumnSystem.setColumnType(19);
        int width = 0;
        int screenWidth = VaUtils.getScreenWidth();
        if (IaUtils.isLargeScreenDevice()) {
            width = (int) (hwColumnSystem.getSingleColumnWidth() * 3.0f + hwColumnSystem.getGutter() * 2);
        } else {
            if (SuperFontSizeUtil.isSuperFontSize()) {
                width = (int) (hwColumnSystem.getSingleColumnWidth() * 3.0f + hwColumnSystem.getGutter() * 2);
            } else {

                if (IaUtils.isPortraitAspectRatio()) {
                    width = (screenWidth / 2 - ScreenSizeUtil.dpToPx(64.0f, context) * 2) - ScreenSizeUtil.dpToPx(16.0f, context) * 2;
                } else {
                    width = (screenWidth - ScreenSizeUtil.dpToPx(64.0f, context) * 2) - ScreenSizeUtil.dpToPx(16.0f, context) * 2;
                }
            }

        }
        return width;
    }

    public final void setupAdapter() {
        adapter = new CustomFlowAdapter(viewList, paddingHorizontal, paddingVertical);
        adapter.setOnPageSelectListener(this);
        viewPager.setAdapter(adapter);
        // The adapter also acts as the page-change listener, so it learns which page is current.
        viewPager.addOnPageChangeListener(adapter);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        // Touches on the surrounding layout are forwarded to the pager, so drags outside the
        // pager's own bounds still move it.
        setOnTouchListener((v, event) -> dispatchPagerTouch(v, event));
    }

    public final boolean dispatchPagerTouch(View view, MotionEvent event) {
        return viewPager.dispatchTouchEvent(event);
    }

    /**
     * Called by the adapter; passes the value on only when an outside listener has been set.
     */
    @Override
    public void select(int continuousClick) {
        if (pageSelectListener != null) {
            pageSelectListener.select(continuousClick);
        }
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.pageSelectListener = listener;
    }

    /**
     * A null list is ignored and the current pages stay. An empty list clears all pages.
     */
    public void setViewList(List<View> views) {
        if (views == null) {
            return;
        }
        viewList.clear();
        for (int position = 0;position < views.size();position++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            View view = views.get(position);
            frameLayout.addView(view);
            // Each wrapper is tagged with its index in the input list.
            frameLayout.setTag(position);
            viewList.add(frameLayout);
        }
        adapter.notifyDataSetChanged();
    }
}
