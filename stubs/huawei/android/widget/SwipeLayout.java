/* Stand-in for the phone maker's UI kit widget SwipeLayout (huawei.android.widget); no registry serves it. A FrameLayout whose top child (the surface) is dragged sideways to show the view added with addDrag. */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    private final List<SimpleSwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private View bottomView;
    private boolean swipeEnabled = true;
    private boolean notify = true;
    private Status lastStatus = Status.Close;
    private boolean startOpenSent;
    private int surfaceLeft;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return swipeEnabled && bottomView != null && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getRange();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return dragEdge == DragEdge.Right ? Math.max(-getRange(), Math.min(0, left))
                        : Math.max(0, Math.min(getRange(), left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                surfaceLeft = left;
                layoutBottom();
                dispatchStatus();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                float toOpen = dragEdge == DragEdge.Right ? -xvel : xvel;
                boolean open = toOpen > 0 || (toOpen == 0 && Math.abs(surfaceLeft) > getRange() / 2);
                notify = true;
                dragHelper.settleCapturedViewAt(open ? openLeft() : 0, releasedChild.getTop());
                invalidate();
            }
        });
    }

    public void addDrag(DragEdge edge, View view) {
        dragEdge = edge;
        bottomView = view;
        requestLayout();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public Status getOpenStatus() {
        if (surfaceLeft == 0) {
            return Status.Close;
        }
        return Math.abs(surfaceLeft) >= getRange() ? Status.Open : Status.Middle;
    }

    public void open(boolean smooth, boolean notify) {
        moveTo(openLeft(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveTo(0, smooth, notify);
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getRange() {
        return bottomView == null ? 0 : bottomView.getWidth();
    }

    private int openLeft() {
        return dragEdge == DragEdge.Right ? -getRange() : getRange();
    }

    private void moveTo(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        this.notify = notify;
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            postInvalidateOnAnimation();
            return;
        }
        surface.offsetLeftAndRight(left - surface.getLeft());
        surfaceLeft = left;
        layoutBottom();
        dispatchStatus();
    }

    private void layoutBottom() {
        View surface = getSurfaceView();
        if (bottomView == null || surface == null || bottomView == surface) {
            return;
        }
        int width = bottomView.getWidth();
        int left;
        if (dragEdge == DragEdge.Right) {
            left = showMode == ShowMode.PullOut ? surface.getRight() : getWidth() - width;
        } else {
            left = showMode == ShowMode.PullOut ? surface.getLeft() - width : 0;
        }
        bottomView.layout(left, bottomView.getTop(), left + width, bottomView.getBottom());
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        if (status == Status.Close) {
            startOpenSent = false;
        } else if (lastStatus == Status.Close && !startOpenSent) {
            // The surface has left the closed place: the row starts to open (before onOpen).
            startOpenSent = true;
            if (notify) {
                for (SimpleSwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onStartOpen(this);
                }
            }
        }
        if (status == lastStatus || status == Status.Middle) {
            return;
        }
        lastStatus = status;
        if (!notify) {
            return;
        }
        for (SimpleSwipeListener listener : new ArrayList<>(listeners)) {
            if (status == Status.Open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
        }
        layoutBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    public enum DragEdge {
        Left, Right
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public enum SwipeMode {
        LINKAGE
    }
}
