/* Stand-in for the phone maker's UI kit widget HwBottomSheet (com.huawei.uikit.hwbottomsheet.widget); no registry serves it. A FrameLayout whose first child is the content and whose second child is a sheet over it. The sheet shows sheetHeight pixels when collapsed, reaches heightGap from the top when expanded, stops at anchorPoint (a fraction of the way up) when anchored, and leaves the screen when hidden. It follows drags and settles on the nearest stop. */
package com.huawei.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    private final List<SheetSlideListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private SheetState sheetState = SheetState.COLLAPSED;
    private SheetState settleState;
    private int sheetHeight;
    private int heightGap;
    private float anchorPoint = 0.5f;
    private boolean touchEnabled = true;
    private boolean disallowIntercept;
    private View scrollableView;

    public HwBottomSheet(Context context) {
        this(context, null);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sheetHeight = (int) (68 * getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return touchEnabled && child == getSheet();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getRange();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return Math.max(topFor(1f), Math.min(topFor(0f), top));
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    changeState(SheetState.DRAGGING);
                } else if (state == ViewDragHelper.STATE_IDLE && settleState != null) {
                    changeState(settleState);
                    settleState = null;
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                for (SheetSlideListener listener : new ArrayList<>(listeners)) {
                    listener.onSheetSlide(changedView, getSlideOffset(top));
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                float offset = getSlideOffset(releasedChild.getTop());
                float[] stops = {0f, anchorPoint, 1f};
                SheetState[] states = {SheetState.COLLAPSED, SheetState.ANCHORED, SheetState.EXPANDED};
                int best = 0;
                for (int i = 1; i < stops.length; i++) {
                    if (Math.abs(stops[i] - offset) < Math.abs(stops[best] - offset)) {
                        best = i;
                    }
                }
                settle(states[best]);
            }
        });
    }

    private View getSheet() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getRange() {
        return Math.max(0, getHeight() - heightGap - sheetHeight);
    }

    private int topFor(float slideOffset) {
        return getHeight() - sheetHeight - (int) (slideOffset * getRange());
    }

    private float getSlideOffset(int top) {
        int range = getRange();
        return range == 0 ? 0f : (float) (getHeight() - sheetHeight - top) / range;
    }

    private int topFor(SheetState state) {
        switch (state) {
            case EXPANDED:
                return topFor(1f);
            case ANCHORED:
                return topFor(anchorPoint);
            case HIDDEN:
                return getHeight();
            default:
                return topFor(0f);
        }
    }

    private void settle(SheetState state) {
        View sheet = getSheet();
        if (sheet != null && getHeight() > 0 && dragHelper.smoothSlideViewTo(sheet, sheet.getLeft(), topFor(state))) {
            settleState = state;
            postInvalidateOnAnimation();
        } else {
            if (sheet != null && getHeight() > 0) {
                sheet.offsetTopAndBottom(topFor(state) - sheet.getTop());
            }
            changeState(state);
        }
    }

    private void changeState(SheetState state) {
        SheetState old = sheetState;
        if (old == state) {
            return;
        }
        sheetState = state;
        for (SheetSlideListener listener : new ArrayList<>(listeners)) {
            listener.onSheetStateChanged(getSheet(), old, state);
        }
    }

    public void setSheetState(SheetState state) {
        settle(state);
    }

    public SheetState getSheetState() {
        return sheetState;
    }

    public void setSheetHeight(int height) {
        sheetHeight = height;
        requestLayout();
    }

    public int getSheetHeight() {
        return sheetHeight;
    }

    public void setHeightGap(int gap) {
        heightGap = gap;
        requestLayout();
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
        if (sheetState == SheetState.ANCHORED) {
            requestLayout();
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    /** While this view can still scroll up, drags go to it instead of the sheet. */
    public void setScrollableView(View view) {
        scrollableView = view;
    }

    /** The drag indicator is not drawn. */
    public void setForceShowIndicateEnabled(boolean enabled) {
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        listeners.add(listener);
    }

    public void removeSheetSlideListener(SheetSlideListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View sheet = getSheet();
        if (sheet != null) {
            int height = Math.max(0, getMeasuredHeight() - heightGap);
            sheet.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View sheet = getSheet();
        if (sheet != null && sheetState != SheetState.DRAGGING) {
            int sheetTop = topFor(sheetState);
            sheet.layout(0, sheetTop, sheet.getMeasuredWidth(), sheetTop + sheet.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || disallowIntercept) {
            dragHelper.cancel();
            return false;
        }
        if (scrollableView != null && sheetState == SheetState.EXPANDED && scrollableView.canScrollVertically(-1)) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return dragHelper.getCapturedView() != null || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    public enum SheetState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface SheetSlideListener {
        void onSheetSlide(View sheet, float slideOffset);

        void onSheetStateChanged(View sheet, SheetState previousState, SheetState newState);
    }
}
