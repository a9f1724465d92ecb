/*
 * Turns a long press on a RecyclerView into a callback that carries the pressed child view and its
 * adapter position. It does this by feeding every touch event the RecyclerView routes here into a
 * GestureDetectorCompat.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ProfileItemLongTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    public GestureDetectorCompat gestureDetector;

    public OnItemLongTouchListener listener;

    public ProfileItemLongTouchListener(RecyclerView recyclerView) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The listener is read at press time, so setListener may be called after
                // construction; presses made while no listener is set are ignored.
                if (recyclerView == null || listener == null) {
                    return;
                }
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView == null) {
                    return;
                }
                int childAdapterPosition = recyclerView.getChildAdapterPosition(childView);
                // Children without an adapter position, such as items being removed, produce no
                // callback.
                if (childAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemLongTouchClick(childView, childAdapterPosition);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        // Returning the detector's result lets the RecyclerView send the rest of the gesture to
        // onTouchEvent only when the detector reports the event handled.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(recyclerView, event);
    }

    public void setListener(OnItemLongTouchListener listener) {
        this.listener = listener;
    }

    public interface OnItemLongTouchListener {
        void onItemLongTouchClick(View view, int position);
    }
}
