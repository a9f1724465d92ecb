/* Stand-in for the phone maker's physics animation library class DynamicAnimation (com.huawei.dynamicanimation); no registry serves it. Its view properties are those of androidx.dynamicanimation. */
package com.huawei.dynamicanimation;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

public abstract class DynamicAnimation {
    public static final FloatPropertyCompat<View> TRANSLATION_Y =
            androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_Y;

    public static final FloatPropertyCompat<View> ALPHA = androidx.dynamicanimation.animation.DynamicAnimation.ALPHA;

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }
}
