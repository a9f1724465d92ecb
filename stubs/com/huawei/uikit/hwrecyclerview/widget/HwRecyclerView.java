/* Stand-in for the phone maker's UI kit widget HwRecyclerView (com.huawei.uikit.hwrecyclerview.widget); no registry serves it. An androidx RecyclerView; the maker's spring over-scroll and physical fling are not drawn, so over-scroll listeners are not called. */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HwRecyclerView extends RecyclerView {
    private final List<HwOnOverScrollListener> overScrollListeners = new ArrayList<>();
    private HwLinkedViewCallBack linkedViewCallBack;
    private boolean autoScrollEnable = true;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableOverScroll(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void enableTopOverScroll(boolean enable) {
    }

    public void enableBottomOverScroll(boolean enable) {
    }

    public void enablePhysicalFling(boolean enable) {
    }

    public void setAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
    }

    public void setOverScrollListener(HwOnOverScrollListener listener) {
        overScrollListeners.clear();
        addOverScrollListener(listener);
    }

    public void addOverScrollListener(HwOnOverScrollListener listener) {
        if (listener != null) {
            overScrollListeners.add(listener);
        }
    }

    public void setLinkedViewCallBack(HwLinkedViewCallBack callBack) {
        linkedViewCallBack = callBack;
    }

    /** Removes the items through the callback and tells the adapter, then reports success. */
    public void deleteItemsWithAnimator(List<Object> items, DeleteAnimatorCallback callback) {
        if (callback == null) {
            return;
        }
        for (Object item : items) {
            int position = callback.getItemPosition(item);
            callback.remove(item);
            if (getAdapter() != null && position >= 0) {
                getAdapter().notifyItemRemoved(position);
            }
        }
        callback.notifyResult(true);
    }

    public interface DeleteAnimatorCallback {
        int getItemCount();

        int getItemPosition(Object obj);

        int getPositionByView(View view);

        void remove(Object obj);

        void notifyResult(boolean isSuccess);
    }
}
