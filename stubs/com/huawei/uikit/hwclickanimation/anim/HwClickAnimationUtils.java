/* Stand-in for the phone maker's UI kit helper HwClickAnimationUtils (com.huawei.uikit.hwclickanimation.anim); no registry serves it. Press shrinks a view to 95%, release restores it. */
package com.huawei.uikit.hwclickanimation.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class HwClickAnimationUtils {
    public static AnimatorSet getActionDownAnimation(View view, int type) {
        return scaleTo(view, 0.95f);
    }

    public static AnimatorSet getActionUpAnimation(View view, int type) {
        return scaleTo(view, 1f);
    }

    private static AnimatorSet scaleTo(View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale), ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(150);
        return set;
    }
}
