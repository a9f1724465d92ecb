/*
 * Routes each touch gesture between a view pager and a zoom group. dispatchTouchEvent first lets
 * chooseTouchView pick a target. It then sends down, up and cancel to both targets, and every
 * other event only to the one that zoomTouch selects. The choice is made once per gesture, when
 * the finger moves more than 10 px horizontally or a second finger lands, and locked keeps it
 * until the gesture ends. resetZoomView shows the zoom group when zoom wins; otherwise it animates
 * the group back to scale 1 and hides it, while a pager scroll listener makes the group follow the
 * pager during that animation.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.VaLog;

/**
 * View for view surface events distribute.
 *
 */
public class InterceptTouchView extends ViewGroup {
    private static final String TAG = "InterceptTouchView";

    public HwViewPager viewPager;

    public ZoomViewGroup zoomViewGroup;

    /**
     * Horizontal offset applied to the zoom group on each reset animation frame. It is zeroed when
     * a reset starts and then lowered by every pager scroll dx, so the group moves with the pager
     * content.
     */
    public float zoomTranslationX = 0;

    /**
     * True while a reset animation runs, so repeated resetZoomView calls start only one animation.
     */
    public boolean animating = false;

    /**
     * Set once chooseTouchView has picked a target for the current gesture; dispatchTouchEvent
     * clears it on down, up and cancel.
     */
    public boolean locked = false;

    /**
     * Chooses which target gets move events: true sends them to the zoom group, false to the
     * pager.
     */
    public boolean zoomTouch = false;

    /**
     * X of the first finger at down, used both for the 10 px threshold and to tell the swipe
     * direction.
     */
    public float downX = 0;

    /**
     * When false, resetZoomView always takes the animate-and-hide path, even if zoomTouch is set.
     */
    public boolean zoomEnabled = true;

    public InterceptTouchView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {}

    /**
     * set view pager, distribute surface event to it.
     *
     * @param viewPager viewPager
     */
    public void setViewPager(HwViewPager viewPager) {
        this.viewPager = viewPager;
        // this rect is used for expanding viewpager view touch area, this can make user easy to slide the viewpager.
        Rect rect = new Rect(0, 0, 20000, 20000);
        TouchDelegate touchDelegate = new TouchDelegate(rect, this.viewPager);
        this.viewPager.setTouchDelegate(touchDelegate);
        // Pager scroll can be tracked only when its first child is a RecyclerView; otherwise only
        // a reset changes zoomTranslationX.
        if (this.viewPager.getChildAt(0) instanceof RecyclerView) {
            ((RecyclerView) this.viewPager.getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Scrolling content by dx moves it left by dx, so the offset drops by the same
                    // amount; for example, a 30 px scroll takes 0 to -30.
                    zoomTranslationX -= dx;
                }
            });
        }
    }

    public void setZoomViewGroup(ZoomViewGroup zoomViewGroup) {
        this.zoomViewGroup = zoomViewGroup;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before dispatch, so this event already goes to the target chosen for it.
        chooseTouchView(ev);

        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                locked = false;
                // Both targets see the down, so either one can take the rest of the gesture.
                viewPager.dispatchTouchEvent(ev);
                zoomViewGroup.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                locked = false;
                // The reset runs before the up is delivered and uses the target chosen for this
                // gesture.
                resetZoomView();
                viewPager.dispatchTouchEvent(ev);
                zoomViewGroup.dispatchTouchEvent(ev);
                break;
            default:
                if (!zoomTouch) {
                    viewPager.dispatchTouchEvent(ev);
                } else {
                    zoomViewGroup.dispatchTouchEvent(ev);
                }
                break;
        }
        // Always consumes the event, so this view keeps receiving the whole gesture.
        return true;
    }

    public void chooseTouchView(MotionEvent ev) {
        // Once a target is chosen, later events keep it until dispatchTouchEvent clears the lock.
        if (locked) {
            VaLog.i(TAG, "chooseTouchView isLocked");
            return;
        }

        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                zoomTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of 10 px or less keeps the default zoom target and does not lock, so the
                // decision waits for a longer move.
                if (Math.abs(ev.getX() - downX) <= 10) {
                    return;
                }

                locked = true;
                ZoomViewController controller = zoomViewGroup.getZoomController();
                // Without a controller, zoomTouch keeps the value true that it got at down.
                if (controller != null) {
                    zoomTouch = false;

                    // When zoomed, the zoom group keeps the swipe unless the content sits at a
                    // horizontal edge and the finger moves beyond it. Flag 1 (translation at its
                    // negative limit) keeps zoom only for rightward moves: a down at 100 with the
                    // finger now at 80 gives false, and the pager takes the swipe. Flag 2 keeps
                    // zoom only for leftward moves.
                    if (controller.getScale() > 1) {
                        Pair<Integer, Integer> edgeFlags = controller.getEdgeFlags();
                        switch (edgeFlags.first) {
                            case 1:
                                zoomTouch = ev.getX() >= downX;
                                break;
                            case 2:
                                zoomTouch = ev.getX() <= downX;
                                break;
                            default:
                                zoomTouch = true;
                                break;
                        }
                    } else {
                        zoomTouch = false;
                    }
                }
                // Applies the decision at once: the zoom group is shown, or it starts animating
                // back.
                resetZoomView();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always selects zoom, and the choice locks at once.
                locked = true;
                zoomTouch = true;
                resetZoomView();
                break;
            default:
                break;
        }
    }

    public final void resetZoomView() {
        VaLog.d(TAG, "resetZoomView");
        // Zoom target: the group is shown with no horizontal offset.
        if (zoomTouch && zoomEnabled) {
            zoomViewGroup.setTranslationX(0);
            zoomViewGroup.setVisibility(View.VISIBLE);
        } else {
            // Pager target: only one reset animation runs at a time, and only when the zoom group
            // has a controller.
            if (!animating && zoomViewGroup.getZoomController() != null) {
                animating = true;
                // Starts the follow offset from zero, so it collects only the pager scroll made
                // during this animation.
                zoomTranslationX = 0;
                zoomViewGroup.getZoomController().resetWithAnimation(new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        VaLog.debug(TAG, "onAnimationEnd");
                        animating = false;
                        // The group is hidden and reset only when the animation ends; if the scale
                        // is already 1, the controller calls this at once.
                        zoomViewGroup.setVisibility(View.INVISIBLE);
                        zoomViewGroup.reset();
                    }

                    @Override
                    public void onAnimationUpdate() {
                        // Each frame of the translationX animation reapplies the follow offset to
                        // the group.
                        zoomViewGroup.setTranslationX(zoomTranslationX);
                    }
                });
            }
        }
    }
}
