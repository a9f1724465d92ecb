// Stand-in for the maker's ad SDK (openalliance) click helper: ignores a touch that is not one pointer
// inside the view, else turns it into a ClickInfo.
package com.huawei.openalliance.ad;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.openalliance.ad.inter.data.ClickInfo;

public class ClickEventUtil {
    public static boolean shouldIgnore(View view, MotionEvent event) {
        return event.getPointerCount() != 1 || event.getX() < 0 || event.getY() < 0
            || event.getX() > view.getWidth() || event.getY() > view.getHeight();
    }

    public static ClickInfo createClickInfo(View view, MotionEvent event) {
        return new ClickInfo(event.getX(), event.getY(), event.getEventTime());
    }
}
