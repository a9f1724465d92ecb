/*
 * Frame layout that sends a touch straight to its OverScrollLayout child when the touch lands on
 * the card-list item whose id is rl_recommend_add_scene_tips_view; every other touch takes the
 * normal FrameLayout path. setCardEmpty turns this check off entirely.
 */
package com.huawei.hiscenario.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;

public class MineCardFrameLayout extends FrameLayout {
    private boolean cardEmpty;

    public MineCardFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MineCardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineCardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With an empty card, the child lookup is skipped and dispatch is left to FrameLayout.
        if (cardEmpty) {
            return super.dispatchTouchEvent(ev);
        }
        OverScrollLayout overScrollLayout = null;
        // Only the first OverScrollLayout among the direct children is used.
        for (int i = 0; i < getChildCount(); i++) {
            View viewTemp = getChildAt(i);
            if (viewTemp instanceof OverScrollLayout) {
                overScrollLayout = (OverScrollLayout) FindBugs.cast(viewTemp);
                break;
            }
        }
        if (overScrollLayout == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Treats the over-scroll layout's first child as the CardRecyclerView and looks up the
        // item under the touch point using this layout's event coordinates.
        CardRecyclerView recyclerView = (CardRecyclerView) FindBugs.cast(overScrollLayout.getChildAt(0));
        View view = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
        if (view != null && view.getId() == R.id.rl_recommend_add_scene_tips_view) {
            // Handing the event straight to the over-scroll layout skips this layout's
            // onInterceptTouchEvent and any sibling views, so the whole event goes to that child.
            return overScrollLayout.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCardEmpty(boolean cardEmpty) {
        this.cardEmpty = cardEmpty;
    }
}
