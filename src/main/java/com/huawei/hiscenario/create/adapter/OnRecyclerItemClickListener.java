/*
 * Watches touches on a RecyclerView through a gesture detector and turns show-press and long-press
 * gestures into callbacks carrying the ViewHolder of the item under the finger. Events pass
 * through unchanged because interception is always declined, and subclasses supply the two
 * abstract handlers.
 */
package com.huawei.hiscenario.create.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public final RecyclerView recyclerView;
    public final GestureDetectorCompat gestureDetector;

    /**
     * OnRecyclerItemClickListener
     *
     * @param recyclerView RecyclerView
     */
    public OnRecyclerItemClickListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector uses the list's own context and the inner listener, which resolves each
        // gesture's coordinates to a child view.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves scrolling and child clicks to the RecyclerView; the detector only
        // observes each event.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * onItemShowPress
     * @param childViewHolder ViewHolder
     */
    public abstract void onItemShowPress(RecyclerView.ViewHolder childViewHolder);

    /**
     * onItemLongPress
     * @param childViewHolder ViewHolder
     */
    public abstract void onItemLongPress(RecyclerView.ViewHolder childViewHolder);

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Private, so only the enclosing listener creates it.
         */
        private GestureListener() {
        }

        @Override
        public final void onShowPress(MotionEvent e) {
            // A touch over empty space finds no child, and the callback is skipped.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(child);
                onItemShowPress(childViewHolder);
            }
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {

            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                recyclerView.getChildViewHolder(child);
            }
            // Returning true reports the tap as handled to the gesture detector.
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            // Same lookup as for show-press; the subclass receives the holder only when the press
            // landed on an item.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(child);
                onItemLongPress(childViewHolder);
            }
        }
    }
}
