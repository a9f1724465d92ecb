/*
 * Extends the general title bar so that a downward drag reports a slide-down and taps outside the
 * cancel and confirm buttons are consumed. On pad devices in landscape, as DensityUtils reports,
 * all touches go straight to the parent class. A press records its Y position, each move compares
 * against it, and a release resets it. The dialog fragment uses the slide-down callback to close
 * itself.
 */
package com.huawei.wisescenario.dialog.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.multiscreen.DensityUtils;

public class MapTitleView extends GeneralTitleView {
    public OnSlideDownListener slideDownListener;
    /**
     * Y position of the last press, in this view's coordinates; it is set to 0 on release.
     */
    public float lastTouchY;

    public MapTitleView(Context context) {
        super(context);
    }

    public MapTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (DensityUtils.isPadLandscapeMagic(getContext())) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();

                // Only touches on the title's buttons are passed on; other touches are consumed here
                float touchRawX = event.getRawX();
                float touchRawY = event.getRawY();

                int[] startLocation = new int[2];
                int[] endLocation = new int[2];
                cancelButton.getLocationOnScreen(startLocation);
                confirmButton.getLocationOnScreen(endLocation);

                // Raw screen coordinates are compared with the buttons' on-screen positions, so
                // scrolling and parent offsets do not matter.
                boolean inStartColumn = touchRawX >= startLocation[0]
                        && touchRawX <= startLocation[0] + cancelButton.getMeasuredWidth();
                // If the touch is inside the cancel button's horizontal span, only that button's
                // vertical span is checked. Otherwise the touch must fall inside the confirm
                // button's full rectangle.
                boolean touchEventApplied = inStartColumn
                        ? (touchRawY >= startLocation[1]
                        && touchRawY <= startLocation[1] + cancelButton.getMeasuredHeight())
                        : (touchRawX >= endLocation[0]
                        && touchRawX <= endLocation[0] + confirmButton.getMeasuredWidth()
                        && touchRawY >= endLocation[1]
                        && touchRawY <= endLocation[1] + confirmButton.getMeasuredHeight());

                if (!touchEventApplied) {
                    // Returning true takes the press without passing it to the children. Because
                    // the press is consumed, later move events still reach this method for the
                    // drag check.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires on every move event while the finger stays more than 20dp below the press.
                // For example, at a density of 3, a press at y = 100 and a move to y = 170 gives
                // 70 > 60, so it fires.
                if (event.getY() - lastTouchY > SizeUtils.dp2px(20.0F) && slideDownListener != null) {
                    slideDownListener.onSlideDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                break;
            default:
                // do nothing
        }

        return super.dispatchTouchEvent(event);
    }

    public void setOnSlideDownListener(OnSlideDownListener slideDownListener) {
        this.slideDownListener = slideDownListener;
    }

    public interface OnSlideDownListener {
        /**
         * Slide down event occurs on bottom sheet
         */
        void onSlideDown();
    }
}
