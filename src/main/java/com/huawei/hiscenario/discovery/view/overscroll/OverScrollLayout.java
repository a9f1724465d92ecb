package com.huawei.hiscenario.discovery.view.overscroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 支持下拉刷新、上拉加载的布局。第一个子View为内容，头部与尾部View加在其后，跟随内容一起平移。
 */
public class OverScrollLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;

    private static final long BACK_DURATION = 300L;

    private final int touchSlop;

    private View headerView;

    private View footerView;

    private boolean refreshEnable = true;

    private boolean loadMoreEnable;

    private boolean refreshing;

    private boolean loading;

    private boolean dragging;

    private float downY;

    private float offset;

    private int loadTriggerDistance;

    private OnRefreshListener onRefreshListener;

    private OnVerticalScrollListener verticalScrollListener;

    private ValueAnimator animator;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadTriggerDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderViewId(View header) {
        removeView(headerView);
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterViewId(View footer) {
        removeView(footerView);
        footerView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setLoadTriggerDistance(int distance) {
        loadTriggerDistance = distance;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setVerticalScrollListener(OnVerticalScrollListener listener) {
        verticalScrollListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        animateTo(0);
    }

    public void loadMoreComplete() {
        loading = false;
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), right - left, 0);
        }
        if (footerView != null) {
            footerView.layout(0, height, right - left, height + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null || refreshing || loading) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshEnable && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && loadMoreEnable && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - downY) * DRAG_RATE;
                // 只允许在开始拖动的方向上平移
                setOffset(offset >= 0 && dy >= 0 || offset <= 0 && dy <= 0 ? dy : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (offset >= loadTriggerDistance && refreshEnable) {
            refreshing = true;
            animateTo(headerView == null ? 0 : headerView.getHeight());
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (-offset >= loadTriggerDistance && loadMoreEnable) {
            loading = true;
            animateTo(footerView == null ? 0 : -footerView.getHeight());
            if (onRefreshListener != null) {
                onRefreshListener.onLoading();
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(BACK_DURATION);
        animator.setInterpolator(new ViscousInterpolator());
        animator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
        if (verticalScrollListener != null) {
            verticalScrollListener.onVerticalScroll((int) value);
        }
    }

    /**
     * 下拉刷新、上拉加载回调
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    /**
     * 只需处理其中一个回调时使用
     */
    public abstract static class OnRefreshListenerAdapter implements OnRefreshListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoading() {
        }
    }

    /**
     * 内容纵向平移距离回调
     */
    public interface OnVerticalScrollListener {
        void onVerticalScroll(int offset);
    }
}
