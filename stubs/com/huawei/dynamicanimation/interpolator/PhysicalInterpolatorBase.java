/* Stand-in for the phone maker's physics animation library class PhysicalInterpolatorBase (com.huawei.dynamicanimation.interpolator); no registry serves it. A time interpolator driven by a physical model. */
package com.huawei.dynamicanimation.interpolator;

import android.animation.TimeInterpolator;

import com.huawei.dynamicanimation.SpringModel;

public abstract class PhysicalInterpolatorBase implements TimeInterpolator {
    public abstract SpringModel getModel();
}
