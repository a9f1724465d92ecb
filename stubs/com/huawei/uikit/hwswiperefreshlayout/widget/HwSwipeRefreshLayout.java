/* Stand-in for the phone maker's UI kit widget HwSwipeRefreshLayout (com.huawei.uikit.hwswiperefreshlayout.widget); no registry serves it. A FrameLayout: pulling its content down from the top past 64dp starts a refresh; the content springs back when the refresh ends. The pull texts are not shown. */
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class HwSwipeRefreshLayout extends FrameLayout {
    private Callback callback;
    private View contentView;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public HwSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setCanRefreshText(String text) {
    }

    public void setPullDownText(String text) {
    }

    public void setRefreshPushText(String text) {
    }

    public void notifyRefreshStatusEnd() {
        refreshing = false;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).start();
        }
    }

    private View getContent() {
        return contentView != null ? contentView : getChildCount() > 0 ? getChildAt(0) : null;
    }

    private float getTrigger() {
        return 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (callback == null || !callback.isEnabled() || refreshing || content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pulling = ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && !content.canScrollVertically(-1);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        if (!pulling || content == null) {
            return super.onTouchEvent(event);
        }
        float offset = Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                if (offset > 0) {
                    callback.onScrollUp();
                }
                break;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (offset >= getTrigger()) {
                    refreshing = true;
                    content.animate().translationY(getTrigger()).start();
                    callback.onRefreshStart();
                    if (!callback.needToWait()) {
                        notifyRefreshStatusEnd();
                    }
                } else {
                    content.animate().translationY(0).start();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                content.animate().translationY(0).start();
                break;
            default:
                break;
        }
        return true;
    }

    public interface Callback {
        boolean isEnabled();

        boolean needToWait();

        void onRefreshStart();

        void onScrollUp();
    }
}
