/*
 * Pans, pinch-zooms and double-tap-zooms the first child of a container view by setting its scale
 * and translation. A gesture starts with startMove or startZoom, which record the touch points and
 * the child's current transform. updateTouch then derives a new transform from those start values,
 * and endTouch checks for a double tap and reports the scale. Scale stays between 1 and 3, and
 * translation is clamped so the scaled content, measured by getContentSize, cannot be dragged past
 * its edges. getEdgeFlags reports which edge the translation has reached, and resetWithAnimation
 * returns the child to scale 1 and zero offset.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.util.Pair;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.vassistant.base.util.VaLog;

public class ZoomViewController {
    public enum MoveType {
        INIT,
        ZOOM,
        MOVE,
    }

    public ViewGroup container;

    /**
     * Selects the updateTouch branch: ZOOM for a two-finger pinch, MOVE for a one-finger drag,
     * INIT for neither.
     */
    public MoveType moveType = MoveType.INIT;

    /**
     * First finger at gesture start; it is also the anchor for double-tap zoom and the reference
     * for the drag threshold.
     */
    public PointF touchPoint = new PointF();

    public PointF secondTouchPoint = new PointF();

    /**
     * Child scale at pinch start; updateTouch scales relative to this value, not to the current
     * one.
     */
    public float startScaleX = 1;

    public float startScaleY = 1;

    public float startTranslationX = 0;

    public float startTranslationY = 0;

    /**
     * Time of the previous up in ms, compared by handleDoubleClick.
     */
    public long lastClickTime = 0;

    /**
     * Last value passed to setScale. getScale reads the child instead, and the two can differ
     * while resetWithAnimation runs.
     */
    public float scale = 1;

    public ScaleCallback scaleCallback;

    /**
     * Reused for every double-tap animation; its listeners are replaced each time, and isAnimating
     * reports its state.
     */
    public ValueAnimator zoomAnimator;

    public ZoomViewController(ViewGroup container) {
        this.container = container;
        this.zoomAnimator = ValueAnimator.ofFloat(0, 1);
    }

    public void startMove(MotionEvent ev) {
        moveType = MoveType.MOVE;
        // The drag is relative to the translation the child already has, so panning continues from
        // where the last gesture left it.
        startTranslationX = getZoomView() != null ? getZoomView().getTranslationX() : 0;
        startTranslationY = getZoomView() != null ? getZoomView().getTranslationY() : 0;
        touchPoint.x = ev.getX();
        touchPoint.y = ev.getY();
    }

    public void updateTouch(MotionEvent ev) {
        // A pinch needs exactly two pointers and a started zoom; with any other pointer count,
        // even in ZOOM, nothing changes.
        if (ev.getPointerCount() == 2 && moveType == MoveType.ZOOM) {
            float start = distance(touchPoint, secondTouchPoint);
            float end = distance(new PointF(ev.getX(0), ev.getY(0)), new PointF(ev.getX(1), ev.getY(1)));
            // Scale grows with finger spread relative to the start scale: fingers 100 px apart at
            // scale 1 that are now 200 apart give 2. A zero start distance gives 1.
            float zoomScale = start > 0 ? end * startScaleX / start : 1f;
            float scale = clampScale(zoomScale);
            setScale(scale);
            float firstCenterX = Math.abs(touchPoint.x + secondTouchPoint.x) * 0.5f;
            float firstCenterY = Math.abs(touchPoint.y + secondTouchPoint.y) * 0.5f;
            float endCurrentCenterX = Math.abs(ev.getX(0) + ev.getX(1)) * 0.5f;
            // Taking the view to scale about its centre, x is the pinch start midpoint in content
            // pixels times the start scale. translationX then places that same content point under
            // the current midpoint. For example, width 1000, start scale 1, no offset, midpoint
            // 300 and new scale 2 give x = 300 and translationX = 1000 - 600 + 300 - 500 = 200,
            // and the point maps back to 300.
            float x = container.getWidth() * startScaleX * 0.5f - container.getWidth() * 0.5f - startTranslationX
                    + firstCenterX;
            float translationX = container.getWidth() * scale * 0.5f - x * scale / startScaleX + endCurrentCenterX
                    - container.getWidth() * 0.5f;
            float endCurrentCenterY = Math.abs(ev.getY(0) + ev.getY(1)) * 0.5f;
            // The same derivation applied vertically, using height and the start Y values.
            float y = container.getHeight() * startScaleY * 0.5f - container.getHeight() * 0.5f - startTranslationY
                    + firstCenterY;
            float translationY = container.getHeight() * scale * 0.5f - y * scale / startScaleY + endCurrentCenterY
                    - container.getHeight() * 0.5f;
            Pair<Float, Float> position = clampTranslation(translationX, translationY);
            setTranslation(position.first, position.second);
        } else if (moveType == MoveType.MOVE) {
            // The drag offset is the finger's travel since startMove added to the start
            // translation, then clamped.
            Pair<Float, Float> clampTranslation = clampTranslation(
                startTranslationX + ev.getX() - touchPoint.x,
                startTranslationY + ev.getY() - touchPoint.y
            );
            setTranslation(clampTranslation.first, clampTranslation.second);
        }
    }

    public void startZoom(MotionEvent ev) {
        moveType = MoveType.ZOOM;
        startTranslationX = getZoomView() != null ? getZoomView().getTranslationX() : 0;
        startTranslationY = getZoomView() != null ? getZoomView().getTranslationY() : 0;
        startScaleX = getZoomView() != null ? getZoomView().getScaleX() : 1;
        startScaleY = getZoomView() != null ? getZoomView().getScaleY() : 1;
        // Pointer indices 0 and 1 are the two fingers; the first one also becomes the anchor for a
        // later double tap.
        touchPoint.x = ev.getX(0);
        touchPoint.y = ev.getY(0);
        secondTouchPoint.x = ev.getX(1);
        secondTouchPoint.y = ev.getY(1);
    }

    public void endTouch() {
        // Runs before the scale report; a double tap started here reports its frames through
        // setScale.
        handleDoubleClick();
        notifyScaleChanged();
        moveType = MoveType.INIT;
    }

    public void cancelMove() {
        // Cancel drops the gesture without the double-tap check or the scale report.
        moveType = MoveType.INIT;
    }

    public final float distance(PointF start, PointF end) {
        return (float) Math.abs(Math.sqrt((double) (start.x - end.x) * (start.x - end.x)
                + (start.y - end.y) * (start.y - end.y)));
    }

    /**
     * Stores the value, applies it to both axes of the child if one exists, and notifies on every
     * call, including each animation frame.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        if (getZoomView() != null) {
            getZoomView().setScaleX(scale);
            getZoomView().setScaleY(scale);
        }
        ViewCompat.postInvalidateOnAnimation(container);
        notifyScaleChanged();
    }

    public final void setTranslation(float translationX, float translationY) {
        if (getZoomView() != null) {
            getZoomView().setTranslationX(translationX);
            getZoomView().setTranslationY(translationY);
        }
    }

    /**
     * Every call records its time, so two ups less than 250 ms apart count as a double tap, and a
     * third quick up toggles again. A scale above 2 returns to 1; otherwise the scale goes to 3,
     * anchored at touchPoint, and only while isParentIdle holds.
     */
    public final void handleDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        lastClickTime = time;
        if (diff < 250 && isParentIdle()) {
            VaLog.d("ZoomViewController", "double click zoom");
            float oldScale = scale;
            float newScale = oldScale > 2 ? 1 : 3;
            float startTranslationX = getZoomView() != null ? getZoomView().getTranslationX() : 0;
            float startTranslationY = getZoomView() != null ? getZoomView().getTranslationY() : 0;
            PointF startMove = new PointF(startTranslationX, startTranslationY);
            PointF endMove = computeZoomTranslation(newScale, oldScale);

            zoomAnimator.setFloatValues(0f, 1f);
            zoomAnimator.setDuration(250L);
            // Clears the listeners of the previous double tap, so only this target is animated.
            zoomAnimator.removeAllUpdateListeners();
            zoomAnimator.removeAllListeners();

            zoomAnimator.addUpdateListener(animation ->
                applyDoubleClickFrame(newScale, oldScale, endMove, startMove, animation)
            );

            zoomAnimator.start();
        }
    }

    public final Size getContentSize() {
        if (getZoomView() == null) {
            return new Size(0, 0);
        }

        View zoomView = getZoomView();
        if (zoomView instanceof ImageView && ((ImageView) zoomView).getDrawable() != null) { // for an ImageView, use the size of the drawable fitted into the view
            ImageView imageView = (ImageView) zoomView;
            int srcWidth = imageView.getDrawable().getIntrinsicWidth();
            int srcHeight = imageView.getDrawable().getIntrinsicHeight();
            int viewWidth = zoomView.getWidth();
            int viewHeight = zoomView.getHeight();
            // Example: a 400x200 drawable in a 1000x1000 ImageView has the wider ratio, so the
            // fitted size is 1000x500; a taller drawable fills the height instead. Other views use
            // their own size, and no child gives 0x0.
            float scaleRatio = (float) srcWidth / srcHeight;
            float viewScaleRatio = (float) viewWidth / viewHeight;
            if (scaleRatio > viewScaleRatio) {
                return new Size(viewWidth, (int) (viewWidth / scaleRatio));
            } else {
                return new Size((int) (viewHeight * scaleRatio), viewHeight);
            }
        } else {
            return new Size(zoomView.getWidth(), zoomView.getHeight());
        }
    }

    public float getScale() {
        // Reads the child's current scaleX, so it follows running animations; it returns 1 when
        // there is no child.
        return getZoomView() != null ? getZoomView().getScaleX() : 1;
    }

    public final PointF computeZoomTranslation(float newScale, float oldScale) {
        // x is the anchor's offset from the view centre minus the current translation; scaling
        // that offset by newScale/oldScale and adding the translation back keeps the anchor point
        // fixed. Example: width 1000, touch at 700, no offset, scale 1 to 3 gives x = 200 and
        // translationX = 200 - 600 = -400, and the point stays at 700.
        float x = touchPoint.x - container.getWidth() * 0.5f
            - (getZoomView() != null ? getZoomView().getTranslationX() : 0f);
        float translationX = x - newScale * x / oldScale
            + (getZoomView() != null ?  getZoomView().getTranslationX() : 0);
        float y = touchPoint.y - container.getHeight() * 0.5f
            - (getZoomView() != null ? getZoomView().getTranslationY() : 0f);
        float translationY = y - newScale * y / oldScale
            + (getZoomView() != null ? getZoomView().getTranslationY() : 0f);
        PointF endTranslation =
                Float.compare(newScale, 1f) == 0 ? new PointF(0, 0) : new PointF(translationX, translationY);
        return endTranslation;
    }

    /**
     * Flags telling which edge of the content the translation has reached, 0 for none.
     *
     * @return horizontal flag (1 or 2) and vertical flag (3 or 4)
     */
    public Pair<Integer, Integer> getEdgeFlags() {
        View zoomView = getZoomView();
        if (zoomView == null) {
            return Pair.create(0, 0);
        }
        Size size = getContentSize();
        float zoomRight = size.getWidth() * zoomView.getScaleX();
        float zoomBottom = size.getHeight() * zoomView.getScaleY();
        // The limit is half the extra width added by scaling: content 1000 wide at scale 2 gives
        // 500. The 1 px tolerance counts a translation of 499.5 as being at the edge.
        float limitRight = zoomRight * 0.5f - size.getWidth() * 0.5f;
        float limitBottom = zoomBottom * 0.5f - size.getHeight() * 0.5f;
        int horizontalEdgeFlag = 0;
        int verticalEdgeFlag = 0;
        // The tests run in order; at scale 1 the limit is 0, so a centred child passes both and
        // gets the later flag, 1 or 3.
        if (zoomView.getTranslationX() >= limitRight - 1) {
            horizontalEdgeFlag = 2;
        }
        if (zoomView.getTranslationX() <= -limitRight + 1) {
            horizontalEdgeFlag = 1;
        }
        if (zoomView.getTranslationY() >= limitBottom - 1) {
            verticalEdgeFlag = 4;
        }
        if (zoomView.getTranslationY() <= -limitBottom + 1) {
            verticalEdgeFlag = 3;
        }
        return Pair.create(horizontalEdgeFlag, verticalEdgeFlag);
    }

    /**
     * Child translation, or 0 with no child; used as the start values of the reset animation.
     */
    public float getTranslationX2() {
        return getZoomView() != null ? getZoomView().getTranslationX() : 0f;
    }

    public float getTranslationY2() {
        return getZoomView() != null ? getZoomView().getTranslationY() :0f;
    }

    public final void applyDoubleClickFrame(float newScale, float oldScale, PointF endMove,
        PointF startMove, ValueAnimator animation) {
        long currentPlayTime = animation.getCurrentPlayTime();
        // Progress is elapsed time over a fixed 250 ms, capped at 1, so at 125 ms a zoom from 1 to
        // 3 is at scale 2. Translation moves linearly from startMove to endMove and is clamped on
        // each frame against the current scale.
        float percent = Math.min(currentPlayTime / 250f, 1f);
        float v = (newScale - oldScale) * percent + oldScale;
        setScale(v);
        float translationX = (endMove.x - startMove.x) * percent + startMove.x;
        float translationY = (endMove.y - startMove.y) * percent + startMove.y;
        Pair<Float, Float> position = clampTranslation(translationX, translationY);
        setTranslation(position.first, position.second);
    }

    public final float clampScale(float scale) {
        float newScale = 1;
        // Keeps the scale between 1 and 3: 3.5 becomes 3 and 0.8 becomes 1.
        if (scale > 3) {
            newScale = 3;
        } else if (scale < 1) {
            newScale = 1;
        } else {
            newScale = scale;
        }
        return newScale;
    }

    public final Pair<Float, Float> clampTranslation(float translationX, float translationY) {
        if (getZoomView() == null) {
            return Pair.create(0f, 0f);
        }
        View zoomView = getZoomView();
        float zoomRight = getContentSize().getWidth() * zoomView.getScaleX();
        float zoomBottom = getContentSize().getHeight() * zoomView.getScaleY();
        // The allowed range is plus or minus half the extra size added by scaling, measured on the
        // fitted content rather than the view. Below scale 1 the bound turns negative, and
        // clampValue returns the value unchanged.
        float minTranslationX = zoomRight * 0.5f - getContentSize().getWidth() * 0.5f;
        float minTranslationY = zoomBottom * 0.5f - getContentSize().getHeight() * 0.5f;
        float newTranslationX = clampValue(translationX, -minTranslationX, minTranslationX);
        float newTranslationY = clampValue(translationY, -minTranslationY, minTranslationY);
        return Pair.create(newTranslationX, newTranslationY);
    }

    public final float clampValue(float v, float min, float max) {
        // An empty range, with min above max, passes the value through untouched.
        if (min > max) {
            return v;
        }

        return v > max ? max : v < min ? min : v;
    }

    public final View getZoomView() {
        // First child of the container, or null when it has none.
        return container.getChildAt(0);
    }

    public final boolean isParentIdle() {
        // Double taps are allowed unless the first child of the container's parent is a ViewPager2
        // that is not idle.
        if (container.getParent() instanceof ViewGroup){
            View view = ((ViewGroup)container.getParent()).getChildAt(0);
            if (view instanceof ViewPager2) {
                return ((ViewPager2)view).getScrollState() == ViewPager2.SCROLL_STATE_IDLE;
            }
        }

        return true;
    }

    public void resetWithAnimation(final AnimationCallback callback) {
        // At scale 1 the callback ends synchronously, with no animation.
        if (Float.compare(getScale(), 1) == 0) {
            callback.onAnimationEnd();
            return;
        }

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(getZoomView(), "scaleX", getScale(), 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(getZoomView(), "scaleY", getScale(), 1);
        ValueAnimator translationXAnim = ObjectAnimator.ofFloat(getZoomView(), "translationX", getTranslationX2(), 0);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(getZoomView(), "translationY", getTranslationY2(), 0);

        // Only the translationX animator forwards frame updates to the callback.
        translationXAnim.addUpdateListener(animation -> callback.onAnimationUpdate());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim, translationXAnim, translationYAnim);
        // All four animators run together over 200 ms, and the callback's end fires when the set
        // finishes.
        set.setDuration(200);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                callback.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
        });
    }

    public void resetScale() {
        VaLog.d("ZoomViewController", "resetScale");
        // Returns to scale 1 and zero offset at once, without animation; setScale reports the new
        // scale.
        setScale(1f);
        setTranslation(0, 0);
    }

    public void setScaleCallback(ScaleCallback scaleCallback) {
        this.scaleCallback = scaleCallback;
    }

    public final void notifyScaleChanged() {
        if (scaleCallback != null) {
            scaleCallback.onScaleChanged(scale);
        }
    }

    public boolean isAnimating() {
        // True only while a double-tap animation runs; reset animations are not counted.
        return zoomAnimator.isRunning();
    }

    public boolean isDragging(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();

        // A drag starts once the finger moves more than 10 px on either axis from touchPoint.
        if (Math.abs(x - touchPoint.x) > 10 || Math.abs(y - touchPoint.y) > 10) {
            return true;
        }

        return false;
    }
}
