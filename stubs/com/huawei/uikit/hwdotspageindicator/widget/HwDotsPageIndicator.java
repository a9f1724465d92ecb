/* Stand-in for the phone maker's UI kit widget HwDotsPageIndicator (com.huawei.uikit.hwdotspageindicator.widget); no registry serves it. Draws one dot per page of a ViewPager, the current one in the focus colour, and can turn the pages by itself. */
package com.huawei.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HwDotsPageIndicator extends View {
    private static final int DEFAULT_AUTO_PLAY_DELAY = 5000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int dotColor = 0x33000000;
    private int focusDotColor = 0xFF0A59F7;
    private int selectedPage;
    private int autoPlayDelay;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = getPageCount();
            if (viewPager != null && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, autoPlayDelay);
        }
    };

    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedPage(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        setSelectedPage(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setSelectedPage(int page) {
        selectedPage = page;
        requestLayout();
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setFocusDotColor(int color) {
        focusDotColor = color;
        invalidate();
    }

    public void startAutoPlay() {
        startAutoPlay(DEFAULT_AUTO_PLAY_DELAY);
    }

    public void startAutoPlay(int delay) {
        stopAutoPlay();
        autoPlayDelay = delay;
        postDelayed(autoPlay, delay);
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlay);
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private float getDotSize() {
        return 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = getDotSize();
        int width = (int) (Math.max(0, getPageCount() * 2 - 1) * dot) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dot * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float dot = getDotSize();
        float start = (getWidth() - (count * 2 - 1) * dot) / 2 + dot / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectedPage % Math.max(count, 1) ? focusDotColor : dotColor);
            canvas.drawCircle(start + i * dot * 2, cy, dot / 2, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
