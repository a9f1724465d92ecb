/*
 * A text view that delivers clicks only as confirmed single taps from a gesture detector, while
 * still passing every touch to its base class.
 */
package com.huawei.vassistant.callassistant.setting.recorddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;

public class SelectableTextview extends HwTextView {

    public OnClickListener tapListener;

    /**
     * onSingleTapConfirmed fires only when no second tap follows within the double-tap timeout, so
     * a double tap never reaches tapListener.
     */
    public GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
        new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                VaLog.debug("SelectableTextview", "onSingleTapConfirmed");
                if (tapListener != null) {
                    tapListener.onClick(SelectableTextview.this);
                }
                return true;
            }
        });

    public SelectableTextview(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableTextview(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and super still gets the event, so built-in touch
        // handling such as selection keeps working.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is stored only here and not passed to super, so the view's own click path
        // never calls it; passing null clears it.
        tapListener = l;
    }
}
