/*
 * A TouchDelegate that forwards touches to several child views, each with its own enlarged hit
 * rectangle. ACTION_DOWN picks a view whose rectangle contains the point. That view then gets
 * every event of the gesture until UP or CANCEL. Each forwarded event is moved to the view's
 * centre, so the view treats it as a touch inside its own bounds.
 */
package com.huawei.vassistant.voiceui.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * MultiTouchDelegate
 */
public class MultiTouchDelegate extends TouchDelegate {
    /**
     * Rectangles are in the delegating parent's coordinates, the same space as the event's
     * getX/getY; adding the same view again replaces its rectangle.
     */
    public final Map<View, Rect> viewRects = new HashMap<>();

    private View touchTarget;
    /**
     * Create MultiTouchDelegate
     *
     * @param bounds    兜底命中区域
     * @param delegateView 兜底命中区域对应view
     * @see TouchDelegate
     */
    public MultiTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
    }

    public final void addViewRect(View view, Rect rect) {
        viewRects.put(view, rect);
    }

    /**
     * HashMap iteration order is unspecified, so where rectangles overlap the view that wins is
     * not defined.
     */
    public final Optional<View> findViewAt(int x, int y) {
        for (Map.Entry<View, Rect> entry : viewRects.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                return Optional.of(entry.getKey());
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean onTouchEvent(@NonNull @NotNull MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean hit = false;
        View hitView = null;

        // ACTION_DOWN picks the target view; later events of the same gesture go to that view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchTarget = findViewAt(x, y).orElse(null);
        }
        if (touchTarget != null) {
            hit = true;
            hitView = touchTarget;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // The target is cleared after this event is handled, so UP and CANCEL still reach the
            // view before the gesture ends.
            touchTarget = null;
        }

        if (hit && hitView != null) {
            // The event is moved to the view's own centre, e.g. (24,24) for a 48×48 view, so the
            // view's bounds check passes.
            event.setLocation(hitView.getWidth() / 2f, hitView.getHeight() / 2f);
            return hitView.dispatchTouchEvent(event);
        }
        // The bounds and view given to the superclass are never used here; a touch outside every
        // rectangle is simply not consumed.
        return false;
    }
}
