/*
 * An ImageView that, when click tracking is switched on, turns each touch-down into click info and
 * hands it to a ClickTracker built around the view. Every constructor runs init, which reads the
 * trackEnable XML attribute and pushes it into the tracker. onTouchEvent then checks the tracker's
 * own enabled state before reporting, and always passes the event on to ImageView.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.openalliance.ad.ClickEventUtil;
import com.huawei.openalliance.ad.ClickTracker;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.ClickInfo;

public class AdvancedImageView extends ImageView {
    public ClickTracker clickTracker;
    /**
     * screen density
     */
    public float density;
    public boolean trackEnabled;

    public AdvancedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AdvancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdvancedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Masking with 0xff strips the pointer-index bits, leaving the bare action code to compare
     * against ACTION_DOWN.
     */
    private int getMaskedAction(MotionEvent event) {
        return event.getAction() & 0xff;
    }

    private void init(Context context, AttributeSet attrs) {
        density = context.getResources().getDisplayMetrics().density;
        clickTracker = new ClickTracker(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.hiad_clicktracker);
        // Defaults to false when the attribute is absent; this field keeps the XML value and is
        // not updated by later setTrackEnabled calls.
        trackEnabled = typedArray.getBoolean(
                R.styleable.hiad_clicktracker_trackEnable, false);
        typedArray.recycle();
        setTrackEnabled(trackEnabled);
    }

    public void reportClick(ClickInfo obj) {
        ClickTracker tracker = this.clickTracker;
        if (tracker != null) {
            tracker.onClick(obj);
        }
    }

    public boolean isTrackActive() {
        ClickTracker tracker = this.clickTracker;
        return tracker != null && tracker.isTrackEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // report a click on touch down unless the event is to be ignored
        int action = getMaskedAction(event);
        if (action == MotionEvent.ACTION_DOWN) {
            if (isTrackActive() && !ClickEventUtil.shouldIgnore(this, event)) {
                reportClick(ClickEventUtil.createClickInfo(this, event));
            }
        }
        // The super call runs for every action, so normal press and click handling is unchanged by
        // tracking.
        return super.onTouchEvent(event);
    }

    public void setTrackEnabled(boolean trackEnable) {
        ClickTracker tracker = this.clickTracker;
        if (tracker != null) {
            tracker.setTrackEnabled(trackEnable);
        }
    }

}
