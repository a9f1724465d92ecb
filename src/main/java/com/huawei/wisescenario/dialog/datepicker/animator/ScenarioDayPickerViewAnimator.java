/*
 * Switches between two children, index 0 using the day picker animations and index 1 the month
 * picker ones, with a matching pair of slide animations for each direction. The four animations
 * are loaded once when the view is built and reused on every switch. Callers go through
 * setDisplayedChildAnimated to pick animated or instant switching.
 */
package com.huawei.wisescenario.dialog.datepicker.animator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.core.R;

public final class ScenarioDayPickerViewAnimator extends ViewAnimator {
    public final Animation dayPickerSlideUp;

    public final Animation dayPickerSlideDown;

    public final Animation monthPickerSlideDown;

    public final Animation monthPickerSlideUp;

    public ScenarioDayPickerViewAnimator(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        dayPickerSlideUp = AnimationUtils.loadAnimation(context,
                R.anim.hiscenario_bsp_day_picker_slide_up);
        dayPickerSlideDown = AnimationUtils.loadAnimation(context,
                R.anim.hiscenario_bsp_day_picker_slide_down);
        monthPickerSlideDown = AnimationUtils.loadAnimation(context,
                R.anim.hiscenario_bsp_month_picker_slide_down);
        monthPickerSlideUp = AnimationUtils.loadAnimation(context,
                R.anim.hiscenario_bsp_month_picker_slide_up);
    }

    public void setDisplayedChildAnimated(int whichChild, boolean animated) {
        if (animated) {
            setDisplayedChild(whichChild);
        } else {
            // Both animations are cleared, and super is called directly rather than the override
            // below, which would set them again. They stay cleared until the override next runs
            // for index 0 or 1.
            setInAnimation(null);
            setOutAnimation(null);
            super.setDisplayedChild(whichChild);
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // Child 0 slides in with the day picker animation while the month picker slides out, and
        // child 1 does the reverse. Any other index keeps whatever animations are currently set.
        switch (whichChild) {
            case 0:
                setInAnimation(dayPickerSlideUp);
                setOutAnimation(monthPickerSlideUp);
                break;
            case 1:
                setInAnimation(monthPickerSlideDown);
                setOutAnimation(dayPickerSlideDown);
                break;
            default:
                break;
        }
        super.setDisplayedChild(whichChild);
    }
}
