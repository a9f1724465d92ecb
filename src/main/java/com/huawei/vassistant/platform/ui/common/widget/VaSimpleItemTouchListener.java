package com.huawei.vassistant.platform.ui.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 封装类: onItemTouchListener
 *
 */
public class VaSimpleItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    public GestureDetectorCompat gestureDetector;

    public VaSimpleItemTouchListener.OnItemClickListener itemClickListener;

    /**
     * ItemClickListener
     */
    public interface OnItemClickListener {

        /**
         * onClick
         *
         * @param child childView which is clicked
         * @param position childView position
         */
        void onItemClick(View child, int position);
        /**
         * onLongClick
         *
         * @param child childView which is clicked
         * @param position childView position
         */
        void onItemLongClick(View child, int position);
        /**
         * onSlide
         *
         * @param e1 { link MotionEvent} when initialize slide <br/>
         * @param e2 { link  MotionEvent} when finish slide <br/>
         * @param distanceX  X offset of slide<br/>
         * @param distanceY Y offset of slide<br/>
         */
        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        /**
         * onSingleTapUp
         *
         * @param event  { link  MotionEvent} of the tap <br/>
         * @return  {@code true}: the click event has been processed <br>{@code false}: the click event has not been processed
         */
        boolean onSingleTapUp(MotionEvent event);
    }

    /**
     * Turns raw touches on the RecyclerView into item-level callbacks. itemClickListener is a
     * public field and can be replaced later, so every callback reads it again and does nothing
     * while it is null.
     */
    public VaSimpleItemTouchListener(final RecyclerView recyclerView, VaSimpleItemTouchListener.OnItemClickListener listener) {
        itemClickListener = listener;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent motionEvent) {
                return super.onDown(motionEvent);
            }

            @Override
            public void onLongPress(final MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (itemClickListener != null) {
                    // The view under the press and its adapter position are passed to the listener
                    // as found.
                    itemClickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }

            // Scroll distances go to the listener, but the default result (false) is returned, so
            // scrolling alone never makes this listener consume the stream.
            @Override
            public boolean onScroll(final MotionEvent motionEvent1, final MotionEvent motionEvent2,
                                    final float distanceX, final float distanceY) {
                if (itemClickListener != null) {
                    itemClickListener.onScroll(motionEvent1, motionEvent2, distanceX, distanceY);
                }
                return super.onScroll(motionEvent1, motionEvent2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent motionEvent) {
                if(itemClickListener == null) {
                    return false;
                }

                // The listener's own onSingleTapUp is asked first. If it returns true, the tap
                // counts as handled and no item click is dispatched.
                if (itemClickListener.onSingleTapUp(motionEvent)) {
                    return true;
                }

                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // A tap on empty space between or after items is not consumed.
                if (child == null) {
                    return false;
                }
                int position = recyclerView.getChildAdapterPosition(child);
                // A child with no adapter position (NO_POSITION, -1) gets no click and the tap is
                // not consumed.
                if (position < 0) {
                    return false;
                }
                itemClickListener.onItemClick(child, position);
                return true;
            }
        });
    }

    /**
     * The stream is intercepted only when the detector reports a consumed gesture, such as a
     * completed tap on an item. Later events then arrive in onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Events after interception still go to the detector, so its gesture state stays
        // continuous.
        gestureDetector.onTouchEvent(e);
        super.onTouchEvent(rv, e);
    }
}
