package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.Optional;

/**
 * Ring android TH fit
 *
 */
public class RingDeviceFit {
    /**
     * Guards sideRect in updateSideRegion and applySideRegionPadding.
     */
    public final Object lock = new Object();
    public Rect sideRect = null;

    public RingDeviceFit() {
    }

    /**
     * obtain RingDeviceFit getInstance;
     *
     * @return getInstance
     */
    public static RingDeviceFit getInstance() {
        // The holder class creates the single instance when it is first loaded, i.e. on first use.
        return RingDeviceFit.RingDeviceClassHolder.getInstance();
    }

    /**
     * obtain center x pos
     *
     * @return x
     */
    public int getCenterX() {
        if (sideRect != null) {
            // Midpoint of the side region. For example, left 0 and right 100 give 50. Before any
            // region is known, the result is 0.
            return (sideRect.left + sideRect.right) / 2;
        }
        return 0;
    }

    /**
     * How far a view shifts off the right edge on a ring-screen device: the side region's right
     * inset, as applySideRegionPadding adds it; 0 before any region is known.
     *
     * @return offset in px
     */
    public int getEdgeOffset() {
        synchronized (lock) {
            return sideRect != null ? sideRect.right : 0;
        }
    }

    /**
     * enableDisplaySideMode
     *
     * @param activity activity
     */
    public void enableDisplaySideMode(Activity activity) {
        VoiceRouter.createService(EmuiService.class).setDisplaySideMode(activity);
    }

    /**
     * update side Region
     *
     * @param insets insets
     */
    public void updateSideRegion(WindowInsets insets) {
        synchronized (lock) {
            Optional<Rect> sideRegion = VoiceRouter.createService(EmuiService.class).getDisplaySideRegion(insets);
            if (sideRegion.isPresent()) {
                // When no region is reported, the previously stored rect is kept, not cleared.
                sideRect = sideRegion.get();
            } else {
                VaLog.verbose("RingDeviceFit ", "getSideWidth, sideRegion is null");
            }
        }
    }

    /**
     * apply side Region padding
     *
     * @param view view
     */
    public void applySideRegionPadding(View view) {
        synchronized (lock) {
            if (sideRect == null || view == null) {
                VaLog.verbose("RingDeviceFit ", "not view or safeRect is null");
                return;
            }
            // Adds the side insets to the existing padding, so each call grows the padding again.
            view.setPadding(view.getPaddingLeft() + sideRect.left, view.getPaddingTop(),
                view.getPaddingRight() + sideRect.right, view.getPaddingBottom());
        }
    }

    /**
     * RingDeviceClassHolder
     */
    public static class RingDeviceClassHolder {
        public static final RingDeviceFit INSTANCE = new RingDeviceFit();

        /**
         * obtain instance
         *
         * @return instance
         */
        public static RingDeviceFit getInstance() {
            return INSTANCE;
        }
    }
}
