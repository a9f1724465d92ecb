/* Stand-in for the phone maker's physics animation library class SpringInterpolator (com.huawei.dynamicanimation.interpolator); no registry serves it. Interpolates along a damped spring over the spring's estimated duration. */
package com.huawei.dynamicanimation.interpolator;

import com.huawei.dynamicanimation.FloatValueHolder;
import com.huawei.dynamicanimation.SpringModel;

public class SpringInterpolator extends PhysicalInterpolatorBase {
    private final SpringModel model;
    private final float duration;

    public SpringInterpolator(FloatValueHolder holder, float stiffness, float damping, float endPos, float velocity) {
        model = new SpringModel(stiffness, damping, holder.getValue(), endPos, velocity);
        duration = model.getEstimatedDuration();
    }

    @Override
    public SpringModel getModel() {
        return model;
    }

    @Override
    public float getInterpolation(float input) {
        return model.fraction(input * duration / 1000);
    }
}
