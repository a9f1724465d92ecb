/*
 * Sends touches that land on the recommend-add-scene tips item of an inner card list straight to
 * the enclosing OverScrollLayout. All other touches, and every touch while the card is empty,
 * follow normal FrameLayout dispatch.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;

public class MineCardFrameLayout extends FrameLayout {
    /**
     * When true, dispatch skips the search for the tips item entirely.
     */
    public boolean cardEmpty;

    public MineCardFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MineCardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineCardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (cardEmpty) {
            return super.dispatchTouchEvent(event);
        }
        OverScrollLayout overScrollLayout = null;
        // Only the first OverScrollLayout among the direct children is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof OverScrollLayout)) {
                continue;
            }
            overScrollLayout = FindBugs.cast(child);
            break;
        }
        if (overScrollLayout == null) {
            return super.dispatchTouchEvent(event);
        }
        // The overscroll layout's first child is taken to be the card list, and the touch point is
        // looked up there with this frame's coordinates unchanged.
        CardRecyclerView cardRecyclerView = FindBugs.cast(overScrollLayout.getChildAt(0));
        View view = cardRecyclerView.findChildViewUnder(event.getX(), event.getY());
        if (view != null && view.getId() == R.id.rl_recommend_add_scene_tips_view) {
            // Handing the event to the overscroll layout directly bypasses this frame's own
            // dispatch, so other children here do not see it.
            return overScrollLayout.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setCardEmpty(boolean cardEmpty) {
        this.cardEmpty = cardEmpty;
    }
}
