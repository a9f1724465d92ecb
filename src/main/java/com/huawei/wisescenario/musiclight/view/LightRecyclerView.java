/*
 * Shows a RecyclerView of light items that can paint a StaggeredLightDecoration background under
 * each child and watches touches for drags. Every constructor ends in initDecoration, which
 * attaches the decoration, empties the recycle pool for four view types and installs handleTouch.
 * enableLight and disableLight only flip the decoration's flag. During a gesture the Float fields
 * hold the first move point and the latest one. A move past MOVE_THRESHOLD on either axis calls
 * clearSelection on cardMoveListener, and the end of the gesture clears the points and shows the
 * adapter's last clicked text again.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.musiclight.adapter.LightListAdapter;

public class LightRecyclerView extends RecyclerView {
    /**
     * Computed once when the class loads; the X and Y distances from the start point are each
     * compared against it.
     */
    public static final int MOVE_THRESHOLD = CollectionUtils.dp2px(12.0f);

    public StaggeredLightDecoration decoration;

    /**
     * Boxed so that null means no start point yet; startX and startY are always set and cleared
     * together.
     */
    public Float startX;

    public Float moveX;

    public Float startY;

    public Float moveY;

    /**
     * May stay null, in which case moves past the threshold change nothing.
     */
    public MusicLightView cardMoveListener;

    public LightRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initDecoration runs for every instance.
     */
    public LightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDecoration(context);
    }

    public final void initDecoration(Context context) {
        decoration = new StaggeredLightDecoration(context);
        addItemDecoration(decoration);
        // A maximum of zero for view types -1 through 2 keeps no recycled holders of those types,
        // so RecyclerView creates a new holder each time instead of rebinding an old view.
        getRecycledViewPool().setMaxRecycledViews(-1, 0);
        getRecycledViewPool().setMaxRecycledViews(0, 0);
        getRecycledViewPool().setMaxRecycledViews(1, 0);
        getRecycledViewPool().setMaxRecycledViews(2, 0);
        // handleTouch always returns false, so each event still reaches RecyclerView's own
        // handling and scrolling keeps working.
        setOnTouchListener((view, event) -> handleTouch(view, event));
    }

    public void enableLight() {
        if (decoration != null) {
            decoration.setLightVisible(true);
        }
    }

    public void disableLight() {
        if (decoration != null) {
            decoration.setLightVisible(false);
        }
    }

    /**
     * The animation flag is accepted but ignored.
     *
     * @param animator animation flag
     */
    public void setAnimation(boolean animator) {
        FindBugs.unused(animator);
    }

    public void setCardMoveListener(MusicLightView cardMoveListener) {
        this.cardMoveListener = cardMoveListener;
    }

    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        return super.performClick();
    }

    private boolean handleTouch(View view, MotionEvent event) {
        // ACTION_DOWN falls to default, so the start point comes from the first ACTION_MOVE and
        // not from the touch-down position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // Clearing all four points on ACTION_UP or ACTION_CANCEL lets the next gesture
                // record a fresh start point.
                startX = null;
                moveX = null;
                startY = null;
                moveY = null;
                // The adapter's static reference may be unset or may no longer hold a view, hence
                // both null checks.
                if (LightListAdapter.lastClickedText != null) {
                    HwTextView lastText = LightListAdapter.lastClickedText.get();
                    if (lastText != null) {
                        lastText.setVisibility(VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // the first move event records the start point, later ones notify the listener
                // once the finger has moved beyond the threshold
                if (startX == null && startY == null) {
                    startX = event.getX();
                    startY = event.getY();
                } else {
                    moveX = event.getX();
                    moveY = event.getY();
                    // This runs on every later move, so clearSelection is called for each move
                    // event beyond the threshold and not just once; either axis alone is enough.
                    if (Math.abs(moveX.floatValue() - startX.floatValue()) >= (float) MOVE_THRESHOLD
                            || Math.abs(moveY.floatValue() - startY.floatValue()) >= (float) MOVE_THRESHOLD) {
                        if (cardMoveListener != null) {
                            cardMoveListener.clearSelection();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
