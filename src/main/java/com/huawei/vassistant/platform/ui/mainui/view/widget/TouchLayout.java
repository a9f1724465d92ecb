/*
 * Wraps a LinearLayout so each touch goes through a press background, a press animation and a
 * long-press handler before normal dispatch. On down the press_background drawable from XML is
 * shown and the down Y saved; on up or cancel a transparent drawable replaces it. With
 * useParentMove on, a vertical drag beyond 100 pixels lets the parent intercept again. If the
 * long-press handler claims an event, children get it as a cancel and the layout reports it
 * consumed.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * Define the touch layout class
 */
public class TouchLayout extends LinearLayout {
    private static final String TAG = "TouchLayout";

    /**
     * Distance in pixels from the down Y, in view coordinates, past which a move hands
     * interception back to the parent.
     */
    private static final float MOVE_TOUCH_RANGE = 100f;

    public ActionAnimationManager animationManager;

    public LongPressHandler longPressHandler;

    public Drawable pressBackground;

    public boolean useParentMove = false;

    public boolean enableAnimation = true;

    public int downY;

    /**
     * Transparent drawable (color 0) used to clear the press highlight; it replaces any background
     * set before the touch.
     */
    public final Drawable emptyBackground = new ColorDrawable(0);

    public TouchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initHandlers();
    }

    public final void initHandlers() {
        animationManager = new ActionAnimationManager();
        longPressHandler = new LongPressHandler(this);
    }

    public final void loadAttributes(Context context, @Nullable AttributeSet attrs) {
        // Without attributes pressBackground stays null and the press highlight is skipped on
        // every event.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.TouchLayout);
        pressBackground = typedArray.getDrawable(R.styleable.TouchLayout_press_background);
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                if (null != pressBackground) {
                    setBackground(pressBackground);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at Y 50 and move to 160 gives 110, above 100, so with
                // useParentMove the parent may intercept.
                if (Math.abs(ev.getY() - downY) > MOVE_TOUCH_RANGE && useParentMove) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != pressBackground) {
                    setBackground(emptyBackground);
                }
                break;
            default:
                break;
        }
        // The animation sees the original action, before the long-press check may rewrite it to
        // cancel.
        if (enableAnimation) {
            animationManager.onTouch(this, ev);
        }
        if (longPressHandler.handleTouchEvent(ev)) {
            VaLog.d(TAG, "longPressHandler handle");
            // The same event object is rewritten, so children drop their pressed state and any
            // caller holding it sees the cancel action.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getAction();
        // These reach onTouchEvent only when no child consumed them, so the release animation runs
        // only then.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (enableAnimation) {
                animationManager.startActionUpAnimation(this);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * isEnable animation
     *
     * @param enableAnim is enable animation
     */
    public void setIsEnableAnimation(boolean enableAnim) {
        enableAnimation = enableAnim;
    }

    /**
     * isUserParentMove
     *
     * @param isUserParentMove is use parent move
     */
    public void setIsUseParentMove(boolean isUserParentMove) {
        useParentMove = isUserParentMove;
    }
}
