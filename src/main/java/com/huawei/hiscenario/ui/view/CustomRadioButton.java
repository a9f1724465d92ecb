/*
 * Radio button whose toggle flips the checked state both ways. When a tap unchecks it and its
 * parent is a RadioGroup, it also clears the group's selection, so the group can end up with
 * nothing selected.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.huawei.hiscenario.common.util.FindBugs;

/**
 * 功能 在 Toggle 时候增加一个无法选择
 */
public class CustomRadioButton extends AppCompatRadioButton {
    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        // The stock RadioButton toggle only ever checks. Flipping here lets a second tap turn the
        // button off.
        setChecked(!isChecked());
        // isChecked is read after the flip, so the group is cleared only when the tap has just
        // unchecked this button. That keeps the group's checked id in step with the buttons.
        if (!isChecked() && getParent() instanceof RadioGroup) {
            ViewParent parent = getParent();
            FindBugs.cast(parent);
            ((RadioGroup) parent).clearCheck();
        }
    }
}
